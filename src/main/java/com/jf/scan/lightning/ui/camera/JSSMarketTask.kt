package com.jf.scan.lightning.ui.camera

import com.jf.scan.lightning.dao.Photo
import kotlin.jvm.internal.Ref

/**
 * 水印任务: 从 progress 开始计数, 逐页压缩后画上 content (CompressAllLambda)
 */
fun JSSMarketTask(photo: Photo, progress: Int, activity: JSSPhotoPreviewActivity, content: String) =
    CompressAllLambda(photo, Ref.IntRef().apply { element = progress }, ReplaceConfirmListener(JSSPhotoPreviewActivityInitView12(activity)), content)
