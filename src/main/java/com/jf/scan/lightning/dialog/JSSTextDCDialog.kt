/*
 * Reuses the delete-dialog layout as an export prompt that previews a "<time>.txt" name and the
 * text. On confirm, it writes the text into that file, in a folder named by the app_name string
 * under JSSFileUtils.getRootPath(), and passes the absolute path to the listener.
 */
package com.jf.scan.lightning.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import com.jf.scan.lightning.R
import com.jf.scan.lightning.util.JSSFileUtils
import java.io.File

/**
 * 导出文字: 确定后把 text 写成 <应用名>/<time>.txt, 回调文件路径 (失败时为空)
 */
class JSSTextDCDialog(context: Context, private val time: Long, private val text: String?) : JSSZMBaseDialog(context) {
    private var listener: OnSelectButtonListener? = null

    override fun getContentViewId() = R.layout.duod_dialog_delete

    override fun init() {
        findViewById<TextView>(R.id.tv_title).text = "导出为文本"
        findViewById<TextView>(R.id.tv_content).text = "$time.txt\n\n${text.orEmpty()}"
        findViewById<TextView>(R.id.tv_sure).text = "导出"
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            dismiss()
            // Any exception while writing gives an empty path, so the listener must treat "" as
            // failure. A null text is written as an empty file.
            val path = try {
                val dir = File(JSSFileUtils.getRootPath(), context.getString(R.string.app_name))
                dir.mkdirs()
                File(dir, "$time.txt").apply { writeText(text.orEmpty()) }.absolutePath
            } catch (e: Exception) {
                ""
            }
            listener?.sure(path)
        }
    }

    fun setOnSelectButtonListener(listener: OnSelectButtonListener) {
        this.listener = listener
    }

    override fun setWidthScale() = 0.8f

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    interface OnSelectButtonListener {
        fun sure(path: String)
    }
}
