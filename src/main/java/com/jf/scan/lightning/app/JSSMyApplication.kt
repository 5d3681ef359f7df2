/*
 * Sets up the application process by initializing MMKV and giving each non-main process its own
 * WebView data directory. Only in the process named by PROCESSNAME does it go on to start Koin,
 * show the front notification, store the channel and, once the user has agreed, start Umeng
 * analytics. getProcessName reads the name from /proc/self/cmdline and feeds both the WebView
 * suffix and the main-process check. The activity lifecycle callbacks are registered only by
 * initSDK.
 */
package com.jf.scan.lightning.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebView
import com.jf.scan.lightning.config.JSSAppConfig
import com.jf.scan.lightning.ext.JSSFrontNotify
import com.jf.scan.lightning.util.JSSChannelUtil
import com.jf.scan.lightning.util.JSSMmkvUtil
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import kotlin.properties.Delegates
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import androidx.multidex.MultiDex

class JSSMyApplication : Application(), Application.ActivityLifecycleCallbacks {
    companion object {
        /**
         * Assigned first thing in onCreate; reading it before that throws, because
         * Delegates.notNull has no initial value.
         */
        var CONTEXT: Context by Delegates.notNull()
    }

    /**
     * Only a process whose name equals this string runs Koin, the notification, the config and the
     * SDK setup.
     */
    val PROCESSNAME = "com.jf.scan.lightning"

    override fun onCreate() {
        super.onCreate()
        CONTEXT = this.applicationContext

        MMKV.initialize(this)

        // Android9.0设置多进程WebView
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = getProcessName(this)
            // On Android 9+ WebView cannot share one data directory across processes, so every
            // process whose name differs from the package name gets its own suffix.
            if (packageName != processName) {
                WebView.setDataDirectorySuffix(processName!!)
            }
        }

        // TextUtils.equals treats a null name as unequal, so if cmdline could not be read, setup
        // stops here.
        if (!TextUtils.equals(PROCESSNAME, getProcessName(this))) {
            return
        }

        startKoin {
            androidLogger(Level.INFO)
            androidContext(this@JSSMyApplication)
            modules(appModule)
        }

        JSSFrontNotify.showNotification(this)
        initConfig()
        // Analytics start only when agreement is already recorded; otherwise initSDK is not run
        // from here.
        if (JSSAppConfig.isAgree()) {
            initSDK()
        }
    }

    private fun getProcessName(context: Context): String? {
        var processName: String? = null
        try {
            val reader =
                BufferedReader(FileReader(File("/proc/self/cmdline")))
            // The cmdline file is NUL-padded, so trim strips every char at or below a space; use
            // closes the reader.
            processName = reader.use { it.readLine() }.trim { it <= ' ' }
        } catch (throwable: Exception) {
            // Any read error leaves processName null, and null is returned.
            throwable.printStackTrace()
        }
        return processName
    }

    private fun initConfig() {
        // Stores the channel under the key dst_chl in MMKV, which onCreate initialized earlier.
        JSSMmkvUtil.set("dst_chl", JSSChannelUtil.getChannel(this))
    }

    override fun attachBaseContext(base: Context) {
        // MultiDex is installed here because attachBaseContext runs before onCreate and before
        // any other setup.
        super.attachBaseContext(base)
        MultiDex.install(base)
    }

    fun initSDK() {
        //预初始化
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", JSSChannelUtil.getChannel(this))
        //正式初始化
        UMConfigure.init(
            this
            , "YOUR_UMENG_APP_KEY"
            , JSSChannelUtil.getChannel(this)
            , UMConfigure.DEVICE_TYPE_PHONE
            , ""
        )
        //页面统计方式(自动模式)
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        UMConfigure.setProcessEvent(true)
        // Lifecycle callbacks are registered only here, so they are received only after initSDK
        // runs.
        registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
    }

    override fun onActivityResumed(activity: Activity) {
    }
}
