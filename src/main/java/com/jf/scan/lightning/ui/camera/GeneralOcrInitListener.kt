package com.jf.scan.lightning.ui.camera

import com.jf.scan.lightning.bean.WordsResultBean
import com.jf.scan.lightning.ui.ssxscan.JSSOcrUtilSup
import com.jf.scan.lightning.ui.ssxscan.JSSRecognizeService

/**
 * Starts general text recognition for every photo once OCR initialisation reports back.
 */
class GeneralOcrInitListener(val listener: JSSPhotoPreviewEventListener) :
    JSSOcrUtilSup.InitListener {

    // Progress count shared by every per-photo callback; it starts at 0 before any result arrives.
    var index = 0

    override fun onResult(success: Boolean?) {
        // The result list is reset before any request is sent, so callbacks never append to
        // results from an earlier run.
        listener.activity.identifyText = ArrayList<WordsResultBean>()
        // If initialisation fails, no request is sent and the progress dialog closes.
        if (success!!) {
            for (i in listener.activity.photos!!.paths!!.indices) {
                JSSRecognizeService.recGeneralBasic(
                    listener.activity,
                    listener.activity.photos!!.paths!![i],
                    GeneralRecognizeListener(this)
                )
            }
        } else {
            listener.activity.runOnUiThread { listener.activity.dialogGX?.dismiss() }
        }
    }

}
