/*
 * Toggles the soft keyboard through the input method manager with the forced-show flag, using the
 * view only for its context.
 */
package com.jf.scan.lightning.ext

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

//弹出软键盘, 供随后显示的输入框输入
fun View.showSoftInput() {
    val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
}
