/*
 * Permission notice on the shared delete layout with fixed text; cancel only closes, while the
 * confirm button closes and then calls the listener, if any.
 */
package com.jf.scan.lightning.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import com.jf.scan.lightning.R

/**
 * 存储权限被拒时的提示, 确定后由调用方再次申请或打开设置页
 */
class JSSPermissionsTipDialog(context: Context) : JSSZMBaseDialog(context) {
    /**
     * Null until set, in which case confirming just closes the dialog.
     */
    private var listener: OnSelectQuitListener? = null

    override fun getContentViewId() = R.layout.duod_dialog_delete

    override fun init() {
        findViewById<TextView>(R.id.tv_title).text = "权限申请"
        findViewById<TextView>(R.id.tv_content).text = "需要存储权限才能读取和保存图片，请允许"
        // Only the confirm label is replaced; the cancel label stays as the layout defines it.
        findViewById<TextView>(R.id.tv_sure).text = "去允许"
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            dismiss()
            listener?.sure()
        }
    }

    fun setOnSelectButtonListener(listener: OnSelectQuitListener) {
        this.listener = listener
    }

    override fun setWidthScale() = 0.8f

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    interface OnSelectQuitListener {
        fun sure()
    }
}
