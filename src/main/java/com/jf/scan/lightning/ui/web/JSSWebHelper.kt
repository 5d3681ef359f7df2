/*
 * Opens web screens. showWeb starts JSSWebActivity and puts the url key, title and type under the
 * ARG_ names that JSSWebActivity reads back. showH5Web sends the same url and title to
 * BLH5Activity, without a type. It also defines a page-load callback interface and a no-op version
 * of it.
 */
package com.jf.scan.lightning.ui.web

import android.content.Context
import android.content.Intent

import com.jf.scan.lightning.ui.ring.BLH5Activity

object JSSWebHelper {
    interface WebLoadCallBack {
        /**
         * 开始加载
         */
        fun loadBefore(url: String?)

        /**
         * 加载完成
         */
        fun loadComplete(url: String?)

        /**
         * 加载错误
         */
        fun loadError(url: String?)
    }

    /**
     * All three methods do nothing, so a subclass overrides only the events it needs.
     */
    class SimpleWebLoadCallBack : WebLoadCallBack {
        override fun loadBefore(url: String?) {}
        override fun loadComplete(url: String?) {}
        override fun loadError(url: String?) {}
    }

    const val ARG_URL = "url"
    const val ARG_TITLE = "title"
    const val ARG_TYPE = "type"
    /**
     * The default type 0 makes JSSWebActivity refresh agreement URLs from the server before
     * loading.
     */
    fun showWeb(context: Context, url: String?, title: String?, type: Int = 0) {
        val intent = Intent(context, JSSWebActivity::class.java)
        intent.putExtra(ARG_URL, url)
        intent.putExtra(ARG_TITLE, title)
        intent.putExtra(ARG_TYPE, type)
        context.startActivity(intent)
    }

    fun showH5Web(context: Context?, url: String?, title: String?) {
        val intent = Intent()
        intent.putExtra(ARG_URL, url)
        intent.putExtra(ARG_TITLE, title)
        // A null context throws here, before any activity is started.
        intent.setClass(context!!, BLH5Activity::class.java)
        context.startActivity(intent)
    }
}
