/*
 * Opens the retake confirmation dialog on click, creating it once and then reusing it on the
 * activity.
 */
package com.jf.scan.lightning.ui.camera

import com.jf.scan.lightning.dialog.JSSCommonTipDialog
import com.jf.scan.lightning.util.JSSRxUtils

class RetakeEventListener(val activity: JSSPhotoPreviewActivity) : JSSRxUtils.OnEvent {
    override fun onEventClick() {
        if (activity.commonTipDialog == null) {
            activity.commonTipDialog =
                JSSCommonTipDialog(
                    activity, "重拍替换", "重拍替换将删除当前图片，确定重拍吗？"
                )
        }

        // The confirm listener is set again on every click, replacing any earlier one.
        activity.commonTipDialog!!.setConfirmListen(RetakeConfirmListener(this@RetakeEventListener))
        activity.commonTipDialog!!.show()

        // Title and text are set again after showing, so a reused dialog always shows the retake
        // wording.
        activity.commonTipDialog!!.setTitle("重拍替换")
        activity.commonTipDialog!!.setContentText("重拍替换将删除当前图片，确定重拍吗？")
    }
}
