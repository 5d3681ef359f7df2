package com.jf.scan.lightning.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.jf.scan.lightning.R
import com.jf.scan.lightning.bean.WordsResultBean

/**
 * 识别结果: 显示每页识别出的文字; 左键执行识别后的动作, 右键编辑文字
 */
class JSSIdentifyTextDialog(context: Context, var wordsResults: MutableList<WordsResultBean>?) : JSSZMBaseDialog(context) {
    private var selectButtonListener: OnSelectButtonListener? = null
    var selectActionListener: OnSelectActionListener? = null

    override fun getContentViewId() = R.layout.duod_dialog_delete

    override fun init() {
        findViewById<TextView>(R.id.tv_title).text = "识别结果"
        findViewById<TextView>(R.id.tv_content).text = wordsResults?.joinToString("\n") { it.words }
        findViewById<TextView>(R.id.tv_cancel).text = "编辑"
        findViewById<TextView>(R.id.tv_sure).setOnClickListener { selectButtonListener?.onLeftButtonClick(it) }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { selectButtonListener?.onRightButtonClick(it) }
    }

    fun showDialog(manager: FragmentManager) = show()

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
