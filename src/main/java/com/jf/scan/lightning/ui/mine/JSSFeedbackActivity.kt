package com.jf.scan.lightning.ui.mine

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.jf.scan.lightning.R
import com.jf.scan.lightning.bean.JSSFastSupFeedbackBean
import com.jf.scan.lightning.bean.base.JSSResultData
import com.jf.scan.lightning.ext.JSSConstans
import com.jf.scan.lightning.ext.click
import com.jf.scan.lightning.repository.JSSFeedbackRepository
import com.jf.scan.lightning.ui.base.BaseJSSActivity
import com.jf.scan.lightning.util.JSSChannelUtil
import com.jf.scan.lightning.util.JSSStatusBarUtil
import com.jf.scan.lightning.util.JSSToastUtils
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

/**
 * 意见反馈: 填写内容与联系方式后提交
 */
class JSSFeedbackActivity : BaseJSSActivity() {
    private val repository: JSSFeedbackRepository by inject()

    override fun setLayoutId(): Int = R.layout.duod_activity_feedback_sup

    override fun initView(savedInstanceState: Bundle?) {
        JSSStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<TextView>(R.id.tv_title).text = "意见反馈"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initData() {
        findViewById<TextView>(R.id.tv_submit).click {
            // The text is trimmed, so input of only spaces counts as empty.
            val content = findViewById<EditText>(R.id.et_content).text.toString().trim()
            if (content.isEmpty()) {
                JSSToastUtils.showShort("请输入反馈内容")
                return@click
            }
            // Only the content is required; the trimmed contact may be empty.
            val bean = JSSFastSupFeedbackBean(
                JSSConstans.APP_SOURCE, JSSChannelUtil.getChannel(this), content,
                findViewById<EditText>(R.id.et_contact).text.toString().trim()
            )
            // lifecycleScope cancels this request when the activity is destroyed, so no toast
            // follows a closed page.
            lifecycleScope.launch {
                // Any result other than Success shows the failure toast and leaves the form open
                // for another try.
                if (repository.feedback(bean) is JSSResultData.Success) {
                    JSSToastUtils.showShort("提交成功，感谢您的反馈")
                    finish()
                } else {
                    JSSToastUtils.showShort("提交失败，请稍后重试")
                }
            }
        }
    }
}
