package com.jf.scan.lightning.util

import android.content.Context
import com.jf.scan.lightning.app.JSSMyApplication

/**
 * SharedPreferences 存取
 */
class JSSSPUtils private constructor() {
    companion object {
        private val spUtils by lazy { JSSSPUtils() }

        fun getInstance(): JSSSPUtils = spUtils
    }

    private val sp get() = JSSMyApplication.CONTEXT.getSharedPreferences("jss_sp", Context.MODE_PRIVATE)

    fun getBoolean(key: String, defValue: Boolean): Boolean = sp.getBoolean(key, defValue)

    fun put(key: String, value: Boolean) {
        sp.edit().putBoolean(key, value).apply()
    }
}
