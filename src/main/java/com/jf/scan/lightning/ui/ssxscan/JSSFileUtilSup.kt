package com.jf.scan.lightning.ui.ssxscan

import android.content.Context
import java.io.File

/**
 * 应用自己的图片目录: 拍摄、拷贝、裁剪、旋转与水印后的图片都存在这里
 */
object JSSFileUtilSup {
    fun getSaveFile(context: Context, name: String): File {
        val dir = File(context.getExternalFilesDir(null) ?: context.filesDir, "scan")
        dir.mkdirs()
        return File(dir, name)
    }
}
