package com.jf.scan.lightning.api

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds a Retrofit service for a host type; subclasses add to the OkHttp builder.
 */
abstract class JSSBaseRetrofitClient {

    abstract fun handleBuilder(builder: OkHttpClient.Builder)

    fun <S> getService(serviceClass: Class<S>, hostType: Int): S {
        val builder = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
        handleBuilder(builder)
        return Retrofit.Builder()
            .client(builder.build())
            .baseUrl(getHost(hostType))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(serviceClass)
    }
}
