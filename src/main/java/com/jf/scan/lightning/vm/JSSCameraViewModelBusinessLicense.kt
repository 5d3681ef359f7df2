/*
 * Calls the business-license repository request on Dispatchers.IO and publishes its data to
 * businessLicenseData, or null when the result is not JSSResultData.Success.
 */
package com.jf.scan.lightning.vm

import com.jf.scan.lightning.bean.base.JSSResultData
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 营业执照识别
 */
suspend fun JSSCameraViewModel.businessLicense(
    accessToken: String,
    body: HashMap<String, String>
) {
    // Stored before the request, so they keep this call's inputs whether or not it succeeds.
    lastToken = accessToken; lastBody = body
    val result = withContext(Dispatchers.IO) {
        businessLicenseResult(cameraRepository, accessToken, body)
    }
    // A failure sets null, so observers still hear of it.
    if (result is JSSResultData.Success) {
        businessLicenseData.value = result.data
    } else {
        businessLicenseData.value = null
    }
}
