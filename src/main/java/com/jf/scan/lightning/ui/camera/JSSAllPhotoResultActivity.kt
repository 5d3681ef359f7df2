package com.jf.scan.lightning.ui.camera

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.jf.scan.lightning.R
import com.jf.scan.lightning.ui.base.BaseJSSActivity
import com.jf.scan.lightning.util.JSSRxUtils

/**
 * 识别结果: typeResult 0 红酒, 1 营业执照, 2 车型, 3 印章, 4 合格证; 显示图片与识别内容,
 * 保存进文件列表返回 778, 不保存返回 779
 */
class JSSAllPhotoResultActivity : BaseJSSActivity() {

    override fun setLayoutId() = R.layout.duod_activity_scan_result

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        val type = intent.getIntExtra("typeResult", 0)
        val key = arrayOf("redWineResult", "businessLicenseResult", "carResult", "sealResult", "carQualityResult")[type]
        findViewById<TextView>(R.id.tv_title).text = arrayOf("红酒识别", "营业执照识别", "车型识别", "印章识别", "合格证识别")[type]
        findViewById<TextView>(R.id.tv_result_text).text = intent.extras?.get(key)?.toString() ?: "无识别结果"
        intent.getStringExtra("image")?.let { Glide.with(this).load(it).into(findViewById<ImageView>(R.id.iv_result_image)) }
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
