/*
 * Retrofit client for one host type: its API service is built lazily on first use, and OkHttp
 * keeps cookies in the shared cookie jar.
 */
package com.jf.scan.lightning.api

import com.jf.scan.lightning.ext.JSSCookieClass
import okhttp3.OkHttpClient

class JSSRetrofitClient(hostType: Int) : JSSBaseRetrofitClient() {

    val service by lazy {
        getService(JSSApiService::class.java, hostType)
    }

    override fun handleBuilder(builder: OkHttpClient.Builder) {
        builder.cookieJar(JSSCookieClass.getCookieJar())
    }
}
