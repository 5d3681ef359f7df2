/*
 * Handles the preview screen's action click by branching on the activity's contentType. Types 0
 * and 1 return the chosen photos to the caller and close the screen. Types 3 and 4 show a shared
 * progress dialog, reset the progress to 0 and start OCR initialisation with a fresh general or
 * document listener. That listener's callbacks then recognise each photo and report back. Other
 * values do nothing.
 */
package com.jf.scan.lightning.ui.camera

import android.content.Intent
import com.jf.scan.lightning.dialog.JSSProgressDialog
import com.jf.scan.lightning.ui.ssxscan.JSSOcrUtilSup
import com.jf.scan.lightning.util.JSSRxUtils

class JSSPhotoPreviewEventListener(val activity: JSSPhotoPreviewActivity) : JSSRxUtils.OnEvent {

    override fun onEventClick() {
        when (activity.contentType) {
            // 返回所选照片
            0 -> {
                val intent = Intent()
                // When marketPhotos is present, it is returned instead of photos.
                if (activity.marketPhotos != null) {
                    intent.putExtra("photos",activity.marketPhotos)
                } else {
                    intent.putExtra("photos", activity.photos)
                }
                // The result code is 1009 when isEdit is set, otherwise 999.
                if (activity.isEdit) {
                    activity.setResult(1009, intent)
                } else{
                    activity.setResult(999, intent)
                }
                activity.finish()
            }
            // Same behaviour as type 0.
            1 -> {
                val intent = Intent()
                if (activity.marketPhotos != null) {
                    intent.putExtra("photos",activity.marketPhotos)
                } else {
                    intent.putExtra("photos", activity.photos)
                }
                if (activity.isEdit) {
                    activity.setResult(1009, intent)
                } else{
                    activity.setResult(999, intent)
                }
                activity.finish()
            }
            // 通用文字识别
            3 -> {
                // The dialog is created once and reused on later clicks.
                if (activity.dialogGX == null){
                    activity.dialogGX = JSSProgressDialog(activity)
                }
                activity.dialogGX!!.showDialog(activity.supportFragmentManager)
                activity.updateProgress(0)
                // A new listener on each click starts its index at 0, so counts from earlier runs
                // don't carry over.
                JSSOcrUtilSup.initOcr(activity, GeneralOcrInitListener(this))
            }
            // 文档分析识别
            4 -> {
                if (activity.dialogGX == null){
                    activity.dialogGX = JSSProgressDialog(activity)
                }
                activity.dialogGX!!.showDialog(activity.supportFragmentManager)
                activity.updateProgress(0)
                JSSOcrUtilSup.initOcr(activity, DocOcrInitListener(this))
            }
        }
    }
}
