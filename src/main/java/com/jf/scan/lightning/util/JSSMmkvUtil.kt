package com.jf.scan.lightning.util

import com.tencent.mmkv.MMKV

/**
 * MMKV 存取
 */
object JSSMmkvUtil {
    private val mmkv: MMKV get() = MMKV.defaultMMKV()

    fun set(key: String, value: Any?) {
        when (value) {
            null -> mmkv.removeValueForKey(key)
            is String -> mmkv.encode(key, value)
            is Boolean -> mmkv.encode(key, value)
            is Int -> mmkv.encode(key, value)
            is Long -> mmkv.encode(key, value)
            is Float -> mmkv.encode(key, value)
            else -> mmkv.encode(key, value.toString())
        }
    }

    fun getString(key: String): String? = mmkv.decodeString(key, null)

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean = mmkv.decodeBool(key, defaultValue)

    fun getLong(key: String): Long = mmkv.decodeLong(key, 0L)

    fun getFloat(key: String): Float = mmkv.decodeFloat(key, 0f)
}
