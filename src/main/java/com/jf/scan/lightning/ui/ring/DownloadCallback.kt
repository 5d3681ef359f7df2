package com.jf.scan.lightning.ui.ring

/**
 * Callbacks of one file download: start, progress, the saved path or the error.
 */
interface DownloadCallback {
    fun onStarted()
    /**
     * Reports the progress value together with the bytes received so far and the total size.
     */
    fun onProgress(progress: Int, byteCount: Long, totalBytes: Long)
    fun onSuccess(videoPath: String?)
    fun onFailure(error: String?)
}
