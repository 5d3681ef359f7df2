/*
 * Converts one document-analysis response into one text entry, then posts a DocResultUiRunnable to
 * the UI thread. Missing results, a parse failure or any exception still add an empty entry, so
 * each response adds exactly one entry.
 */
package com.jf.scan.lightning.ui.camera

import com.google.gson.Gson
import com.jf.scan.lightning.bean.DocAnalysisBean
import com.jf.scan.lightning.bean.WordsResultBean
import com.jf.scan.lightning.ui.ssxscan.JSSRecognizeService
import java.lang.reflect.Type

class DocRecognizeListener(val ocr: DocOcrInitListener) : JSSRecognizeService.ServiceListener {
    override fun onResult(result: String?) {
        try {
            val type: Type = DocAnalysisBeanTypeToken().type
            val bean : DocAnalysisBean = Gson().fromJson(result,type)
            if (!bean.results.isNullOrEmpty()){

                val sb : StringBuffer = StringBuffer()
                for (j in bean.results!!.indices) {
                    // Each word is followed by a space and a newline, and a null words or word
                    // prints as the text null.
                    sb.append("${bean.results!![j].words?.word} \n")
                }
                ocr.listener.activity.identifyText!!.add(WordsResultBean(sb.toString()))
            }else{
                ocr.listener.activity.identifyText!!.add(WordsResultBean(""))
            }
        }catch (e: Exception) {
            ocr.listener.activity.identifyText!!.add(WordsResultBean(""))
        }
        ocr.listener.activity.runOnUiThread(DocResultUiRunnable(this))
    }
}
