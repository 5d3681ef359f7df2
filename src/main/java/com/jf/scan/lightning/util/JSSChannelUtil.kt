package com.jf.scan.lightning.util

import android.content.Context
import android.content.pm.PackageManager

/**
 * 渠道名: manifest 中 meta-data "CHANNEL" 的值, 没有时为 "official"
 */
object JSSChannelUtil {
    fun getChannel(context: Context): String {
        return try {
            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            info.metaData?.getString("CHANNEL") ?: "official"
        } catch (e: PackageManager.NameNotFoundException) {
            "official"
        }
    }
}
