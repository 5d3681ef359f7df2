/*
 * Keeps search history as a JSON string list in MMKV under one key. Insert and delete first remove
 * every entry equal to the name. Insert then appends it, so a repeated search moves to the end
 * without duplicates. An empty list or clearHistory stores an empty string, which reads back as a
 * new empty list.
 */
package com.jf.scan.lightning.ui.ring

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jf.scan.lightning.util.JSSMmkvUtil

class BLSearchHiUtils {

    fun insertHistory(name: String) {
        val list = getHistoryList()
        val it = list.iterator()
        while (it.hasNext()) {
            if (it.next() == name) {
                it.remove()
            }
        }
        // For example, with ["a","b"] stored, inserting "a" gives ["b","a"].
        list.add(name)
        setHistoryList(list)
    }

    fun getHistoryList(): MutableList<String> {
        val result = JSSMmkvUtil.getString("ssls_lb")
        return if (TextUtils.isEmpty(result)) {
            ArrayList<String>()
        } else {
            val type = object : TypeToken<List<String>>() {}.type
            Gson().fromJson(result, type)
        }
    }


    fun deleteHistoryList(name: String): List<String> {
        val list = getHistoryList()
        val it = list.iterator()
        while (it.hasNext()) {
            if (it.next() == name) {
                it.remove()
            }
        }
        setHistoryList(list)
        return list
    }

    fun setHistoryList(list: List<String>) {
        if (list.isNullOrEmpty()) {
            JSSMmkvUtil.set("ssls_lb", "")

        } else {
            JSSMmkvUtil.set("ssls_lb", Gson().toJson(list))
        }
    }


    fun clearHistory() {
        JSSMmkvUtil.set("ssls_lb", "")
    }

}
