/*
 * Handles the result of compressing one photo at a given position. It decodes the compressed file,
 * undoes its stored rotation and passes the bitmap to the activity's addMarket along with the task
 * content. For ID-card content with one of the listed double-sided card types, it also previews
 * the image and snapshots the activity's paths into copyPhotos. Each decoded photo then advances
 * task.index and posts a ProgressRunnable to the UI thread.
 */
package com.jf.scan.lightning.ui.camera

import android.graphics.BitmapFactory
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.jf.scan.lightning.R
import com.jf.scan.lightning.dao.Photo
import com.jf.scan.lightning.ext.readPictureDegree
import com.jf.scan.lightning.ext.rotateBitmap
import java.io.File
import top.zibin.luban.OnCompressListener

class CompressCallback(val task: JSSMarketTask, val position: Int) :
    OnCompressListener {

    override fun onStart() {

    }

    override fun onSuccess(file: File) {
        val option = BitmapFactory.Options()
        // 获取到这个图片的原始旋转角度
        val degree = file.absolutePath.readPictureDegree()
        var bitmap = BitmapFactory.decodeFile(file.absolutePath, option)
        if (degree != 0) {
            bitmap = bitmap.rotateBitmap(degree)
        }
        // If decoding gives null, nothing below runs, so task.index is not advanced and no
        // progress update is posted for this photo.
        bitmap?.let {
            task.activity.addMarket(it, task.content, position)
            if (task.activity.contentType == JSScanConstant.TYPE_IDCARD && (task.activity.cardType.contains(
                    "身份证"
                ) || task.activity.cardType.contains(
                    "户口本(双拼)"
                ) || task.activity.cardType.contains("卡证(双拼)"))
            ) {
                // Position 0 fills the first preview view, and every other position, such as 1,
                // fills the second.
                if (position == 0) {
                    Glide.with(task.activity).load(
                        task.activity.marketPhotos!!.paths!![position]
                    ).into(task.activity.findViewById<ImageView>(R.id.iv_one))
                } else {
                    Glide.with(task.activity).load(
                        task.activity.marketPhotos!!.paths!![position]
                    ).into(task.activity.findViewById<ImageView>(R.id.iv_two))
                }
                // A fresh list is built so that copyPhotos does not share the path list held by
                // marketPhotos.
                val paths: MutableList<String> = java.util.ArrayList()
                paths.addAll(task.activity.marketPhotos!!.paths!!)
                task.activity.copyPhotos = Photo(
                    paths,
                    task.activity.marketPhotos!!.type,
                    task.activity.marketPhotos!!.title,
                    task.activity.cardType,
                    0,
                    task.activity.marketPhotos!!.creatTime
                )

                // With 2 paths, only position 1 posts this. It is posted before the
                // ProgressRunnable, so the adapter is set to copyPhotos first and then to
                // marketPhotos.
                if (position == task.photo.paths!!.size - 1) {
                    task.activity.runOnUiThread(
                        UpdateAdapterRunnable(
                            this@CompressCallback
                        )
                    )
                }
            }
            task.index++
            task.activity.runOnUiThread(ProgressRunnable(this@CompressCallback))
        }
    }

    override fun onError(e: Throwable) {

    }
}
