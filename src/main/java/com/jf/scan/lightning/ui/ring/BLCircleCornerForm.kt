package com.jf.scan.lightning.ui.ring

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.squareup.picasso.Transformation

/**
 * 圆角图片: 按 radius 像素裁出圆角
 */
class BLCircleCornerForm(private val radius: Int) : Transformation {

    override fun transform(source: Bitmap): Bitmap {
        val output = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val rect = RectF(0f, 0f, source.width.toFloat(), source.height.toFloat())
        Canvas(output).drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)
        // Picasso expects a transformation that returns a new bitmap to recycle its source.
        source.recycle()
        return output
    }

    /**
     * Picasso caches results by this key, so each radius gets its own cache entry.
     */
    override fun key(): String = "corner$radius"
}
