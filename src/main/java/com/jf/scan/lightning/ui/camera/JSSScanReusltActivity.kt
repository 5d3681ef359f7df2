/*
 * Shows the cardType extra as both the title and the result text, and labels the save button by
 * isUpdateFile. Through JSSRxUtils.doubleClick, the buttons finish with 778 for save or 779 for
 * not saving.
 */
package com.jf.scan.lightning.ui.camera

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.jf.scan.lightning.R
import com.jf.scan.lightning.ui.base.BaseJSSActivity
import com.jf.scan.lightning.util.JSSRxUtils

/**
 * 扫描结果: 显示扫描类型 (cardType), 保存进文件列表返回 778, 不保存返回 779
 */
class JSSScanReusltActivity : BaseJSSActivity() {

    override fun setLayoutId() = R.layout.duod_activity_scan_result

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("cardType")
        findViewById<TextView>(R.id.tv_result_text).text = intent.getStringExtra("cardType")
        // isUpdateFile changes only the label; both labels finish with 778.
        findViewById<TextView>(R.id.tv_save).text = if (intent.getBooleanExtra("isUpdateFile", false)) "保存到文件列表" else "保存"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        JSSRxUtils.doubleClick(findViewById<TextView>(R.id.tv_save)) {
            setResult(778)
            finish()
        }
        JSSRxUtils.doubleClick(findViewById<TextView>(R.id.tv_not_save)) {
            setResult(779)
            finish()
        }
    }
}
