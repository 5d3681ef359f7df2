/*
 * Shows a confirmation dialog in one of two wordings. The step passed at construction picks which
 * title, button label and HTML message init writes into the layout's text views. The sure view
 * calls the OnClickListen given to setSurekListen, if one is set, and then dismisses. The cancel
 * view only dismisses.
 */
package com.jf.scan.lightning.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.text.Html
import android.widget.TextView
import com.jf.scan.lightning.R
import com.jf.scan.lightning.ext.click

class JSSDeleteDialog(context: Context, var step: Int) : JSSZMBaseDialog(context) {
    var onClickListen: OnClickListen? = null
    override fun getContentViewId(): Int {
        return R.layout.duod_dialog_delete
    }

    override fun init() {
        // Only step == 1 gets the first wording. Any other value, including 0 or a negative, falls
        // to the else branch.
        if (step == 1) {
            findViewById<TextView>(R.id.tv_sure).text = "确定"
            findViewById<TextView>(R.id.tv_title).text = "确认注销"
            // Html.fromHtml turns the font tag into a colored span, so that phrase stands out from
            // the rest of the message.
            findViewById<TextView>(R.id.tv_content).text =
                Html.fromHtml("我们将<font color=\"#FF3E3E\">彻底删除你的相关信息</font>，一旦删除将不可恢复，请确认是否注销")
        } else {
            findViewById<TextView>(R.id.tv_sure).text = "注销"
            findViewById<TextView>(R.id.tv_title).text = "注销提示"
            findViewById<TextView>(R.id.tv_content).text =
                Html.fromHtml("注销账号是<font color=\"#FF3E3E\">不可恢复的操作，</font>操作之前请确认与账号相关的服务均可进行妥善处理")
        }
        // The listener is read when the tap happens, so one set after init still gets called. With
        // none set, the tap just dismisses.
        findViewById<TextView>(R.id.tv_sure).click {
            onClickListen?.onClickAgree()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).click {
            dismiss()
        }
    }

    override fun setWidthScale(): Float {
        return 0.8F
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    fun setSurekListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }


    interface OnClickListen {
        fun onClickAgree()
    }
}
