/*
 * Tip dialog on the shared delete layout. Title and content are held in fields, so setters called
 * before init are applied when the views are built, and after that they write straight to the
 * views.
 */
package com.jf.scan.lightning.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.view.View
import android.widget.TextView
import com.jf.scan.lightning.R

/**
 * 通用提示框: 标题、内容, 确定时回调 confirmListen; showCancel 为 false 时只有确定按钮
 */
class JSSCommonTipDialog @JvmOverloads constructor(
    context: Context,
    private var title: String = "",
    private var content: String = "",
    private val showCancel: Boolean = true
) : JSSZMBaseDialog(context) {

    var confirmListen: OnClickListen? = null
        /**
         * Renames the JVM setter so it does not clash with setConfirmListen below.
         */
        @JvmName("assignConfirmListen") set
    /**
     * Set by init; until then the setters only store the text.
     */
    private var created = false

    override fun getContentViewId() = R.layout.duod_dialog_delete

    override fun init() {
        created = true
        setContent(title, content)
        findViewById<TextView>(R.id.tv_cancel).visibility = if (showCancel) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        // Dismisses first, then calls the listener if one is set; with no listener the button only
        // closes the dialog.
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            dismiss()
            confirmListen?.onClickConfrim()
        }
    }

    fun setConfirmListen(listen: OnClickListen) {
        confirmListen = listen
    }

    fun setContent(title: String, content: String) {
        setTitle(title)
        setContentText(content)
    }

    fun setTitle(title: String) {
        this.title = title
        if (created) findViewById<TextView>(R.id.tv_title).text = title
    }

    //提示内容
    fun setContentText(content: String) {
        this.content = content
        if (created) findViewById<TextView>(R.id.tv_content).text = content
    }

    fun showDialog() = show()

    override fun setWidthScale() = 0.8f

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    fun interface OnClickListen {
        fun onClickConfrim()
    }
}
