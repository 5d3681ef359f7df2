/*
 * Runs recognition for the photo preview screen when its content type is 3, 7 or 8. It shows the
 * activity's shared progress dialog and compresses the first photo with Luban. Only after
 * compression succeeds does it fetch a token through JSSOcrUtilSup. It then Base64-encodes the
 * compressed file into a map under "image" and passes the token and map to the view model call
 * chosen by content type. The dialog is closed here on a compression error, an empty token or an
 * exception; on success it is left open.
 */
package com.jf.scan.lightning.ui.camera

import android.util.Base64
import com.jf.scan.lightning.dialog.JSSProgressDialog
import com.jf.scan.lightning.ui.ssxscan.JSSOcrUtilSup
import com.jf.scan.lightning.util.JSSFileUtils
import com.jf.scan.lightning.util.JSSRxUtils
import com.jf.scan.lightning.vm.businessLicense
import com.jf.scan.lightning.vm.carIdenty
import com.jf.scan.lightning.vm.carQuality
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import java.io.File
import java.util.HashMap

/**
 * 通用识别：包括营业执照、车辆定损以及车辆识别
 */
class CloudRecognizeEventListener(private val activity:JSSPhotoPreviewActivity):JSSRxUtils.OnEvent{
    /**
     * Called when an event occurs.
     */
    override fun onEventClick() {
        val contentType = activity.contentType
        // Any other content type does nothing: no dialog is shown and nothing is compressed.
        if (contentType == 3 || contentType == 7 || contentType == 8) {
            // The dialog is created once and kept on the activity, so later clicks and the
            // watermark listener reuse the same instance.
            if (activity.dialogGX == null)
                activity.dialogGX = JSSProgressDialog(activity)
            activity.dialogGX!!.showDialog(activity.supportFragmentManager)

            // 压缩完成后再进行识别
            val compressBuilder = Luban.with(activity)
            // Only the first path is recognized; photos and its paths must be non-null, or the !!
            // throws before the dialog can be dismissed.
            compressBuilder.load(activity.photos!!.paths!![0])
            // Luban leaves files under 100 KB uncompressed and passes them through as they are.
            compressBuilder.ignoreBy(100)
            compressBuilder.setCompressListener(object : OnCompressListener {
                override fun onSuccess(outputFile: File) {
                    // The token request is nested in the compression callback, so recognition
                    // never runs on the uncompressed file.
                    JSSOcrUtilSup.initOcr(activity, null, object : JSSOcrUtilSup.TokenListener {
                        override fun onResult(token: String?) {
                            try {
                                // The compressed outputFile is Base64-encoded; NO_WRAP keeps the
                                // value free of line breaks.
                                val base: ByteArray = Base64.encode(JSSFileUtils.readFileByBytes(outputFile.path), Base64.NO_WRAP)
                                val imageBase64 = String(base, Charsets.UTF_8)
                                val stringMap = HashMap<String, String>()
                                stringMap["image"] = imageBase64

                                // With a null or empty token no request is made and the progress
                                // dialog closes.
                                if (token.isNullOrEmpty()) activity.runOnUiThread { activity.dialogGX?.dismiss() }
                                else {
                                    when (activity.contentType) {
                                        JSScanConstant.TYPE_BUSINESS_LICENSE -> {//营业执照
                                            // The business-licence call runs inside a coroutine in
                                            // viewModelScope, while the vehicle calls below are
                                            // invoked directly.
                                            activity.mViewModel.viewModelScope.launch { activity.mViewModel.businessLicense(token,stringMap) }
                                        }
                                        7 -> {//车辆定损
                                            activity.mViewModel.carQuality(token,stringMap)
                                        }
                                        8 -> {//车辆识别
                                            activity.mViewModel.carIdenty(token,stringMap)
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                // A failure while reading, encoding or dispatching is only logged,
                                // and the spinner is closed so the screen does not stay blocked.
                                e.printStackTrace()
                                activity.dialogGX?.dismiss()
                            }
                        }
                    })
                }
                // A compression error stops here: recognition never starts and the progress dialog closes.
                override fun onError(error: Throwable) {
                    activity.runOnUiThread { activity.dialogGX?.dismiss() }
                }
                override fun onStart() {
                }
            })
            // This starts compression; every step above runs later from the callbacks.
            compressBuilder.launch()
        }
    }
}
