package com.jf.scan.lightning.util

import android.util.Log

/**
 * 日志
 */
object JSSLogUtils {
    private const val TAG = "lightning"

    fun d(msg: String) {
        Log.d(TAG, msg)
    }

    fun e(msg: String) {
        Log.e(TAG, msg)
    }

    fun eTag(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
