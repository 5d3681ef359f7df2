package com.jf.scan.lightning.ui.phonecool

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A label such as "20%" that counts from the number it shows to the new one instead of jumping;
 * text without a leading number is set at once.
 */
class AllNumberAnimTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private var animator: ValueAnimator? = null

    fun setText(text: String) {
        animator?.cancel()
        val from = leadingNumber(getText().toString())
        val to = leadingNumber(text)
        if (from == null || to == null) {
            super.setText(text)
            return
        }
        // The suffix is whatever follows the number, e.g. going from "20%" to "85%" counts 20 up
        // to 85 and keeps "%".
        val suffix = text.substring(to.toString().length)
        animator = ValueAnimator.ofInt(from, to).setDuration(500).apply {
            addUpdateListener { super.setText("${it.animatedValue}$suffix") }
            start()
        }
    }

    /**
     * Reads the digits before the first non-digit; no digits, or a value too large for Int, gives
     * null.
     */
    private fun leadingNumber(text: String) = text.takeWhile { it.isDigit() }.toIntOrNull()
}
