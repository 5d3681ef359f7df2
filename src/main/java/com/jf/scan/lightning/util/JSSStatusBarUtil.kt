/*
 * Pushes views below the status bar by adding its height, read from the platform's
 * status_bar_height dimension, to their top padding. It also switches the status bar between dark
 * and light text through ImmersionBar.
 */
package com.jf.scan.lightning.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.gyf.immersionbar.ImmersionBar

/**
 * 沉浸式状态栏: 给顶部视图留出状态栏的高度, 切换状态栏文字深浅
 */
object JSSStatusBarUtil {
    private fun statusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // A missing resource gives id 0, so the height falls back to 0 and the padding stays as it
        // was.
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    //顶部内边距加上状态栏高度, 固定高度的视图同时加高
    fun setPaddingSmart(context: Context, view: View) {
        val height = statusBarHeight(context)
        val lp = view.layoutParams
        // Only a fixed positive height grows, e.g. 48px plus a 24px bar becomes 72px. match_parent
        // and wrap_content are negative values and keep their size.
        if (lp != null && lp.height > 0) {
            lp.height += height
            view.layoutParams = lp
        }
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }

    fun setPadding(context: Context, view: View) {
        view.setPadding(view.paddingLeft, view.paddingTop + statusBarHeight(context), view.paddingRight, view.paddingBottom)
    }

    fun darkMode(activity: Activity, dark: Boolean) {
        ImmersionBar.with(activity).statusBarDarkFont(dark).init()
    }
}
