/*
 * Shows a splash screen and lets the user into MainActivity only after they accept the agreements.
 * initView first stores the agreement links, then either runs next() at once if consent was saved
 * earlier or shows JSSAgreementDialog. On agree, the dialog saves consent, runs initSDK and calls
 * next(). On delay, it finishes the activity. next() requests account values, creates launcher
 * shortcuts once on API 25 and up, and posts a 4000 ms task that opens MainActivity. onDestroy
 * drops that pending task.
 */
package com.jf.scan.lightning.ui.splash

import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent

import androidx.annotation.RequiresApi

import com.jf.scan.lightning.R
import com.jf.scan.lightning.api.JSSRetrofitClient
import com.jf.scan.lightning.api.NEW_URL
import com.jf.scan.lightning.app.JSSMyApplication
import com.jf.scan.lightning.config.JSSAppConfig
import com.jf.scan.lightning.ui.MainActivity
import com.jf.scan.lightning.ui.base.BaseJSSActivity
import com.jf.scan.lightning.util.JSSChannelUtil
import com.jf.scan.lightning.util.JSSLogUtils
import com.jf.scan.lightning.util.JSSMmkvUtil
import com.jf.scan.lightning.util.JSSSPUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import accountsdk.core.api.AccountInfoApi
import accountsdk.core.api.AccountInfoCallback

class SplashActivityZs : BaseJSSActivity(){

    /**
     * Holds the delayed go-main task posted by next(). onDestroy clears it.
     */
    private val mHandler = Handler()
    private val mGoMainTask = Runnable {
        JSSLogUtils.eTag("splash", "goMain")
        openHome()
    }

    override fun setLayoutId(): Int {
        return R.layout.duod_activity_splash_sup
    }

    /**
     * Builds the intent each launcher shortcut fires. It opens MainActivity with the extra
     * "intent" set to path_flag, for example "trans" for the first shortcut.
     */
    private fun createIntent(path_flag: String): Intent? {
        return Intent(this, MainActivity::class.java).apply {
            action = Intent.ACTION_MAIN
            flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("intent", path_flag)
        }
    }

