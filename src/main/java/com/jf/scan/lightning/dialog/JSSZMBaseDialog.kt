/*
 * Gives the app's dialogs a shared lifecycle. onCreate sets the subclass layout, clears the window
 * background, sizes the width to a fraction of the screen, then calls init, so subclasses look up
 * views only after setContentView. onStart runs the optional enter animation on the first child of
 * the content view, and dismiss plays the optional exit animation before really closing.
 */
package com.jf.scan.lightning.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.jf.scan.lightning.R

/**
 * 对话框基类: 子类给出布局、宽度占屏幕的比例与进出动画, 在 init 中绑定控件
 */
abstract class JSSZMBaseDialog(context: Context) : android.app.Dialog(context, R.style.UpdateDialog) {

    abstract fun getContentViewId(): Int

    abstract fun init()

    abstract fun setWidthScale(): Float

    abstract fun setEnterAnim(): AnimatorSet?

    abstract fun setExitAnim(): AnimatorSet?

    private val contentView: View? get() = findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentViewId())
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // For example, a 1080-pixel-wide screen with scale 0.8 gives an 864-pixel window, and
            // the height wraps the content.
            val width = (context.resources.displayMetrics.widthPixels * setWidthScale()).toInt()
            it.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        init()
    }

    override fun onStart() {
        super.onStart()
        setEnterAnim()?.apply {
            setTarget(contentView)
            start()
        }
    }

    override fun dismiss() {
        val exit = setExitAnim()
        // With no exit animation, or when the dialog is not showing, it closes at once. Otherwise
        // the real dismiss waits for onAnimationEnd.
        if (exit == null || !isShowing) {
            super.dismiss()
            return
        }
        exit.setTarget(contentView)
        exit.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super@JSSZMBaseDialog.dismiss()
            }
        })
        exit.start()
    }
}

typealias JSSBaseDialog = JSSZMBaseDialog
