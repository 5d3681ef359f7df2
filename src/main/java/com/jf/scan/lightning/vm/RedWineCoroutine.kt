package com.jf.scan.lightning.vm

import com.jf.scan.lightning.bean.base.JSSResultData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.HashMap

/**
 * Runs the repository call on the IO dispatcher and publishes the result to redWineData; a
 * failure publishes null.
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
    } else {
        model.redWineData.value = null
    }
}
