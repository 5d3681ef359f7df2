package com.jf.scan.lightning.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jf.scan.lightning.bean.base.JSSResultData
import com.jf.scan.lightning.repository.CameraRepositor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Each request launches in viewModelScope, so it is cancelled when the ViewModel is cleared.
 */
class JSSCameraViewModel(private val cameraRepository: CameraRepositor) : ViewModel() {
    var sealIdentyData = MutableLiveData<Any>()
    var gXStretchRestoreData = MutableLiveData<Any>()
    fun sealIdenty(access_token:String, body: HashMap<String, Any>){
        viewModelScope.launch {
            // The repository call runs on the IO dispatcher, and the LiveData value is set back on
            // the main thread where viewModelScope resumes.
            var result = withContext(Dispatchers.IO){
                cameraRepository.sealIdenty(access_token,body)
            }
            // Only a Success result reaches the LiveData; any other result is dropped, so
            // observers see no change on failure and keep the last value.
            if (result is JSSResultData.Success<*>) {
                sealIdentyData.value = result.data
            }
        }
    }

    fun stretchRestore(access_token:String, body: HashMap<String,Any>){
        viewModelScope.launch {
            var result = withContext(Dispatchers.IO){
                cameraRepository.stretchRestore(access_token,body)
            }
            if (result is JSSResultData.Success<*>) {
                gXStretchRestoreData.value = result.data
            }
        }
    }
}
