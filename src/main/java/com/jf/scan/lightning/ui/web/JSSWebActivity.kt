/*
 * Shows an agreement page in a WebView, picking the page from a key passed in the launch extras.
 * onCreate sets the layout, portrait orientation and status bar, then initData reads the extras
 * into mUrl, mInitTitle and mType, and initViewsAndEvents sets up the WebView. With type 0 it
 * first fetches agreement URLs from the server and stores each one in MMKV under a key chosen by
 * protocol type, then loadWebView loads the stored URL for mUrl. With any other type it loads the
 * stored URL at once and fetches only when that stored value is empty. Titles reported by the page
 * replace the header text, and the back button or back key closes the screen.
 */
package com.jf.scan.lightning.ui.web

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.jf.scan.lightning.R
import com.jf.scan.lightning.api.JSSApiResult
import com.jf.scan.lightning.api.JSSRetrofitClient
import com.jf.scan.lightning.api.NEW_URL
import com.jf.scan.lightning.bean.JSSFastAgreementConfig
import com.jf.scan.lightning.util.ActivityUtil
import com.jf.scan.lightning.util.JSSMmkvUtil
import com.jf.scan.lightning.util.JSSStatusBarUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import com.gyf.immersionbar.ImmersionBar

class JSSWebActivity : AppCompatActivity() {
    /**
     * Holds a key such as "user_agreement", not an address; it is matched against the four MMKV
     * keys in loadWebView and initViewsAndEvents.
     */
    var mUrl: String? = null
    var mInitTitle: String? = null
    /**
     * 0 forces a server fetch before loading; any other value tries the cached URL first.
     */
    var mType = 0

    /**
     * onResume reloads this address each time the screen resumes, whenever it is non-empty.
     */
    var redirect_url: String? = null

