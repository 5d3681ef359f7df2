/*
 * Hosts a WebView page: initData reads the "url" and "title" extras, then initViewsAndEvents pads
 * and darkens the status bar, configures the WebView and loads the URL only when it is non-empty,
 * and wires the back icon. The header title follows each page's own title through the chrome
 * client. Pages can call goMain on the object exposed to JavaScript as "android", which returns
 * RESULT_OK and closes the screen. A static webLoadCallBack lives in the companion and is reset to
 * null whenever the activity finishes.
 */
package com.jf.scan.lightning.ui.ring

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.jf.scan.lightning.R
import com.jf.scan.lightning.ui.base.BaseJSSActivity
import com.jf.scan.lightning.ui.web.JSSWebHelper
import com.jf.scan.lightning.util.JSSStatusBarUtil
import kotlinx.android.synthetic.main.yd_app_web_activity_sup.*

class BLH5Activity : BaseJSSActivity() {

    private var mUrl: String? = null
    private var mInitTitle: String? = null
    private var redirect_url: String? = null
    var isLoad: Boolean = false


    companion object {

        /**
         * Shared by every instance through the companion, so it is set by setWebLoadCallBack
         * before launch and must be set again after any finish, which clears it.
         */
        @JvmField var webLoadCallBack: JSSWebHelper.WebLoadCallBack? = null

        /**
         * 设置前进后退回调
         */
        @JvmStatic
        fun setWebLoadCallBack(webLoadCallBack: JSSWebHelper.WebLoadCallBack?) {
            this.webLoadCallBack = webLoadCallBack
        }

    }

    override fun finish() {
        super.finish()
        webLoadCallBack = null
    }

    /**
     * 加载项目
     */
    override fun setLayoutId(): Int {
        return R.layout.yd_app_web_activity_sup
    }

    override fun initView(savedInstanceState: Bundle?) {

    }


    /**
     * 接收值
     * @param extras
     */
    fun getBundleExtras(extras: Bundle) {
        // The "" defaults turn a missing key into an empty string, which initViewsAndEvents treats
        // as nothing to load.
        mUrl = extras.getString("url", "")
        mInitTitle = extras.getString("title", "")
    }

    // JavaScript bridge methods run on a WebView background thread rather than the main thread, so
    // this only sets the result and finishes.
    @JavascriptInterface
    fun goMain() {
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    /**
     * 加载数据
     */
    override fun initData() {
        val extras = intent.extras
        if (extras != null) {
            getBundleExtras(extras)
        }
        // Runs after the extras are read so mUrl is already set when the page is loaded.
        initViewsAndEvents()
    }

    fun initViewsAndEvents() {
        JSSStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        JSSStatusBarUtil.darkMode(this, true)     // 状态栏字体是深色，不写默认为亮色
        // Configures the clients and JavaScript before loadUrl so the first page already gets
        // these settings and the bridge.
        initWebView()
        if (!TextUtils.isEmpty(mUrl)) {
            webView.loadUrl(mUrl)
        }
        initLisenter()
    }

    fun initLisenter() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }



    /**
     * 创建WebChomeClient
     */
    val webChomrClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            val tv_title = findViewById<TextView>(R.id.tv_title)
            tv_title.text = title
        }
    }

    val webClien = object : WebViewClient() {

        // Cancelling makes pages with certificate errors fail to load instead of continuing.
        override fun onReceivedSslError(view: WebView?, sslErrorHandler: SslErrorHandler, e: SslError?) {
            sslErrorHandler.cancel()
        }

        override fun onPageFinished(view: WebView?, url: String?) {
        }

        // Returning true tells the WebView the navigation was handled, so links tapped inside the
        // page do not change it; only loadUrl calls do.
        override fun shouldOverrideUrlLoading(wv: WebView, url: String): Boolean {
            return true
        }


    }

    /**
     * 判断是否安装微信
     */
    fun isWeixinAvilible(context: Context): Boolean {
        val packageManager = context.packageManager// 获取packagemanager
        // Walks the whole installed list and returns true on the first exact package-name match,
        // or false if the list is null or nothing matches.
        val pinfo = packageManager.getInstalledPackages(0)// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (i in pinfo.indices) {
                val pn = pinfo[i].packageName
                if (pn == "com.tencent.mm") {
                    return true
                }
            }
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // The try keeps a failure while tearing the WebView down from escaping onDestroy.
        try {
            webView.removeAllViews()
            webView.destroy()
        } catch (e: Exception) {
        }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) finish()
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // resumeTimers affects every WebView in the process, not only this one.
        webView.resumeTimers()
        webView.onResume()
        // Whenever redirect_url is non-empty it is loaded again on every resume, replacing the
        // current page.
        if (!TextUtils.isEmpty(redirect_url)) {
            webView.loadUrl(redirect_url)
        }
    }


    /**
     * WebView的基本设置
     */
    @SuppressLint("JavascriptInterface")
    private fun initWebView() {
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        // 开启dom缓存开关
        webSettings.domStorageEnabled = true
        webView.webViewClient = webClien
        webView.webChromeClient = webChomrClient
        // 开启run JavaScript window.open()
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        // 优先使用缓存
        webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        // 设置可以支持缩放
        webSettings.setSupportZoom(true)

        webSettings.useWideViewPort = true
        // 设置默认加载的可视范围是大视图
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        //设置是否显示缩放控件
        webSettings.displayZoomControls = true
        webSettings.defaultFontSize = 12


        // In SDK 19 or higher, it is possible to enable remote
        // debugging by calling WebView.setWebContentsDebuggingEnabled(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
            (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true)
        }

        // 添加一个对象给Javascript脚本访问，建立Java与JS代码的绑定
        webView.addJavascriptInterface(this@BLH5Activity, "android")
    }


}
