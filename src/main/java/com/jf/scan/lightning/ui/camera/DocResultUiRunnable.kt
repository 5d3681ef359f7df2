/*
 * Runs on the UI thread once per document response, counting it into the shared index and updating
 * the progress.
 */
package com.jf.scan.lightning.ui.camera

import com.jf.scan.lightning.util.JSSToastUtils

class DocResultUiRunnable(private val recognize: DocRecognizeListener) : Runnable {

    override fun run() {
        recognize.ocr.index++
        recognize.ocr.listener.activity.updateProgress(recognize.ocr.index)
        // When the count reaches the photo total, the dialog closes and either the mode 4 text
        // dialog or a toast follows.
        if (recognize.ocr.index == recognize.ocr.listener.activity.photos!!.paths!!.size){
            recognize.ocr.listener.activity.dialogGX?.dismiss()
            if (recognize.ocr.listener.activity.identifyText != null
                && recognize.ocr.listener.activity.identifyText!!.size > 0 ){
                recognize.ocr.listener.activity.showIdentifyTextDialog(4)
            }else{
                JSSToastUtils.showShort( "无识别结果")
            }
        }
    }
}
