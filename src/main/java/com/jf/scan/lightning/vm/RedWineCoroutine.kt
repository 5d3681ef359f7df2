package com.jf.scan.lightning.vm

import com.jf.scan.lightning.bean.base.JSSResultData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.HashMap

/**
 * Runs the repository call on the IO dispatcher and publishes only a success result to
 * redWineData; failures leave the previous value untouched.
 */
suspend fun redWineCoroutine(
    model: JSSCameraViewModel,
    accessToken: String,
    body: HashMap<String, String>
) {
    val result = withContext(Dispatchers.IO) {
        model.cameraRepository.redWine(accessToken, body)
    }
    if (result is JSSResultData.Success) {
        model.redWineData.value = result.data
    }
}
