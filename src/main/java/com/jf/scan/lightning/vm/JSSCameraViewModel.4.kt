package com.jf.scan.lightning.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jf.scan.lightning.dao.FileDaoBean
import com.jf.scan.lightning.repository.CameraRepositor
import kotlinx.coroutines.launch

class JSSCameraViewModel(private val cameraRepository: CameraRepositor) : ViewModel() {
    /**
     * Reading this before the first updateFile call throws, since it is only assigned there.
     */
    lateinit var status: MutableLiveData<String?>

    fun updateFile(photoDaoBean: FileDaoBean, keyEvent: String) {
        // A fresh LiveData on every call, so observers must subscribe after calling.
        status = MutableLiveData()
        // viewModelScope runs on the main thread, which setting value requires.
        viewModelScope.launch {
            cameraRepository.updateFile(photoDaoBean)
            // Report which key event triggered the update once it has been stored
            status.value = keyEvent
        }
    }
}
