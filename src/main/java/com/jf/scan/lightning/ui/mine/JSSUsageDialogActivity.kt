/*
 * Shows a usage hint in a window anchored to the bottom, full width and wrapping its content
 * height, and plays the frame animation on its image view from creation until the activity is
 * destroyed.
 */
package com.jf.scan.lightning.ui.mine

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.jf.scan.lightning.R

class JSSUsageDialogActivity : AppCompatActivity() {
 private var drawable: AnimationDrawable? = null

 override fun onCreate(savedInstanceState: Bundle?) {
  super.onCreate(savedInstanceState)
  setContentView(R.layout.duod_activity_usage_dialog_sup)
  window.setGravity(Gravity.BOTTOM)
  val params = window.attributes
  params.width = ViewGroup.LayoutParams.MATCH_PARENT
  params.height = ViewGroup.LayoutParams.WRAP_CONTENT
  window.attributes = params
  val imageView = findViewById<ImageView>(R.id.iv_usage_anim)
  // The cast throws if the image's drawable is not an AnimationDrawable.
  drawable = imageView.drawable as AnimationDrawable
  drawable?.start()
 }

 override fun onDestroy() {
  super.onDestroy()
  drawable?.let {
   // Only a running animation is stopped.
   if (it.isRunning) {
    it.stop()
   }
  }
 }
}
