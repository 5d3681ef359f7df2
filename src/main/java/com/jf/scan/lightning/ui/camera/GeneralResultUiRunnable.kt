/*
 * Runs on the UI thread once per general response, counting it into the shared index and updating
 * the progress.
 */
package com.jf.scan.lightning.ui.camera

import com.jf.scan.lightning.util.JSSToastUtils

class GeneralResultUiRunnable(private val recognize: GeneralRecognizeListener) : Runnable {

    override fun run() {
        recognize.ocr.index++
        recognize.ocr.listener.activity.updateProgress(recognize.ocr.index)
        // Only the response that makes the count equal the photo total closes the dialog and shows
        // either the mode 2 text dialog or a toast.
        if (recognize.ocr.index == recognize.ocr.listener.activity.photos!!.paths!!.size){
            recognize.ocr.listener.activity.dialogGX?.dismiss()
            if (recognize.ocr.listener.activity.identifyText != null
                && recognize.ocr.listener.activity.identifyText!!.size > 0 ){
                recognize.ocr.listener.activity.showIdentifyTextDialog(2)
            }else{
                JSSToastUtils.showShort( "无识别结果")
            }
        }
    }
}
