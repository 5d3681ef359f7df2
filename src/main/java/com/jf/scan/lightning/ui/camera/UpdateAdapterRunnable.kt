/*
 * Replaces the adapter's data with the copyPhotos path list on the UI thread.
 */
package com.jf.scan.lightning.ui.camera

class UpdateAdapterRunnable(private val callback: CompressCallback) : Runnable {

    override fun run() {
        callback.task.activity.mAdapter.setNewInstance(callback.task.activity.copyPhotos!!.paths)
    }
}
