/*
 * Opens an export dialog for the current photos, seeded with the current time in milliseconds and
 * the photo's qrtext. When the dialog reports a non-empty output path, it shows a success toast
 * and opens that file with JSSShareFileScan. If photos is null, nothing happens.
 */
package com.jf.scan.lightning.ui.camera

import android.widget.Toast
import com.jf.scan.lightning.dialog.JSSTextDCDialog
import com.jf.scan.lightning.ui.ssxscan.JSSShareFileScan
import com.jf.scan.lightning.util.JSSRxUtils
import java.io.File

class ExportEventListener(private val activity: JSSPhotoPreviewActivity):JSSRxUtils.OnEvent{
    /**
     * Called when an event occurs.
     * 弹出导出对话框，导出成功后打开文件
     */
    override fun onEventClick() {
        activity.photos?.let { photo ->
            val dialog = JSSTextDCDialog(activity, System.currentTimeMillis(), photo.qrtext)
            dialog.setOnSelectButtonListener(object : JSSTextDCDialog.OnSelectButtonListener {
                override fun sure(path: String) {
                    // An empty path means nothing was written, so there is no toast and no file to
                    // open.
                    if (path.isEmpty())
                        return
                    Toast.makeText(activity.application, "导出成功!", Toast.LENGTH_SHORT).show()
                    JSSShareFileScan.openPdfByApp(activity, File(path))
                }
            })
            dialog.show()
        }
    }


}
