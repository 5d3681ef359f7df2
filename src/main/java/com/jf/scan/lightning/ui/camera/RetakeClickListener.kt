/*
 * Asks for confirmation before retaking the current preview page. On confirm it records the shown
 * page index and opens the camera screen in retake mode with request code 600. The camera gets the
 * content and card types and a selection count of 1. The confirmation dialog is created once and
 * reused on later clicks.
 */
package com.jf.scan.lightning.ui.camera

import android.content.Intent
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.jf.scan.lightning.R
import com.jf.scan.lightning.dialog.JSSCommonTipDialog

/**
 * 重拍替换的点击监听
 */
internal class RetakeClickListener(
    private val activity: JSSPhotoPreviewActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (activity.commonTipDialog == null) {
            activity.commonTipDialog =
                JSSCommonTipDialog(activity, "重拍替换", "重拍替换将删除当前图片，确定重拍吗？")
        }
        // The confirm listener is set again on each click, replacing the earlier one.
        activity.commonTipDialog!!.setConfirmListen(object : JSSCommonTipDialog.OnClickListen {
            override fun onClickConfrim() {
                //重拍替换
                if (activity.photos != null) {
                    // The index is read from the ViewPager2 only when photos exist; otherwise
                    // aginIndex keeps its old value.
                    activity.aginIndex = activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem
                }
                val intent = Intent(activity, JSSCameraNewActivity::class.java)
                intent.putExtra("contentType", activity.contentType)
                    .putExtra("isagin", 1)
                    .putExtra("isSelectorqNumber", 1)
                    .putExtra("cardType",activity.cardType)
                activity.startActivityForResult(intent, 600)
            }
        })
        activity.commonTipDialog!!.show()
        // The title and text are set again after show on each click, because the dialog object is
        // reused.
        activity.commonTipDialog!!.setTitle("重拍替换")
        activity.commonTipDialog!!.setContentText("重拍替换将删除当前图片，确定重拍吗？")
    }

}
