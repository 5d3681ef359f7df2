package com.jf.scan.lightning.vm

import app.model.recognition.CarIdentyResponse
import com.jf.scan.lightning.bean.base.JSSResultData
import com.jf.scan.lightning.repository.CameraRepositor
import java.util.HashMap

//车辆识别
internal suspend fun carIdentyResult(
    repository: CameraRepositor,
    accessToken: String,
    body: HashMap<String, String>,
): JSSResultData<CarIdentyResponse> {
    // Callers check the concrete result type before reading data.
    return repository.carIdenty(accessToken, body)
}
