/*
 * Shows a short toast from any thread with the application context. It always posts to the main
 * looper, even when the caller is already there.
 */
package com.jf.scan.lightning.util

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.jf.scan.lightning.app.JSSMyApplication

/**
 * 短提示, 可在任意线程调用
 */
object JSSToastUtils {
    @JvmStatic
    fun showShort(message: String?) {
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(JSSMyApplication.CONTEXT, message, Toast.LENGTH_SHORT).show()
        }
    }
}
