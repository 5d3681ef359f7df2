/*
 * Keeps one in-memory cookie store keyed by host, behind a single CookieJar that every caller of
 * getCookieJar shares. Both callbacks lock the object, so concurrent requests see consistent
 * lists.
 */
package com.jf.scan.lightning.ext

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * 所有 Retrofit 客户端共用的 Cookie: 按域名保存服务端下发的 Cookie, 请求时带上未过期且匹配的
 */
object JSSCookieClass {
    private val cookies = mutableMapOf<String, MutableList<Cookie>>()

    private val cookieJar = object : CookieJar {
        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            synchronized(this@JSSCookieClass) {
                val list = this@JSSCookieClass.cookies.getOrPut(url.host) { mutableListOf() }
                // A received cookie replaces any stored cookie of the same name for that host
                // instead of being added as a duplicate.
                list.removeAll { old -> cookies.any { it.name == old.name } }
                list.addAll(cookies)
            }
        }

        override fun loadForRequest(url: HttpUrl): List<Cookie> = synchronized(this@JSSCookieClass) {
            val now = System.currentTimeMillis()
            cookies[url.host]?.filter { it.expiresAt > now && it.matches(url) } ?: emptyList()
        }
    }

    fun getCookieJar(): CookieJar = cookieJar
}
