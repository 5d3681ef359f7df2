package com.jf.scan.lightning.vm

import com.jf.scan.lightning.bean.BusinessLicenseResponse
import com.jf.scan.lightning.bean.base.JSSResultData
import com.jf.scan.lightning.repository.CameraRepositor

//获取营业执照信息
internal suspend fun businessLicenseResult(
    repository: CameraRepositor,
    accessToken: String,
    body: HashMap<String, String>,
): JSSResultData<BusinessLicenseResponse> {
    // Callers check for JSSResultData.Success before using the data.
    return repository.businessLicense(accessToken, body)
}
