/*
 * Offers the jpg, png and bmp items, hides the item whose text equals the normalised source
 * format, and reports the tapped item's own text to the listener set through setConfirmListen.
 */
package com.jf.scan.lightning.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.view.View
import android.widget.TextView
import com.jf.scan.lightning.R

/**
 * 选择输出格式: jpg、png、bmp, 与原格式相同的一项不显示; 点选后回调所选格式
 */
class JSSSelectionFormatDialog(context: Context, private val format: String?) : JSSZMBaseDialog(context) {
    private var confirmListen: OnClickListen? = null

    override fun getContentViewId() = R.layout.duod_dialog_selection_format

    override fun init() {
        // Lowercases and maps jpeg to jpg, so "JPEG" becomes "jpg". A null format leaves source
        // null, which never equals an item's text, so every item stays visible.
        val source = format?.lowercase()?.replace("jpeg", "jpg")
        for (id in intArrayOf(R.id.tv_jpg, R.id.tv_png, R.id.tv_bmp)) {
            val item = findViewById<TextView>(id)
            val content = item.text.toString()
            item.visibility = if (content == source) View.GONE else View.VISIBLE
            item.setOnClickListener {
                // The dialog is dismissed before the callback runs. With no listener set, a tap
                // only closes the dialog.
                dismiss()
                confirmListen?.onClickConfrim(content)
            }
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }

    fun setConfirmListen(listen: OnClickListen) {
        confirmListen = listen
    }

    override fun setWidthScale() = 0.8f

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    interface OnClickListen {
        fun onClickConfrim(content: String)
    }
}
