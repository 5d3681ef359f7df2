package com.jf.scan.lightning.api

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds a Retrofit service for a host type; subclasses add to the OkHttp builder. When the system
 * property [HOST_PROPERTY] names a base URL (e.g. http://127.0.0.1:8080/), every request, the
 * absolute URLs included, goes to that host instead.
 */
abstract class JSSBaseRetrofitClient {

    companion object {
        const val HOST_PROPERTY = "jss.host"
    }

    /**
     * Runs before the host override interceptor is added, so interceptors added here see the
     * original URL.
     */
    abstract fun handleBuilder(builder: OkHttpClient.Builder)

    fun <S> getService(serviceClass: Class<S>, hostType: Int): S {
        val builder = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
        handleBuilder(builder)
        // A malformed property value makes toHttpUrl throw IllegalArgumentException.
        val override = System.getProperty(HOST_PROPERTY)?.toHttpUrl()
        if (override != null) {
            // Only scheme, host and port change; path and query stay as built.
            builder.addInterceptor { chain ->
                val url = chain.request().url.newBuilder()
                    .scheme(override.scheme).host(override.host).port(override.port).build()
                chain.proceed(chain.request().newBuilder().url(url).build())
            }
        }
        // With an override set, it replaces getHost(hostType) as the base URL.
        return Retrofit.Builder()
            .client(builder.build())
            .baseUrl(override ?: getHost(hostType).toHttpUrl())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(serviceClass)
    }
}
