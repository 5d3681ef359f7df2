/*
 * Fetches a list of hot-search words from the video service and shows each word as a tappable text
 * chip in the fragment's flow layout. Tapping a chip searches for that word: it hides the
 * keyboard, fills the search field, saves the word to history and refreshes the history list. It
 * then pauses playback if it is playing and reloads the search data. Exceptions from the request
 * or the view updates are passed to toException.
 */
package com.jf.scan.lightning.ui.ring

import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jf.scan.lightning.R
import com.jf.scan.lightning.api.JSSRetrofitClient
import com.jf.scan.lightning.api.VIDEO_URL
import com.jf.scan.lightning.ext.click

import java.util.HashMap
import java.util.UUID

suspend fun BLNewRingFragment.loadRmssList() {
    try {
        val map = HashMap<String, Any>()
        map["a"] = "YOUR_APP_KEY"
        // Each request gets a fresh UUID with its dashes removed, a 32-character hex string.
        map["tc"] = UUID.randomUUID().toString().replace("-", "")
        val rmSearchBean: BLRmSearchBean =
            JSSRetrofitClient(VIDEO_URL).service.getRmSearchList(map)

        // Clearing the layout first makes a repeated load replace the chips rather than add to
        // them.
        this.view!!.findViewById<BLFlowLayout>(R.id.fl_jishenyiqu).removeAllViews()
        for (i in 0 until rmSearchBean.data!!.size) {
            val view = LayoutInflater.from(requireActivity())
                .inflate(R.layout.mp_flow_txt, null, false)
            val tvValue = view.findViewById<TextView>(R.id.tv_value)
            tvValue.text = rmSearchBean.data!![i]
            this.view!!.findViewById<BLFlowLayout>(R.id.fl_jishenyiqu).addView(view)
            tvValue.click {
                toHideSoft()
                // searchContent is set here so it holds the tapped word before toRefreshSearchData
                // runs at the end of this handler.
                searchContent = rmSearchBean.data!![i]
                this.view!!.findViewById<EditText>(R.id.ring_r).text =
                    Editable.Factory.getInstance().newEditable(rmSearchBean.data!![i])
                searchHiUtils!!.insertHistory(rmSearchBean.data!![i])
                val mpHistoryList = searchHiUtils!!.getHistoryList()
                if (mpHistoryList.size <= 0) {
                    this.view!!.findViewById<LinearLayout>(R.id.ll_no_search_history).visibility =
                        View.GONE
                } else {
                    this.view!!.findViewById<LinearLayout>(R.id.ll_no_search_history).visibility =
                        View.VISIBLE
                    // The list is reversed before it is shown, so [a, b, c] from getHistoryList is
                    // displayed as [c, b, a].
                    mpHistoryList.reverse()
                    searchMPHistoryAdapter?.setNewInstance(mpHistoryList)
                    searchMPHistoryAdapter?.notifyDataSetChanged()
                    this.view!!.findViewById<RecyclerView>(R.id.re_ring_ssls).adapter =
                        searchMPHistoryAdapter
                }
                status = "flow"
                if (isPlaying()) {
                    pause()
                }
                toRefreshSearchData()
            }
        }
    } catch (e: Exception) {
        toException(e)
    }

}
