/*
 * Wraps click handling so onLazyClick runs only for a non-null view whose clickEnable() check
 * passes.
 */
package com.jf.scan.lightning.ext

import android.view.View

interface OnLazyClickListener : View.OnClickListener {
    /*再次封装点击事件*/
    override fun onClick(v: View?) {

        if (null != v && v.clickEnable()) {
            onLazyClick(v)
        }

    }

    fun onLazyClick(v: View)
}
