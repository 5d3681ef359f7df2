/*
 * A cancellable dialog with two buttons: bt_look calls the listener set through setSureListener
 * and then closes the dialog, while bt_fq only closes it.
 */
package com.jf.scan.lightning.ui.ring

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.jf.scan.lightning.R

class BLToShowDialog : Dialog, View.OnClickListener {

    private val activity: Activity

    constructor(
        context: Activity
    ) : super(context, R.style.UpdateDialog) {
        this.activity = context
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mp_dialog_to_show)
        // A back press or an outside tap also closes the dialog, and the listener is not called in
        // that case.
        setCanceledOnTouchOutside(true)
        setCancelable(true)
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
        findViewById<TextView>(R.id.bt_look).setOnClickListener(this)
        findViewById<TextView>(R.id.bt_fq).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Views other than bt_look and bt_fq match no branch; only bt_look reaches the listener,
        // which is called before dismiss.
        when (v?.id) {
            R.id.bt_look -> {
                if (mLinstener != null) {
                    mLinstener?.onClick()
                }
                dismiss()
            }
            R.id.bt_fq -> {
                dismiss()
            }
        }
    }
}
