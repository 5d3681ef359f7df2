/*
 * Reacts to download-task events by toggling the fragment's ll_download panel and its percent
 * text: onStart shows the panel, and onCancel, onPause, onError and onCompleted hide it.
 * onDownloading rewrites the percentage. Control passes to fragment.toRing() when the file already
 * exists or a download completes. onPrepare only logs.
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

/**
 * Download callbacks for the ring fragment. Every view update is posted to the UI thread, and
 * does nothing if the fragment's view is gone when it runs.
 */
class RingDownloadListener(val fragment: BLRingFragment) : IDownloadTaskListener{
    override fun onAlreadyDownload() {
        JSSLogUtils.d("download onAlreadyDownload")
        // Runs on the caller's thread without posting, unlike the callbacks that touch views.
        fragment.toRing()
    }

    override fun onCancel(task: DownloadTask?) {
        JSSLogUtils.d("download onCancel")
        JSSThreadUtils.runOnUiThread {
            val llDownload = fragment.view?.findViewById<LinearLayout>(R.id.ll_download)
            llDownload?.visibility = View.GONE
        }
    }

    override fun onCompleted(task: DownloadTask?) {
        JSSLogUtils.d("download onCompleted")
        JSSThreadUtils.runOnUiThread {
            // Returns early when the view is gone, so toRing() runs only while the fragment still
            // has a view.
            val llDownload = fragment.view?.findViewById<LinearLayout>(R.id.ll_download) ?: return@runOnUiThread
            llDownload.visibility = View.GONE
            fragment.toRing()
        }
    }

    override fun onDownloading(task: DownloadTask?) {
        JSSLogUtils.d("download onDownloading")
        JSSThreadUtils.runOnUiThread {
            val tv_load_percent = fragment.view?.findViewById<TextView>(R.id.tv_load_percent)
            // A null task or percent renders as "null%", since the string template prints null as
            // text.
            tv_load_percent?.text = "${task?.percent?.toInt()}%"
        }
    }

    override fun onError(task: DownloadTask?, errorCode: Int) {
        JSSLogUtils.d("download onError")
        JSSThreadUtils.runOnUiThread {
            // With no attached activity the whole block is skipped, including hiding the panel.
            val activity = fragment.activity ?: return@runOnUiThread
            // The toast appears only when the network is down; other failures just hide the panel.
            if (!isInternetAvailable()) {
                Toast.makeText(activity, "网络连接异常！", Toast.LENGTH_LONG).show()
            }
            val llDownload = fragment.view?.findViewById<LinearLayout>(R.id.ll_download)
            llDownload?.visibility = View.GONE
        }
    }

    override fun onPause(task: DownloadTask?) {
        JSSLogUtils.d("download onPause")
        JSSThreadUtils.runOnUiThread {
            val llDownload = fragment.view?.findViewById<LinearLayout>(R.id.ll_download)
            llDownload?.visibility = View.GONE
        }
    }

    override fun onPrepare(task: DownloadTask?) {
        JSSLogUtils.d("download onPrepare")
    }

    override fun onStart(task: DownloadTask?) {
        JSSLogUtils.d("download onStart")
        JSSThreadUtils.runOnUiThread {
            val llDownload = fragment.view?.findViewById<LinearLayout>(R.id.ll_download)
            llDownload?.visibility = View.VISIBLE
        }
    }
}
