package com.jf.scan.lightning.util

import com.jf.scan.lightning.app.JSSMyApplication

/**
 * 应用信息
 */
object JSSAppUtils {
    fun getAppVersionName(): String {
        val context = JSSMyApplication.CONTEXT
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
