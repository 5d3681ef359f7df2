/*
 * Single-field edit dialog. Text set through the constructors or setContent is stored first and
 * shown once init has built the views. On confirm, the trimmed text goes either to
 * OnSelectButtonListener, which leaves closing to the caller, or to OnClickListen after the dialog
 * dismisses itself.
 */
package com.jf.scan.lightning.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.jf.scan.lightning.R
import com.jf.scan.lightning.bean.WordsResultBean

/**
 * 输入框: 重命名、新建文件夹、水印文字等, 确定时回调输入内容;
 * 以识别结果创建时, 框内为识别出的文字, 确定时写回结果列表并回调 OnSelectButtonListener
 */
class JSSEditContentDialog(
    context: Context,
    private var title: String,
    private var hint: String? = null,
    private var contents: String? = null
) : JSSZMBaseDialog(context) {

    var wordsResults: MutableList<WordsResultBean>? = null
    private var confirmListen: OnClickListen? = null
    /**
     * When set, it takes the confirm button over from confirmListen.
     */
    private var selectButtonListener: OnSelectButtonListener? = null
    private var created = false

    /**
     * Pages are joined with newlines; e.g. pages "a" and "b" show as two lines, and after confirm
     * the list holds one entry containing both lines.
     */
    constructor(context: Context, wordsResults: MutableList<WordsResultBean>?) : this(context, "识别结果") {
        this.wordsResults = wordsResults
        contents = wordsResults?.joinToString("\n") { it.words }
    }

    override fun getContentViewId() = R.layout.duod_dialog_edit_content

    override fun init() {
        created = true
        setContent(title, hint, contents)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            // Trimmed, so leading and trailing blank lines are dropped before any use.
            val text = findViewById<EditText>(R.id.et_content).text.toString().trim()
            // 编辑识别结果: 改过的文字写回结果列表, 识别弹窗、复制和导出都用它
            wordsResults?.run { clear(); add(WordsResultBean(text)) }
            // onClickText runs before onLeftButtonClick, and the dialog is not dismissed on this
            // path; the caller can use close().
            if (selectButtonListener != null) {
                selectButtonListener?.onClickText(text)
                selectButtonListener?.onLeftButtonClick(it)
            } else {
                dismiss()
                confirmListen?.onClickConfrim(text)
            }
        }
    }

    /**
     * hint and contents reset to null when they are omitted, clearing whatever was set before.
     */
    fun setContent(title: String, hint: String? = null, contents: String? = null) {
        this.title = title
        this.hint = hint
        this.contents = contents
        if (created) {
            findViewById<TextView>(R.id.tv_title).text = title
            findViewById<EditText>(R.id.et_content).hint = hint
            findViewById<EditText>(R.id.et_content).setText(contents)
        }
    }

    fun setConfirmListen(listen: OnClickListen) {
        confirmListen = listen
    }

    fun setOnSelectButtonListener(listener: OnSelectButtonListener) {
        selectButtonListener = listener
    }

    fun showDialog(manager: FragmentManager) = show()

    fun close() = dismiss()

    override fun setWidthScale() = 0.8f

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    fun interface OnClickListen {
        fun onClickConfrim(content: String)
    }

    interface OnSelectButtonListener {
        fun onLeftButtonClick(view: View?)
        fun onClickText(text: String)
    }
}
