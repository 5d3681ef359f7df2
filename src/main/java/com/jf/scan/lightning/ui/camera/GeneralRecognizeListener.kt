/*
 * Converts one general OCR response into one text entry, then posts a GeneralResultUiRunnable to
 * the UI thread. An empty words_result, a parse failure or any exception still adds an empty
 * entry, so each response adds exactly one entry.
 */
package com.jf.scan.lightning.ui.camera

import com.google.gson.Gson
import com.jf.scan.lightning.bean.SupScanBean
import com.jf.scan.lightning.bean.WordsResultBean
import com.jf.scan.lightning.ui.ssxscan.JSSRecognizeService
import java.lang.reflect.Type

class GeneralRecognizeListener(val ocr: GeneralOcrInitListener) : JSSRecognizeService.ServiceListener {

    override fun onResult(result: String?) {

        try {
            val type: Type = SupScanBeanTypeToken().type
            val bean : SupScanBean = Gson().fromJson(result,type)

            if (!bean.words_result.isNullOrEmpty()){

                val sb : StringBuffer = StringBuffer()
                for (j in bean.words_result!!.indices) {
                    // Fragments are joined with no separator between them, unlike the document
                    // path, which adds a space and a newline.
                    sb.append(bean.words_result!![j].words)
                }
                ocr.listener.activity.identifyText!!.add(WordsResultBean(sb.toString()))
            }else{
                ocr.listener.activity.identifyText!!.add(WordsResultBean(""))
            }
        }catch (e: Exception) {
            ocr.listener.activity.identifyText!!.add(WordsResultBean(""))
        }
        ocr.listener.activity.runOnUiThread(GeneralResultUiRunnable(this))
    }
}
