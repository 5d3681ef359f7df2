/*
 * Shows a plain Dialog on the UpdateDialog theme that asks the user to confirm a deletion.
 * onCreate inflates the layout, lets back or an outside touch cancel it, centers it on a
 * transparent window, and then wires both buttons. The confirm button calls the optional
 * listener's sure() before dismissing. The cancel icon only dismisses.
 */
package com.jf.scan.lightning.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.jf.scan.lightning.R

class JSSDeleteHistoryDialog(private val activity: Activity) : Dialog(activity, R.style.UpdateDialog) {
    var listener: OnSelectButtonListener? = null
    fun setOnSelectButtonListener(listener: OnSelectButtonListener?) {
        this.listener = listener
    }

    private fun initView() {
        // Each view gets its own ClickListener, but they behave the same, because onClick branches
        // on the clicked view's id.
        findViewById<View>(R.id.iv_cancel).setOnClickListener(ClickListener())
        findViewById<View>(R.id.tv_confirm).setOnClickListener(ClickListener())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.duod_dialog_delete_history_sup)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        window!!.attributes.gravity = Gravity.CENTER
        window!!.setBackgroundDrawable(ColorDrawable(0)) //设置window背景透明
        initView()
    }

    inner class ClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.iv_cancel -> {
                    dismiss()
                }

                // The callback runs before dismiss(). The dialog closes even when no listener is
                // set.
                R.id.tv_confirm -> {
                    if (listener != null) {
                        listener?.sure()
                    }
                    dismiss()
                }
            }
        }
    }

    interface OnSelectButtonListener {
        fun sure()
    }
}
