/*
 * Collects text pieces in one SpannableStringBuilder through chained append calls. create then
 * sets that builder as the TextView's text and returns it, so all appends must come before it.
 */
package com.jf.scan.lightning.util

import android.text.SpannableStringBuilder
import android.widget.TextView

/**
 * 拼接文字并设置到 TextView
 */
class JSSSpanUtils private constructor(private val textView: TextView) {
    private val builder = SpannableStringBuilder()

    companion object {
        fun with(textView: TextView): JSSSpanUtils = JSSSpanUtils(textView)
    }

    fun append(text: CharSequence): JSSSpanUtils {
        builder.append(text)
        return this
    }

    fun create(): SpannableStringBuilder {
        textView.text = builder
        return builder
    }
}
