package com.jf.scan.lightning.vm

import com.jf.scan.lightning.repository.CameraRepositor
import java.util.HashMap

//车辆识别
internal suspend fun carIdentyResult(
    repository: CameraRepositor,
    accessToken: String,
    body: HashMap<String, Any>,
): Any? {
    // The result type is Any?, so callers must check the concrete result type before reading data.
    return repository.carIdenty(accessToken, body)
}
