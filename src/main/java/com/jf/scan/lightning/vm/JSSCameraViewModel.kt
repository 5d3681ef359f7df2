package com.jf.scan.lightning.vm

import androidx.lifecycle.viewModelScope
import com.jf.scan.lightning.bean.base.JSSResultData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.HashMap

fun JSSCameraViewModel.carIdenty(accessToken: String, body: HashMap<String, Any>) {
    viewModelScope.launch {
        // The request runs on the IO dispatcher, and the result is assigned after withContext
        // returns on viewModelScope's main dispatcher, where setting .value is allowed.
        val data = withContext(Dispatchers.IO) {
            carIdentyResult(accessToken, body)
        }
        // Only a Success result reaches the LiveData; any other result is dropped here, so
        // observers keep the previous value and see nothing on failure.
        when (data) {
            is JSSResultData.Success -> {
                carIdentyData.value = data.data
            }
            else -> {}
        }
    }
}

fun JSSCameraViewModel.carQuality(accessToken: String, body: HashMap<String, Any>) {
    viewModelScope.launch {
        val data = withContext(Dispatchers.IO) {
            cameraRepository.carQuality(accessToken, body)
        }
        when (data) {
            is JSSResultData.Success -> {
                carQualityData.value = data.data
            }
            else -> {}
        }
    }
}
