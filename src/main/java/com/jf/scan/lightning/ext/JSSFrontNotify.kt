/*
 * Sets up shared notification state: showNotification fetches the system NotificationManager and,
 * on API 26 and above, registers a low-importance channel before creating a builder bound to it.
 * Both results are kept in static fields, so showNotification must be called before builder or
 * notificationManager is read; they stay null until then, and each call replaces them.
 */
package com.jf.scan.lightning.ext

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import androidx.core.app.NotificationCompat

import com.jf.scan.lightning.R

object JSSFrontNotify {
    /**
     * 通知栏
     * @param builder [NotificationCompat.Builder]
     * @param notificationManager [NotificationManager]
     */
    @JvmField
    var builder: NotificationCompat.Builder? = null
    @JvmField
    var notificationManager: NotificationManager? = null

    @JvmStatic
    fun showNotification(application: Application) {
        notificationManager =
            application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        //Build.VERSION_CODES.O ：Android 版本  26
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = JSSConstans.appNotifa //这个id随便填写，但不能重复
            val appName = application.getString(R.string.app_name)
            //适用于通知声音、将要显示在系统应用信息中的一种类型
            val importance = NotificationManager.IMPORTANCE_LOW
            //创建通道
            val notificationChannel = NotificationChannel(channelId, appName, importance)
            //将通道添加到通知管理器中
            notificationManager!!.createNotificationChannel(notificationChannel)
            // The builder uses the same channel id that was just registered, since on API 26 and
            // above a notification posted to an unregistered channel is not shown.
            builder = NotificationCompat.Builder(application, channelId)
        } else {
            builder = NotificationCompat.Builder(application)
        }
    }
}
