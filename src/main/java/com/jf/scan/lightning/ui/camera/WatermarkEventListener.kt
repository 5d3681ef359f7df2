/*
 * Asks for watermark text in an edit dialog that is kept on the activity. Empty text clears
 * marketPhotos and points the adapter back at the unwatermarked paths. For ID-card content with a
 * matching card type, it first builds copyPhotos and reloads the two preview images. Non-empty
 * text copies the paths into a new Photo in marketPhotos, shows the shared progress dialog at 0,
 * and runs a JSSMarketTask on a background thread through activity.process.
 */
package com.jf.scan.lightning.ui.camera

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.jf.scan.lightning.R
import com.jf.scan.lightning.dao.Photo
import com.jf.scan.lightning.dialog.JSSEditContentDialog
import com.jf.scan.lightning.dialog.JSSProgressDialog
import com.jf.scan.lightning.util.JSSRxUtils
import kotlin.concurrent.thread

class WatermarkEventListener(private val activity: JSSPhotoPreviewActivity):JSSRxUtils.OnEvent{
    /**
     * Called when an event occurs.
     */
    override fun onEventClick() {
        if (activity.editContentDialog == null) {
            activity.editContentDialog = JSSEditContentDialog(activity, "添加水印", "请输入30字以下水印内容")
        }
        // The confirm listener is replaced on every click, so only the latest one runs.
        activity.editContentDialog!!.setConfirmListen(object : JSSEditContentDialog.OnClickListen {
            override fun onClickConfrim(content : String) {
                if (content.isEmpty()) {
                    activity.marketPhotos = null

                    // Card types are matched by substring, so any cardType containing one of these
                    // three labels takes this branch.
                    if (activity.contentType == JSScanConstant.TYPE_IDCARD && (activity.cardType.contains("身份证") || activity.cardType.contains("户口本(双拼)") || activity.cardType.contains("卡证(双拼)"))) {
                        var paths = ArrayList<String>()
                        // The paths go into a new list so that changes to copyPhotos leave
                        // photos.paths as it is.
                        paths.addAll(activity.photos!!.paths!!)
                        activity.copyPhotos = Photo(paths, activity.photos!!.type, activity.photos!!.title, activity.cardType, 0, activity.photos!!.creatTime)
                        // Index 0 loads into iv_one and every later index into iv_two. With three
                        // paths, the third image overwrites the second in iv_two.
                        for (i in 0 until activity.copyPhotos!!.paths!!.size) {
                            if (i == 0) {
                                Glide.with(activity).load(activity.copyPhotos!!.paths!![i]).into(activity.findViewById<ImageView>(R.id.iv_one))
                            } else {
                                Glide.with(activity).load(activity.copyPhotos!!.paths!![i]).into(activity.findViewById<ImageView>(R.id.iv_two))
                            }
                        }
                        activity.mAdapter.setNewInstance(activity.copyPhotos!!.paths)
                    } else {
                        activity.mAdapter.setNewInstance(activity.photos!!.paths)
                    }
                } else {
                    // The watermark task gets its own list of paths, so the original photo list
                    // stays unmodified.
                    var paths = ArrayList<String>()
                    paths.addAll(activity.photos!!.paths!!)
                    activity.marketPhotos = Photo(paths, activity.photos!!.type, activity.photos!!.title, activity.cardType, 0, activity.photos!!.creatTime)
                    activity.marketPhotos?.let {
                        var progress = 0
                        if(activity.dialogGX == null)
                            activity.dialogGX = JSSProgressDialog(activity)
                        activity.dialogGX!!.showDialog(activity.supportFragmentManager)
                        activity.updateProgress(progress)
                        // 在子线程中添加水印
                        thread { activity.process(JSSMarketTask(it, progress, activity, content)) }
                    }
                }
            }
        })
        activity.editContentDialog!!.show()
    }
}
