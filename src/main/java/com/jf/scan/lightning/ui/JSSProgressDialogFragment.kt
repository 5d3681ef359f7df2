/*
 * Shows a modal loading dialog with a transparent window. The custom show sets the message
 * resource and the cancelable flag before adding the fragment, and onCreateView then applies the
 * message.
 */
package com.jf.scan.lightning.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.jf.scan.lightning.R

/**
 * 模态加载框, 显示 resId 对应的文字
 */
class JSSProgressDialogFragment : DialogFragment() {

    companion object {
        fun newInstance(): JSSProgressDialogFragment = JSSProgressDialogFragment()
    }

    private var messageResId = 0

    fun show(fragmentManager: FragmentManager, resId: Int, cancelable: Boolean) {
        messageResId = resId
        isCancelable = cancelable
        show(fragmentManager, "progress_dialog")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val view = inflater.inflate(R.layout.duod_dialog_progress_sup, container, false)
        // 0 means no message was given, so the layout's own text stays.
        if (messageResId != 0) {
            view.findViewById<TextView>(R.id.tv_progress_msg).setText(messageResId)
        }
        return view
    }
}
