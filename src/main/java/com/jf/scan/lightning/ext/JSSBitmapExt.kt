/*
 * Collects bitmap and file helpers: PNG saving, reading EXIF orientation as degrees, matrix
 * rotation, a translucent red text watermark and file copying. The save, EXIF and copy helpers
 * catch exceptions and return false, 0 or -1 instead. The String and Bitmap receiver forms forward
 * to the top-level functions under their own JVM names.
 */
package com.jf.scan.lightning.ext

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.FileOutputStream

/**
 * 图片文件的读写、旋转与水印
 */

//保存为 PNG, 成功返回 true
fun saveBitmap(bitmap: Bitmap, file: File): Boolean = try {
    FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
} catch (e: Exception) {
    false
}

//照片 EXIF 中记录的旋转角度
fun readPictureDegree(path: String): Int = try {
    // Any orientation other than the three rotations, including flips or a missing tag, reads as
    // 0.
    when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
        ExifInterface.ORIENTATION_ROTATE_90 -> 90
        ExifInterface.ORIENTATION_ROTATE_180 -> 180
        ExifInterface.ORIENTATION_ROTATE_270 -> 270
        else -> 0
    }
} catch (e: Exception) {
    0
}

/**
 * Without this name, the extension and the top-level function would both compile to
 * readPictureDegree(String) and clash on the JVM.
 */
@JvmName("readDegree")
fun String.readPictureDegree(): Int = readPictureDegree(this)

//按角度旋转, 用于纠正 EXIF 方向
fun rotateBitmap(bitmap: Bitmap?, degree: Int): Bitmap? = bitmap?.let { rotaingImageView(degree, it) }

@JvmName("rotate")
fun Bitmap.rotateBitmap(degree: Int): Bitmap? = rotateBitmap(this, degree)

//旋转 angle 度 (负数为向左)
fun rotaingImageView(angle: Int, bitmap: Bitmap): Bitmap? {
    val matrix = Matrix()
    matrix.postRotate(angle.toFloat())
    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
}

//在图片右下角画上水印文字
fun drawTextToBitmap(context: Context, bitmap: Bitmap, text: String): Bitmap? {
    val marked = bitmap.copy(Bitmap.Config.ARGB_8888, true) ?: return null
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    paint.color = Color.argb(160, 255, 0, 0)
    // Text size scales with the image: a 1000-pixel-wide bitmap gets 50-pixel text, and 12 is the
    // floor for narrow images.
    paint.textSize = maxOf(12f, marked.width / 20f)
    val bounds = Rect()
    paint.getTextBounds(text, 0, text.length, bounds)
    val margin = paint.textSize / 2
    // Puts the text's right edge half a text size from the right border, with its baseline half a
    // text size above the bottom.
    Canvas(marked).drawText(text, marked.width - bounds.width() - margin, marked.height - margin, paint)
    return marked
}

//拷贝文件, 成功返回 0, 失败返回 -1
fun copySdcardFile(fromFile: String?, toFile: String): Int = try {
    File(fromFile!!).copyTo(File(toFile), true)
    0
} catch (e: Exception) {
    -1
}

@JvmName("copyTo")
fun String.copySdcardFile(toFile: String): Int = copySdcardFile(this, toFile)
