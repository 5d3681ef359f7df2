/*
 * Throttles clicks by keeping the last tap time in each view's click_time tag; click drops taps
 * within 500 ms of the previous one. Every tap, including a dropped one, stores its time and
 * restarts the window.
 */
package com.jf.scan.lightning.ext

import android.app.Activity
import android.view.View
import com.jf.scan.lightning.R

private const val CLICK_DELAY = 500L

/**
 * 防重复点击: 同一个 View 两次点击间隔不足 500ms 时返回 false
 */
fun View.clickEnable(): Boolean {
    val now = System.currentTimeMillis()
    val last = getTag(R.id.click_time) as? Long ?: 0L
    setTag(R.id.click_time, now)
    return now - last >= CLICK_DELAY
}

fun <T : View> T.click(block: (T) -> Unit) = setOnClickListener {
    if (clickEnable()) {
        @Suppress("UNCHECKED_CAST")
        block(it as T)
    }
}

fun Activity.getAppTheme(): Int = R.style.AppTheme
