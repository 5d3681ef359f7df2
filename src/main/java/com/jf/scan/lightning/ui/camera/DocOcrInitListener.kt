package com.jf.scan.lightning.ui.camera

import com.jf.scan.lightning.bean.WordsResultBean
import com.jf.scan.lightning.ui.ssxscan.JSSOcrUtilSup
import com.jf.scan.lightning.ui.ssxscan.JSSRecognizeService
import kotlin.jvm.internal.Ref

/**
 * Starts document analysis for every photo once OCR initialisation reports back.
 */
class DocOcrInitListener(val listener: JSSPhotoPreviewEventListener, val index: Ref.IntRef) :
    JSSOcrUtilSup.InitListener {

    override fun onResult(b: Boolean?) {
        // Cleared first so entries from an earlier run are not mixed in.
        listener.activity.identifyText = ArrayList<WordsResultBean>()
        // On failed initialisation nothing is sent and the progress dialog closes.
        if (b!!) {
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
