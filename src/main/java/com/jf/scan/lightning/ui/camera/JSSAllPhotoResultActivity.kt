/*
 * Shows one recognition result. typeResult picks both the title and the extra key holding the
 * result object; lines turns that object into "name：value" rows, and Glide loads the image extra.
 * The save and not-save buttons finish with 778 and 779.
 */
package com.jf.scan.lightning.ui.camera

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import app.model.recognition.CarIdentyResponse
import app.model.recognition.SealIdentyResponse
import com.bumptech.glide.Glide
import com.jf.scan.lightning.R
import com.jf.scan.lightning.bean.BusinessLicenseResponse
import com.jf.scan.lightning.bean.CarQualityResponse
import com.jf.scan.lightning.bean.RedWineResponse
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
        // typeResult must be 0 to 4; any other value throws ArrayIndexOutOfBoundsException on
        // these arrays.
        val key = arrayOf("redWineResult", "businessLicenseResult", "carResult", "sealResult", "carQualityResult")[type]
        findViewById<TextView>(R.id.tv_title).text = arrayOf("红酒识别", "营业执照识别", "车型识别", "印章识别", "合格证识别")[type]
        // The extra is read untyped and lines dispatches on its runtime type. Unknown or missing
        // results, and rows with no text, drop out and leave the placeholder.
        findViewById<TextView>(R.id.tv_result_text).text = lines(intent.extras?.get(key)).filterNotNull().joinToString("\n").ifEmpty { "无识别结果" }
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

    /** 识别出的内容, 每行 "名称：内容"; 没有内容的行为 null */
    private fun lines(result: Any?): List<String?> = when (result) {
        is Map<*, *> -> result.map { (name, words) ->
            line(name.toString(), (words as? BusinessLicenseResponse.Words)?.words ?: (words as? CarQualityResponse.Words)?.words)
        }
        is CarIdentyResponse -> result.result?.firstOrNull().let { listOf(line("车型", it?.name), line("年款", it?.year)) } + line("颜色", result.color_result)
        is SealIdentyResponse -> result.result.orEmpty().map { line("印章", it.major?.words) }
        is RedWineResponse.Result -> listOf(line("中文名", result.wineNameCn), line("英文名", result.wineNameEn), line("国家", result.countryCn), line("产区", result.regionCn))
        else -> emptyList()
    }

    /**
     * Blank or null words give null, which filterNotNull removes; line("年款", "2020") gives
     * "年款：2020".
     */
    private fun line(name: String, words: String?) = words?.takeIf { it.isNotBlank() }?.let { "$name：$it" }
}
