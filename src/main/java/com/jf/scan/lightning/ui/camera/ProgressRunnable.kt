/*
 * Runs on the UI thread after each decoded photo and shows task.index as progress.
 */
package com.jf.scan.lightning.ui.camera

class ProgressRunnable(private val callback: CompressCallback) :
    Runnable {

    override fun run() {
        callback.task.activity.updateProgress(callback.task.index)
        // Only the last position dismisses the dialog and reloads the adapter.
        if (callback.position == callback.task.photo.paths!!.size - 1) {
            callback.task.activity.dialogGX?.dismiss()
            callback.task.activity.mAdapter.setNewInstance(callback.task.activity.marketPhotos!!.paths)
        }
    }
}
