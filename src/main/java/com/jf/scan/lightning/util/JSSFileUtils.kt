package com.jf.scan.lightning.util

import android.os.Environment
import java.io.File

/**
 * 文件读写
 */
object JSSFileUtils {
    //外部存储根目录, 导出的 PDF 与图片放在其下以应用名命名的文件夹
    fun getRootPath(): File = Environment.getExternalStorageDirectory()

    fun readFileByBytes(path: String): ByteArray = File(path).readBytes()
}
