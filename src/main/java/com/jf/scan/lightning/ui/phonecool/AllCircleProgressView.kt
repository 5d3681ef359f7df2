package com.jf.scan.lightning.ui.phonecool

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.jf.scan.lightning.R

/**
 * A ring: the background circle, and over it an arc from the top, clockwise, for progress out of
 * 100.
 */
class AllCircleProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    /**
     * 12 dp in pixels, so the ring keeps its thickness on every screen, e.g. 36 px at density 3.
     */
    private val ringWidth = 12 * resources.displayMetrics.density
    private val backgroundPaint = ringPaint(ContextCompat.getColor(context, R.color.color_E8F0FF))
    private val progressPaint = ringPaint(ContextCompat.getColor(context, R.color.colorPrimary))
    private val bounds = RectF()
    private var progress = 0f
    private var animator: ValueAnimator? = null

    private fun ringPaint(color: Int) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = ringWidth
        strokeCap = Paint.Cap.ROUND
        this.color = color
    }

    fun setBackgroundCircleColor(color: Int) {
        backgroundPaint.color = color
        invalidate()
    }

    fun setProgressColor(color: Int) {
        progressPaint.color = color
        invalidate()
    }

    fun setProgress(progress: Float, animate: Boolean) {
        // Any running animation is cancelled first, so two animators never write progress at once.
        animator?.cancel()
        if (!animate) {
            this.progress = progress
            invalidate()
            return
        }
        // Starts from the value shown now, so a call during an animation continues from there
        // instead of jumping.
        animator = ValueAnimator.ofFloat(this.progress, progress).setDuration(800).apply {
            addUpdateListener {
                this@AllCircleProgressView.progress = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The stroke is centred on the path, so insetting by half its width keeps the ring inside
        // the view; a 36 px ring sits 18 px in.
        val inset = ringWidth / 2
        bounds.set(inset, inset, width - inset, height - inset)
        canvas.drawArc(bounds, 0f, 360f, false, backgroundPaint)
        // -90 degrees starts at the top; progress 25 sweeps 90 degrees, and a sweep of 360 or more
        // draws the full ring.
        canvas.drawArc(bounds, -90f, 360f * progress / 100f, false, progressPaint)
    }
}
