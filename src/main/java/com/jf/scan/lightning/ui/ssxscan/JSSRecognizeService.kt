package com.jf.scan.lightning.ui.ssxscan

import android.content.Context
import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.GeneralBasicParams
import com.baidu.ocr.sdk.model.GeneralResult
import java.io.File

/**
 * 百度 OCR 识别: 通用文字 (words_result) 与文档分析 (results), 结果以 JSON 字符串回调, 出错时回调错误信息
 */
object JSSRecognizeService {

    interface ServiceListener {
        fun onResult(result: String?)
    }

    private fun listener(listener: ServiceListener) = object : OnResultListener<GeneralResult> {
        override fun onResult(result: GeneralResult) {
            listener.onResult(result.jsonRes)
        }

        override fun onError(error: OCRError) {
            listener.onResult(error.message)
        }
    }

    private fun params(filePath: String) = GeneralBasicParams().apply { setImageFile(File(filePath)) }

    fun recGeneralBasic(ctx: Context, filePath: String, listener: ServiceListener) {
        OCR.getInstance(ctx).recognizeGeneralBasic(params(filePath), listener(listener))
    }

    fun recExampleDoc(ctx: Context, filePath: String, listener: ServiceListener) {
        OCR.getInstance(ctx).recognizeDocAnalysis(params(filePath), listener(listener))
    }
}
