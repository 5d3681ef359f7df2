/*
 * Runs a block on the main thread: at once when the caller is already on it, otherwise posted to a
 * Handler on the main looper.
 */
package com.jf.scan.lightning.util

import android.os.Handler
import android.os.Looper

/**
 * 切回主线程
 */
object JSSThreadUtils {
    private val handler = Handler(Looper.getMainLooper())

    fun runOnUiThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else handler.post(block)
    }
}