    /**
     * Nothing is posted to this handler in this class. It is only cleared in onDestroy.
     */
    private val handler = Handler(Looper.getMainLooper())


    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    private fun  createShortcut() {
        // The "isShortcutCreated" flag is written only after dynamicShortcuts is assigned. If an
        // exception is thrown first, the flag stays false and a later launch tries again.
        try {
            if (!JSSSPUtils.getInstance().getBoolean("isShortcutCreated", false)) {
                val shortcutManager = getSystemService(ShortcutManager::class.java)
                val shortcuts: MutableList<ShortcutInfo> = ArrayList()
                // The shortLabel argument becomes the shortcut id, so each id here is the label
                // text. Ranks set the launcher order: lower ranks come first, so "文档扫描" (rank 0)
                // comes before "文字提取" (rank 1).
                createShortcutInfo("拍照翻译", "拍照翻译", 2, R.mipmap.icon_trans, "trans")?.let { shortcuts.add(it) }
                createShortcutInfo("文字提取", "文字提取", 1, R.mipmap.ic_wztq, "wztq")?.let { shortcuts.add(it) }
                createShortcutInfo("二维码扫描", "二维码扫描", 3, R.mipmap.ic_qr, "ewmsm")?.let { shortcuts.add(it) }
                createShortcutInfo("文档扫描", "文档扫描", 0, R.mipmap.ic_do, "DCScan")?.let { shortcuts.add(it) }
                // Assigning dynamicShortcuts replaces the whole dynamic set. If shortcutManager is
                // null, nothing is published but the flag is still saved.
                shortcutManager?.dynamicShortcuts = shortcuts
                JSSSPUtils.getInstance().put("isShortcutCreated", true)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    private fun createShortcutInfo(
        shortLabel: String,
        longLabel: String,
        rank: Int,
        resId: Int,
        intentPath: String
    ): ShortcutInfo? {
        // Stays null below API 25, and callers skip a null result. The longLabel argument fills
        // both the short and the long label.
        var shortcutInfo: ShortcutInfo? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            createIntent(intentPath)?.let {
                shortcutInfo = ShortcutInfo.Builder(this, shortLabel)
                    .setShortLabel(longLabel)
                    .setLongLabel(longLabel)
                    .setRank(rank)
                    .setIcon(Icon.createWithResource(this, resId))
                    .setIntent(it)
                    .build()
            }
        }
        return shortcutInfo
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Runs on every launch, before and regardless of the consent check.
        getAgreementList()
        if (JSSAppConfig.isAgree()) {
            next()
        } else {
            JSSAgreementDialog.showAgreementDialog(this, object: JSSAgreementDialog.AgreementCallBack{
                override fun onAgree() {
                    // Consent is saved before initSDK runs, and next() runs only after both.
                    JSSAppConfig.saveAgreement(true)
                  (JSSMyApplication.CONTEXT as JSSMyApplication).initSDK()
                    next()
                }

                override fun onDelay() {
                    // Declining closes the splash without ever reaching MainActivity.
                    finish()
                }
            })
        }
    }

    /**
     * Fire-and-forget: next() does not wait for these callbacks. Each callback stores its values
     * in MMKV under fixed keys, and the zijieInfro values go under the "huoshan_" keys.
     */
    private fun getAccountInfro() {
        AccountInfoApi.requestAccount("YOUR_APP_ID", false,
            "examplecorp", object : AccountInfoCallback() {
                override fun baiduInfro(
                    baidu_ak: String,
                    baidu_sk: String
                ) {
                    JSSMmkvUtil.set("baidu_ak", baidu_ak);
                    JSSMmkvUtil.set("baidu_sk", baidu_sk);
                }

                override fun jishuInfro(jishu_appkey: String) {
                    JSSMmkvUtil.set("appkey", jishu_appkey)
                }

                override fun zijieInfro(
                    zijie_ak: String,
                    zijie_sk: String
                ) {
                    JSSMmkvUtil.set("huoshan_ak", zijie_ak);
                    JSSMmkvUtil.set("huoshan_sk", zijie_sk);
                }

            }
        )
    }

    private fun getAgreementList() {
        // The "baidu" channel gets fixed links and returns without any network call.
        val channel: String = JSSChannelUtil.getChannel(this)
        if (channel.equals("baidu")) {
            JSSMmkvUtil.set("privacy_agreement","https://h5.examplecorp.example/protocol-config/YOUR_APP_ID/eb3d5a15ea7e406e828d6fee9c7e55a4.html");
            JSSMmkvUtil.set("user_agreement","https://h5.examplecorp.example/protocol-config/YOUR_APP_ID/9375e62c9d864aa19d436eae68596f4c.html");
            JSSMmkvUtil.set("sdk_list_agreement","https://h5.samplecorp.example/protocol-config/comm/422d7ea39afe448898c771c2d5652ef5.html");
            JSSMmkvUtil.set("detailed_list_agreement","https://h5.samplecorp.example/protocol-config/comm/30e43258fc7541edb9b37721a28d9364.html");
            return
        }
        // This scope is not tied to the activity, so the request can finish after the splash has
        // closed. Results are used only when code is 200 and data is non-null.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val service =
                    JSSRetrofitClient(NEW_URL).service
                val result = service.getAgreementConfig()
                if (result.code == 200) {
                    if (result.data != null) {
                        for (config in result.data!!) {
                            // protocolType 1, 2, 7 and 8 map to the privacy, user, SDK-list and
                            // detailed-list keys. Null entries and other types are ignored. If two
                            // entries share a type, the later one overwrites the earlier.
                            if (config != null && config.protocolType != null && config.protocolType == 1) {
                                JSSMmkvUtil.set("privacy_agreement", config.protocolUrl)
                            }
                            if (config != null && config.protocolType != null && config.protocolType == 2) {
                                JSSMmkvUtil.set("user_agreement", config.protocolUrl)
                            }
                            if (config != null && config.protocolType != null && config.protocolType == 7) {
                                JSSMmkvUtil.set("sdk_list_agreement", config.protocolUrl)
                            }
                            if (config != null && config.protocolType != null && config.protocolType == 8) {
                                JSSMmkvUtil.set("detailed_list_agreement", config.protocolUrl)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // ignored: the stored agreement links stay as they are
            }
        }
    }

    override fun initData() {
    }


    /**
     * MainActivity opens after a fixed 4000 ms, whether or not the account request has finished.
     */
    fun next() {
        getAccountInfro()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            createShortcut()
        }
        mHandler.postDelayed(mGoMainTask, 4000)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the pending callbacks stops openHome from starting MainActivity after the
        // splash is destroyed.
        handler.removeCallbacksAndMessages(null)
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true consumes Back, so the user cannot leave the splash with it. Other keys
        // get the default handling.
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    private fun openHome() {
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Unlike the shortcut intents, which carry "intent", this launch carries "tag" = "splash".
        // finish() then removes the splash from the back stack.
        intent.putExtra("tag", "splash")
        startActivity(intent)
        finish()
    }
}
