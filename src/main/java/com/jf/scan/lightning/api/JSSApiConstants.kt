/*
 * Holds the backend base URLs and the integer type codes that getHost maps onto them. getHost
 * matches its type against NEW_URL through VIDEO_URL. For example, getHost(BD_URL), where BD_URL
 * is 3, returns BdUrl.
 */
package com.jf.scan.lightning.api

/**
 * api 地址
 */
const val IS_DEBUG = false

const val debugUrl = "http://t-app-api.backend.example/"
const val newUrl = "http://app-api.backend.example/"
const val BdUrl = "https://aip.baidubce.com/"
const val BaseJiSuUrl = "https://api.jisuapi.com/"
const val BaseVideoUrl = "https://api.kuyinyun.com/"

const val NEW_URL = 1
const val ASTRO_FORTUNE_URL = 2
const val BD_URL = 3
const val VIDEO_URL = 4

fun getHost(type: Int): String {
    // an unknown type leaves host unset and fails on read
    lateinit var host: String
    when (type) {
        NEW_URL -> {
            host = newUrl
        }
        ASTRO_FORTUNE_URL -> {
            host = BaseJiSuUrl
        }
        BD_URL -> {
            host = BdUrl
        }
        VIDEO_URL -> {
            host = BaseVideoUrl
        }
    }
    return host
}
