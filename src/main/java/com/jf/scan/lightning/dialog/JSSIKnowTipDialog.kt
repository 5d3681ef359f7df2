/*
 * One-button notice on the shared delete layout with the cancel button hidden; the message depends
 * on contentType, and closing calls the listener.
 */
package com.jf.scan.lightning.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.view.View
import android.widget.TextView
import com.jf.scan.lightning.R

/**
 * 只有"我知道了"的提示; contentType 1 为未识别到营业执照
 */
class JSSIKnowTipDialog(context: Context) : JSSZMBaseDialog(context) {
    /**
     * Read only in init, so it must be set before the views are built; any value other than 1
     * shows the generic no-result text.
     */
    private var contentType = 0
    private var confirmListen: OnClickListen? = null

    override fun getContentViewId() = R.layout.duod_dialog_delete

    override fun init() {
        findViewById<TextView>(R.id.tv_title).text = "提示"
        findViewById<TextView>(R.id.tv_content).text = if (contentType == 1) "未识别到营业执照信息" else "无识别结果"
        findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE
        findViewById<TextView>(R.id.tv_sure).text = "我知道了"
        // Dismisses first; with no listener the button just closes the dialog.
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            dismiss()
            confirmListen?.onClickConfrim()
        }
    }

    fun setContentType(type: Int) {
        contentType = type
    }

    fun setConfirmListen(listen: OnClickListen) {
        confirmListen = listen
    }

    override fun setWidthScale() = 0.8f

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    interface OnClickListen {
        fun onClickConfrim()
    }
}
