/*
 * Dialog that shows a song's title and singer with a close button and two action buttons. The
 * owner registers a Linstener through setButtonListener before the user taps. Each action button
 * calls its listener method and then dismisses, while close only dismisses. A null bean leaves
 * both text views empty.
 */
package com.jf.scan.lightning.ui.ring

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.jf.scan.lightning.R
import com.jf.scan.lightning.dialog.JSSBaseDialog
import com.jf.scan.lightning.ext.click

class BLRingSettingDialogBL(private val activity: Activity,private var bean: BLColumnListBean.Data?=null) : JSSBaseDialog(activity) {
    private var mLinstener: Linstener? = null

    fun setButtonListener(linstener: Linstener?) {
        mLinstener = linstener
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_ring_setting
    }

    override fun init() {

        val tv_song_name = findViewById<TextView>(R.id.tv_song_name)
        tv_song_name.text = bean?.title

        val tv_song_author = findViewById<TextView>(R.id.tv_song_author)
        tv_song_author.text = bean?.singer

        findViewById<ImageView>(R.id.iv_close).click {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_set_cl).click {
            // The listener runs before dismiss; with no listener set, this button only closes the
            // dialog.
            mLinstener?.onSetCl()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_set_ring).click {
            mLinstener?.onSetRing()
            dismiss()
        }

    }

    override fun setWidthScale(): Float {
        return 1f
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }


    interface Linstener {
        fun onSetCl()
        fun onSetRing()
    }
}
