/*
 * A result dialog that cannot be cancelled, whose image and text depend on the status given to the
 * constructor. Its only exit is the confirm button, which first calls the listener from
 * setSureListener, if one is set, and then dismisses the dialog.
 */
package com.jf.scan.lightning.ui.ring

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jf.scan.lightning.R

class BLSetTingShowDialog : Dialog, View.OnClickListener {

    private val activity: Activity
    private val status: Int

    constructor(context: Activity, status: Int = 0) : super(context, R.style.UpdateDialog) {
        this.activity = context
        this.status = status
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mp_dialog_setting_show)
        // Both the back press and outside taps are blocked, so the confirm button is the only way
        // to close the dialog.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        initView()
    }

    interface Linstener {
        fun onClick()
    }

    private var mLinstener: Linstener? = null

    fun setSureListener(linstener: Linstener?) {
        mLinstener = linstener
    }

    private fun initView() {
        // Status 0, the default, picks the first image and message; any other value, such as 1,
        // picks the other pair.
        if (status == 0) {
            findViewById<ImageView>(R.id.iv_status).setImageResource(R.mipmap.iv_ring_success)
            findViewById<TextView>(R.id.tv_status).text = "尊享奇妙来电"
        } else {
            findViewById<ImageView>(R.id.iv_status).setImageResource(R.mipmap.iv_ring_fail)
            findViewById<TextView>(R.id.tv_status).text = "未开通相应权限，设置失败"
        }
        findViewById<TextView>(R.id.bt_dialog_confirm).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (mLinstener != null) {
            mLinstener!!.onClick()
        }
        dismiss()
    }
}
