package com.jf.scan.lightning.ui.camera

import com.jf.scan.lightning.dao.Photo

/**
 * 水印任务: 从 progress 开始计数, 逐页压缩后画上 content (CompressAllLambda)
 */
fun JSSMarketTask(photo: Photo, progress: Int, activity: JSSPhotoPreviewActivity, content: String) =
    CompressAllLambda(photo, progress, ReplaceConfirmListener(JSSPhotoPreviewActivityInitView12(activity)), content)
