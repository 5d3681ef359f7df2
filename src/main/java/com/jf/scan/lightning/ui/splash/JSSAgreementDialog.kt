package com.jf.scan.lightning.ui.splash

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jf.scan.lightning.R
import com.jf.scan.lightning.ext.click
import com.jf.scan.lightning.ui.web.JSSWebHelper

/**
 * 隐私政策与用户协议的同意弹窗: 同意或不同意都会关闭弹窗并回调
 */
object JSSAgreementDialog {

    interface AgreementCallBack {
        fun onAgree()
        fun onDelay()
    }

    fun showAgreementDialog(activity: Activity, callBack: AgreementCallBack) {
        val dialog = Dialog(activity, R.style.UpdateDialog)
        dialog.setContentView(R.layout.duod_dialog_agreement_sup)
        dialog.setCancelable(false)
        dialog.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setLayout((activity.resources.displayMetrics.widthPixels * 0.85f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val content = dialog.findViewById<TextView>(R.id.tv_content)
        val text = SpannableStringBuilder(activity.getString(R.string.agreement_content, activity.getString(R.string.app_name)))
        link(text, "《用户协议》") { JSSWebHelper.showWeb(activity, "user_agreement", "用户协议") }
        link(text, "《隐私政策》") { JSSWebHelper.showWeb(activity, "privacy_agreement", "隐私政策") }
        content.text = text
        content.movementMethod = LinkMovementMethod.getInstance()
        dialog.findViewById<TextView>(R.id.tv_sure).click {
            dialog.dismiss()
            callBack.onAgree()
        }
        dialog.findViewById<TextView>(R.id.tv_cancel).click {
            dialog.dismiss()
            callBack.onDelay()
        }
        dialog.show()
    }

    private fun link(text: SpannableStringBuilder, word: String, open: () -> Unit) {
        val start = text.indexOf(word)
        if (start < 0) return
        text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = open()
        }, start, start + word.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
