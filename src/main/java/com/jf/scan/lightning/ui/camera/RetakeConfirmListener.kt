/*
 * Handles confirmation of the retake dialog by launching the camera activity in retake mode with
 * the current content and card type.
 */
package com.jf.scan.lightning.ui.camera

import android.content.Intent
import androidx.viewpager2.widget.ViewPager2
import com.jf.scan.lightning.R
import com.jf.scan.lightning.dialog.JSSCommonTipDialog

class RetakeConfirmListener(private val listener: RetakeEventListener) : JSSCommonTipDialog.OnClickListen {

    override fun onClickConfrim() {
        // The pager's current page is saved into aginIndex only when photos is non-null; otherwise
        // aginIndex keeps its previous value.
        if (listener.activity.photos != null) {
            listener.activity.findViewById<ViewPager2>(R.id.imgs_viewpager).apply {
                listener.activity.aginIndex = this.currentItem
            }
        }
        val intents = Intent(listener.activity, JSSCameraNewActivity::class.java)
        intents.putExtra("contentType", listener.activity.contentType)
            .putExtra("isagin", 1)
            .putExtra("isSelectorqNumber", 1)
            .putExtra("cardType", listener.activity.cardType)
        // Request code 600 identifies this launch when its result comes back to the preview
        // activity.
        listener.activity.startActivityForResult(
            intents,
            600
        )
    }
}
