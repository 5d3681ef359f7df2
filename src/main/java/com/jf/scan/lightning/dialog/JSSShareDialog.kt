/*
 * Offers three share actions and a cancel item in a dialog. Each action tap closes the dialog and
 * passes a 1-based code to the OnSelectListener.
 */
package com.jf.scan.lightning.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import com.jf.scan.lightning.R

/**
 * 分享方式: 1 导出 PDF, 2 保存图片到相册, 3 重命名
 */
class JSSShareDialog(context: Context) : JSSZMBaseDialog(context) {
    private var listener: OnSelectListener? = null

    override fun getContentViewId() = R.layout.duod_dialog_share

    override fun init() {
        listOf(R.id.tv_share_pdf, R.id.tv_share_image, R.id.tv_rename).forEachIndexed { i, id ->
            findViewById<TextView>(id).setOnClickListener {
                dismiss()
                // Codes follow list order: indexes 0, 1 and 2 become 1 for PDF, 2 for image and 3
                // for rename.
                listener?.onSelect(i + 1)
            }
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }

    fun setOnSelectListener(listener: OnSelectListener) {
        this.listener = listener
    }

    override fun setWidthScale() = 0.8f

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    fun interface OnSelectListener {
        fun onSelect(type: Int)
    }
}
