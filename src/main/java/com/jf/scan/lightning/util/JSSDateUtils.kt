package com.jf.scan.lightning.util

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 时间格式化
 */
object JSSDateUtils {
    //毫秒转为 yyyy-MM-dd HH:mm:ss, 用于扫描文件的名称与列表时间
    fun convertMsToDate(ms: Long?): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(ms ?: 0L))

    //文件最后修改时间
    fun getFileLastModifiedTime(file: File): String = convertMsToDate(file.lastModified())
}
