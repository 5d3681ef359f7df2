/*
 * Progress DialogFragment; updateProgress stores the counts and redraws only when a view exists,
 * and onCreateView applies the stored counts, so updates made before creation are not lost. type
 * picks the title once, when the view is created.
 */
package com.jf.scan.lightning.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.jf.scan.lightning.R

/**
 * 进度框: type 0 处理图片, 1 保存文件, 2 图像恢复, 3 格式转换; updateProgress 显示 已完成/总数
 */
class JSSProgressDialog(val mContext: Context, val type: Int = 0) : DialogFragment() {

    private var index = 0
    private var total = 0

    fun showDialog(manager: FragmentManager) {
        if (!isAdded) {
            // The back button and outside taps do not close it; only dismiss() does.
            isCancelable = false
            // Added at once, so a dismiss that comes before the next frame still finds it added.
            showNow(manager, "JSSProgressDialog")
        }
    }

    /**
     * Does nothing when the fragment is not added, so repeated or early dismiss calls do not
     * throw; allowing state loss lets it run after onSaveInstanceState.
     */
    override fun dismiss() {
        if (isAdded) {
            dismissAllowingStateLoss()
        }
    }

    fun updateProgress(index: Int, total: Int) {
        this.index = index
        this.total = total
        view?.let { show(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val view = inflater.inflate(R.layout.duod_dialog_progress, container, false)
        view.findViewById<TextView>(R.id.tv_progress_title).text = when (type) {
            1 -> "正在保存"
            2 -> "图像恢复中"
            3 -> "格式转换中"
            else -> "正在处理图片"
        }
        show(view)
        return view
    }

    private fun show(view: View) {
        view.findViewById<ProgressBar>(R.id.pb_progress).apply {
            // Clamped to at least 1; e.g. total 0 gives max 1 and the text "0/0" instead of a zero
            // maximum.
            max = maxOf(total, 1)
            progress = index
        }
        view.findViewById<TextView>(R.id.tv_progress).text = "$index/$total"
    }
}
