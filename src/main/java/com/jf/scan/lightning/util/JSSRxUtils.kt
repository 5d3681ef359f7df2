package com.jf.scan.lightning.util

import android.view.View
import com.jf.scan.lightning.ext.clickEnable

/**
 * 防重复点击
 */
object JSSRxUtils {
    fun interface OnEvent {
        fun onEventClick()
    }

    fun doubleClick(view: View, onEvent: OnEvent) {
        view.setOnClickListener {
            if (it.clickEnable()) {
                onEvent.onEventClick()
            }
        }
    }
}
