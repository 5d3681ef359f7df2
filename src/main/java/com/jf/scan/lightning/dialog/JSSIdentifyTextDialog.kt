/*
 * text() rebuilds the display from wordsResults on every use, so edits that another dialog makes
 * to the same list appear on copy, on export and when the window regains focus.
 */
package com.jf.scan.lightning.dialog

import android.animation.AnimatorSet
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import com.jf.scan.lightning.R
import com.jf.scan.lightning.bean.WordsResultBean
import com.jf.scan.lightning.ui.ssxscan.JSSShareFileScan
import java.io.File

/**
 * 识别结果: 显示每页识别出的文字, 可复制、导出为 txt; 左键执行识别后的动作, 右键编辑文字, 保存交给 OnSelectActionListener (1)
 */
class JSSIdentifyTextDialog(context: Context, var wordsResults: MutableList<WordsResultBean>?) : JSSZMBaseDialog(context) {
    private var selectButtonListener: OnSelectButtonListener? = null
    /**
     * Public, so callers can assign it directly.
     */
    var selectActionListener: OnSelectActionListener? = null

    override fun getContentViewId() = R.layout.duod_dialog_identify_text

    /**
     * Joins the pages with newlines; a null list gives an empty string.
     */
    private fun text() = wordsResults?.joinToString("\n") { it.words }.orEmpty()

    override fun init() {
        // tv_sure maps to the left action and tv_cancel to the right; neither closes the dialog
        // here.
        findViewById<TextView>(R.id.tv_sure).setOnClickListener { selectButtonListener?.onLeftButtonClick(it) }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { selectButtonListener?.onRightButtonClick(it) }
        // Dismisses before reporting action 1.
        findViewById<TextView>(R.id.tv_save).setOnClickListener {
            dismiss()
            selectActionListener?.sure(1)
        }
        // Copies the joined text of all pages as one plain-text clip.
        findViewById<TextView>(R.id.tv_copy).setOnClickListener {
            (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                .setPrimaryClip(ClipData.newPlainText("Label", text()))
            Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show()
        }
        // The export dialog gets the current time in milliseconds and the joined text; an empty
        // path returns early with no toast and no open.
        findViewById<TextView>(R.id.tv_export).setOnClickListener {
            val export = JSSTextDCDialog(context, System.currentTimeMillis(), text())
            export.setOnSelectButtonListener(object : JSSTextDCDialog.OnSelectButtonListener {
                override fun sure(path: String) {
                    if (path.isEmpty()) return
                    Toast.makeText(context, "导出成功!", Toast.LENGTH_SHORT).show()
                    JSSShareFileScan.openPdfByApp(context, File(path))
                }
            })
            export.show()
        }
    }

    /**
     * The text is set after show() so that the content view exists.
     */
    fun showDialog(manager: FragmentManager) {
        show()
        findViewById<TextView>(R.id.tv_content).text = text()
    }

    // 编辑弹窗关闭后重新显示 (可能已改过的) 文字
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus) findViewById<TextView>(R.id.tv_content).text = text()
    }

    fun setOnSelectButtonListener(listener: OnSelectButtonListener) {
        selectButtonListener = listener
    }

    override fun setWidthScale() = 0.85f

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    interface OnSelectButtonListener {
        fun onLeftButtonClick(view: View?)
        fun onRightButtonClick(view: View?)
    }

    interface OnSelectActionListener {
        fun sure(action: Int)
    }
}