    /**
     * Copies each title reported by the page into the header TextView, replacing the initial
     * title; the !! throws if the layout has no tv_title.
     */
    val webChomrClient: WebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            val tvTitle = findViewById<TextView>(R.id.tv_title)!!
            tvTitle.text = title
        }
    }

    /**
     * Setting any WebViewClient makes links load inside this WebView instead of being handed to
     * another app.
     */
    val webClien: WebViewClient = object : WebViewClient() {

    }

    /**
     * Stores protocolType 1, 2, 7 and 8 URLs under the privacy, user, SDK list and detailed list
     * keys; other types, null entries and null types are skipped. Exceptions are swallowed and
     * loadWebView still runs, so a failed request falls back to whatever URL is already stored, or
     * to the error page.
     */
    private fun getAgreementList() {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val apiService = JSSRetrofitClient(NEW_URL).service
                val result = apiService.getAgreementConfig() as JSSApiResult<List<JSSFastAgreementConfig?>?>
                // Only code 200 with non-null data writes anything; otherwise the values already
                // in MMKV are kept.
                if (result.code == 200 && result.data != null) {
                    for (config in result.data!!) {
                        if (config != null && config.protocolType != null && config.protocolType == 1) {
                            JSSMmkvUtil.set(
                                "privacy_agreement",
                                config.protocolUrl
                            )
                        }
                        if (config != null && config.protocolType != null && config.protocolType == 2) {
                            JSSMmkvUtil.set(
                                "user_agreement",
                                config.protocolUrl
                            )
                        }
                        if (config != null && config.protocolType != null && config.protocolType == 7) {
                            JSSMmkvUtil.set(
                                "sdk_list_agreement",
                                config.protocolUrl
                            )
                        }
                        if (config != null && config.protocolType != null && config.protocolType == 8) {
                            JSSMmkvUtil.set(
                                "detailed_list_agreement",
                                config.protocolUrl
                            )
                        }
                    }
                }
            } catch (e: Exception) {
            }

            // Runs after both success and failure, so the screen always loads some page.
            loadWebView()
        }
    }

    /**
     * Without extras, mUrl stays null and mType stays 0, so getAgreementList runs and loadWebView
     * falls through to the error page.
     */
    private fun initData() {
        val extras = intent.extras
        if (extras != null) getBundleExtras(extras)
        initViewsAndEvents()
    }

    /**
     * Must run before any loadUrl call, because it installs the clients and settings used by every
     * load.
     */
    @SuppressLint("JavascriptInterface")
    private fun initWebView() {
        val webView =
            findViewById<WebView>(R.id.webView)
        val webSettings = webView.getSettings()

        //启用javascript
        webSettings.setJavaScriptEnabled(true)

        //开启DOM存储功能
        webSettings.setDomStorageEnabled(true)

        //设置WebViewClient
        webView.setWebViewClient(webClien)


        //设置WebChromeClient类
        webView.setWebChromeClient(webChomrClient)

        // Lets page script open windows without a user gesture.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true)

        //缓存模式，这里使用的是不加载缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE)

        webSettings.setSupportZoom(true) //是否可以缩放

        // Together with SINGLE_COLUMN, this fits wide content to the screen width instead of
        // showing it at desktop size.
        webSettings.setUseWideViewPort(true)

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)

        webSettings.setDisplayZoomControls(true) //显示原生的缩放控件

        webSettings.setDefaultFontSize(12)


        // setWebContentsDebuggingEnabled exists only from API 19, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //4.4
            // Remote debugging only in a debuggable (development) build.
            WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        }
        // Exposes this activity to page script as window.android; from API 17, script can call
        // only methods marked @JavascriptInterface.
        webView.addJavascriptInterface(
            this,
            "android"
        ) //给JS添加对象，第一个是对象，第二个是对象名


    }

    /**
     * Each of the four known keys loads its stored URL and returns, so the last line runs only for
     * a null or unrecognised key. An empty stored value loads the fixed error address; for
     * example, "privacy_agreement" with nothing stored ends on the error page.
     */
    private fun loadWebView() {
        if (mUrl != null) {
            when (mUrl) {
                "user_agreement" -> {
                    if (!JSSMmkvUtil.getString("user_agreement").isNullOrEmpty()) {
                        findViewById<WebView>(R.id.webView)?.loadUrl(
                            JSSMmkvUtil.getString("user_agreement")
                                .toString()
                        )
                    } else {
                        findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                    }
                    return
                }
                "detailed_list_agreement" -> {
                    if (!JSSMmkvUtil.getString("detailed_list_agreement").isNullOrEmpty()) {
                        findViewById<WebView>(R.id.webView)?.loadUrl(
                            JSSMmkvUtil.getString("detailed_list_agreement")
                                .toString()
                        )
                    } else {
                        findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                    }
                    return
                }
                "privacy_agreement" -> {
                    if (!JSSMmkvUtil.getString("privacy_agreement").isNullOrEmpty()) {
                        findViewById<WebView>(R.id.webView)?.loadUrl(
                            JSSMmkvUtil.getString("privacy_agreement")
                                .toString()
                        )
                    } else {
                        findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                    }
                    return
                }
                "sdk_list_agreement" -> {
                    if (!JSSMmkvUtil.getString("sdk_list_agreement").isNullOrEmpty()) {
                        findViewById<WebView>(R.id.webView)?.loadUrl(
                            JSSMmkvUtil.getString("sdk_list_agreement")
                                .toString()
                        )
                    } else {
                        findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                    }
                    return
                }
            }
        }
        // Reached for a null mUrl or one matching no key, including the "" default from
        // getBundleExtras.
        findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
    }

    private fun setLayoutId(): Int {
        return R.layout.duod_app_web_activity_sup
    }

    /**
     * Missing extras default to "" and 0; "" matches no key, so a type-0 launch without a URL ends
     * on the error page.
     */
    fun getBundleExtras(extras: Bundle) {
        mUrl = extras.getString(JSSWebHelper.ARG_URL, "")
        mInitTitle = extras.getString(JSSWebHelper.ARG_TITLE, "")
        mType = extras.getInt(JSSWebHelper.ARG_TYPE, 0)
    }

    /**
     * Dark status bar icons on a white bar.
     */
    fun initImmersionBar() {
        val statusBar = ImmersionBar.with(this)
        statusBar.statusBarDarkFont(true)
        statusBar.statusBarColor(R.color.white)
        statusBar.init()
    }

    fun initLisenter() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    /**
     * With a non-zero type and a cached URL, the page loads with no network call; an empty cache
     * calls getAgreementList, which ends in loadWebView. With a non-zero type and an unrecognised
     * key, nothing is loaded.
     */
    fun initViewsAndEvents() {
        JSSStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        JSSStatusBarUtil.darkMode(this, true)
        initWebView()
        if (mType == 0) {
            getAgreementList()
        } else {
            if (mUrl != null) {
                when (mUrl) {
                    "user_agreement" -> {
                        if (!JSSMmkvUtil.getString("user_agreement").isNullOrEmpty()) {
                            findViewById<WebView>(R.id.webView)?.loadUrl(
                                JSSMmkvUtil.getString("user_agreement")
                                    .toString()
                            )
                        } else {
                            getAgreementList()
                        }
                    }
                    "detailed_list_agreement" -> {
                        if (!JSSMmkvUtil.getString("detailed_list_agreement").isNullOrEmpty()) {
                            findViewById<WebView>(R.id.webView)?.loadUrl(
                                JSSMmkvUtil.getString("detailed_list_agreement")
                                    .toString()
                            )
                        } else {
                            getAgreementList()
                        }
                    }
                    "privacy_agreement" -> {
                        if (!JSSMmkvUtil.getString("privacy_agreement").isNullOrEmpty()) {
                            findViewById<WebView>(R.id.webView)?.loadUrl(
                                JSSMmkvUtil.getString("privacy_agreement")
                                    .toString()
                            )
                        } else {
                            getAgreementList()
                        }
                    }
                    "sdk_list_agreement" -> {
                        if (!JSSMmkvUtil.getString("sdk_list_agreement").isNullOrEmpty()) {
                            findViewById<WebView>(R.id.webView)?.loadUrl(
                                JSSMmkvUtil.getString("sdk_list_agreement")
                                    .toString()
                            )
                        } else {
                            getAgreementList()
                        }
                    }
                }
            }
        }
        // Reached on every path, so the back button always works.
        initLisenter()
    }

    /**
     * setContentView must come before initData, because every later step looks up views with
     * findViewById.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        try {
            // Failures here are ignored, so the screen still opens without a fixed orientation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        } catch (e: Exception) {
        }
        // Registered here and removed through finishActivity in onDestroy.
        ActivityUtil.INSTANCE.addActivity(this)
        initImmersionBar()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityUtil.INSTANCE.finishActivity(this)
        try {
            // Child views are removed before destroy, and any exception from either call is
            // ignored.
            findViewById<WebView>(R.id.webView)?.removeAllViews()
            findViewById<WebView>(R.id.webView)?.destroy()
        } catch (e: Exception) {
        }
    }

    /**
     * Back closes the screen instead of stepping back through web history; super is still called
     * afterwards.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // resumeTimers restarts script timers for all WebViews in the process, and onResume
        // resumes this one.
        findViewById<WebView>(R.id.webView).resumeTimers()
        findViewById<WebView>(R.id.webView).onResume()
        if (!TextUtils.isEmpty(redirect_url)) {
            findViewById<WebView>(R.id.webView).loadUrl(redirect_url!!);
        }
    }
}
