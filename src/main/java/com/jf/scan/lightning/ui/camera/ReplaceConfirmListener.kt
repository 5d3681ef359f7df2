package com.jf.scan.lightning.ui.camera

/**
 * 水印确认的来源: 水印任务通过 listener.activity 回到预览页
 */
class ReplaceConfirmListener(val listener: JSSPhotoPreviewActivityInitView12)
