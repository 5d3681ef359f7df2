package com.jf.scan.lightning.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jf.scan.lightning.dao.FileDaoBean
import com.jf.scan.lightning.repository.CameraRepositor
import kotlinx.coroutines.launch
import okhttp3.MultipartBody
import java.util.HashMap

class JSSCameraViewModel constructor(private  val cameraRepository: CameraRepositor): ViewModel()
{
    /**
     * Reading this before the first deleteFile coroutine has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var status: MutableLiveData<Any>
    fun deleteFile(photoDaoBean: FileDaoBean, keyEvent:String){
        viewModelScope.launch {
            // Each call swaps in a new LiveData, so observers attached to an earlier instance
            // never see this key event and must subscribe again after the call.
            status = MutableLiveData<Any>()
            // the deletion runs in its own coroutine; the key event is reported once it is done
            viewModelScope.launch {
                cameraRepository.deleteFile(photoDaoBean)
                status.value = keyEvent
            }
        }
    }
      /**
       * Must be called from a coroutine; the repository result is returned unchanged.
       */
      suspend fun getTranslation(access_token: String, mRequstBody: HashMap<String, Any>, request_img_part: MultipartBody.Part):Any =
    cameraRepository.getTranslation(access_token, mRequstBody, request_img_part)
}
