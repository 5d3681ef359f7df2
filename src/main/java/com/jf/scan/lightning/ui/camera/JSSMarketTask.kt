/*
 * Runs as a no-argument function that starts one Luban compression per page of photo, each
 * reporting to a CompressCallback that receives its page position. photo.paths must be non-null,
 * since !! throws otherwise.
 */
package com.jf.scan.lightning.ui.camera

import com.jf.scan.lightning.dao.Photo
import top.zibin.luban.Luban

/**
 * 水印任务: 从 index 开始计数, 逐页压缩后画上 content (CompressCallback)
 */
class JSSMarketTask(val photo: Photo,  var index: Int, val activity: JSSPhotoPreviewActivity, val content: String) : Function0<Unit> {

    override fun invoke() {
        compressAll()
    }


    fun compressAll() {
        for (position in photo.paths!!.indices) {
            with(Luban.with(activity)) {
                load(photo.paths!![position])
                // Files of 100 KB or less are left uncompressed by Luban.
                ignoreBy(100)
                setCompressListener(CompressCallback(this@JSSMarketTask, position))
                launch()
            }
        }
    }
}
