/*
 * Relays a DownloadTask's lifecycle to BLNewRingFragment's screen. onStart shows the ll_download
 * panel and onDownloading writes the percentage. Pause, error, cancel and completion hide the
 * panel. Completion and an already-downloaded file both lead to fragment.toRing(). Every view
 * change is posted with runOnUiThread and looks the view up again each time, so no reference to a
 * view is held. onAlreadyDownload calls toRing on whatever thread invokes it.
 */
package com.jf.scan.lightning.ui.ring

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.jf.scan.lightning.R
import com.jf.scan.lightning.download.DownloadTask
import com.jf.scan.lightning.download.IDownloadTaskListener
import com.jf.scan.lightning.util.JSSLogUtils
import com.jf.scan.lightning.util.JSSThreadUtils
import com.jf.scan.lightning.util.isInternetAvailable

class DownloadVideoListener(private val fragment: BLNewRingFragment) : IDownloadTaskListener{
    override fun onStart(task: DownloadTask?) {
        JSSLogUtils.d("download onStart")
        JSSThreadUtils.runOnUiThread {
            // A callback arriving after the fragment's view is destroyed finds no view and does
            // nothing.
            fragment.view?.findViewById<LinearLayout>(R.id.ll_download)?.visibility = View.VISIBLE
        }
    }
    override fun onPause(task: DownloadTask?) {
        JSSLogUtils.d("download onPause")
        JSSThreadUtils.runOnUiThread {
            fragment.view?.findViewById<LinearLayout>(R.id.ll_download)?.visibility = View.GONE
        }
    }

    override fun onError(task: DownloadTask?, status: Int) {
        JSSLogUtils.d("download onError")
        JSSThreadUtils.runOnUiThread{
            // Without an attached context nothing happens, so no toast is shown and the panel
            // stays as it was.
            val context = fragment.context ?: return@runOnUiThread
            // The toast appears only when the network is down. Other failures just hide the panel
            // silently.
            if (!isInternetAvailable()) {
                Toast.makeText(context, "网络连接异常！", Toast.LENGTH_LONG).show()
            }
            fragment.view?.findViewById<LinearLayout>(R.id.ll_download)?.visibility = View.GONE
        }
    }

    override fun onCancel(task: DownloadTask?) {
        JSSLogUtils.d("download onCancel")
        JSSThreadUtils.runOnUiThread {
            fragment.view?.findViewById<LinearLayout>(R.id.ll_download)?.visibility = View.GONE
        }
    }

    override fun onDownloading(task: DownloadTask?) {
        JSSLogUtils.d("download onDownloading")
        JSSThreadUtils.runOnUiThread {
            // toInt truncates the percentage, so 42.9 is shown as "42%".
            fragment.view?.findViewById<TextView>(R.id.tv_load_percent)?.text = "${task?.percent?.toInt()}%"
        }
    }

    override fun onCompleted(task: DownloadTask?) {
        JSSLogUtils.d("download onCompleted")
        JSSThreadUtils.runOnUiThread {
            // Panel is hidden before handing off to ring setting; once the screen is gone the
            // ring is not set.
            val llDownload = fragment.view?.findViewById<LinearLayout>(R.id.ll_download) ?: return@runOnUiThread
            llDownload.visibility = View.GONE
            fragment.toRing()
        }
    }

    /**
     * Preparing only logs. The panel first becomes visible in onStart.
     */
    override fun onPrepare(task: DownloadTask?) {
        JSSLogUtils.d("download onPrepare")
    }

    override fun onAlreadyDownload() {
        JSSLogUtils.d("download onAlreadyDownload")
        // Unlike onCompleted, this skips the UI-thread hop and the view check, and it never
        // touches the panel.
        fragment.toRing()
    }
}
