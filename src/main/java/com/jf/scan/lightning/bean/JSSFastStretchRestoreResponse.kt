package com.jf.scan.lightning.bean

//图像拉伸恢复: image 为恢复后图片的 base64
data class JSSFastStretchRestoreResponse(
    var log_id: Long = 0,
    var image: String? = null
)
