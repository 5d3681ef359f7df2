/*
 * Handles the business-license recognition result for the photo preview screen. A response with
 * non-null words_result opens the result screen with the first photo path and the recognized
 * fields. A null response, or one without words_result, shows a tip dialog whose confirm button
 * closes the preview. In both cases the activity's shared progress dialog is dismissed afterwards.
 */
package com.jf.scan.lightning.ui.camera

import android.content.Intent
import androidx.lifecycle.Observer
import com.jf.scan.lightning.bean.BusinessLicenseResponse
import com.jf.scan.lightning.dialog.JSSIKnowTipDialog

/**
 * 营业执照观察者
 */
internal class BusinessLicenseObserver(
    private val activity: JSSPhotoPreviewActivity
) : Observer<BusinessLicenseResponse?> {
    override fun onChanged(t: BusinessLicenseResponse?) {
        if (t?.words_result != null) {
            val intent = Intent(activity, JSSAllPhotoResultActivity::class.java)
            intent.putExtra("typeResult", 1)
            // Requires photos and its paths to be non-null with at least one entry, or this line
            // throws.
            intent.putExtra("image", activity.photos?.paths!![0])
            intent.putExtra("businessLicenseResult", t.words_result)
            activity.startActivityForResult(intent,777)
        }else{
            // The tip dialog is built once and kept on the activity; its confirm listener is
            // replaced on each failed result.
            if (activity.DuoDIKnowTipDialogXT == null) {
                activity.DuoDIKnowTipDialogXT = JSSIKnowTipDialog(activity)
            }
            activity.DuoDIKnowTipDialogXT!!.setConfirmListen(object :
                JSSIKnowTipDialog.OnClickListen {
                override fun onClickConfrim() {
                    activity.finish()
                }
            })
            activity.DuoDIKnowTipDialogXT!!.show()
        }
        if (activity.dialogGX != null) {
            activity.dialogGX?.dismiss()
        }
    }

}
