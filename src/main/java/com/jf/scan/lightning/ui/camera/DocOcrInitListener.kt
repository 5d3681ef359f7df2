package com.jf.scan.lightning.ui.camera

import com.jf.scan.lightning.bean.WordsResultBean
import com.jf.scan.lightning.ui.ssxscan.JSSOcrUtilSup
import com.jf.scan.lightning.ui.ssxscan.JSSRecognizeService

/**
 * Starts document analysis for every photo once OCR initialisation reports back.
 */
class DocOcrInitListener(val listener: JSSPhotoPreviewEventListener) :
    JSSOcrUtilSup.InitListener {

    // Progress count shared by every per-photo callback; it starts at 0 before any result arrives.
    var index = 0

    override fun onResult(success: Boolean?) {
        // Cleared first so entries from an earlier run are not mixed in.
        listener.activity.identifyText = ArrayList<WordsResultBean>()
        // On failed initialisation nothing is sent and the progress dialog closes.
        if (success!!) {
            for (i in listener.activity.photos!!.paths!!.indices) {
                JSSRecognizeService.recExampleDoc(
                    listener.activity,
                    listener.activity.photos!!.paths!![i],
                    DocRecognizeListener(this)
                )
            }
        } else {
            listener.activity.runOnUiThread { listener.activity.dialogGX?.dismiss() }
        }
    }

}
