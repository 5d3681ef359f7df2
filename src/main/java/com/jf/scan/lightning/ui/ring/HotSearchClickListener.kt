/*
 * Handles a tap on a hot-search suggestion: the chosen term fills the search field, becomes
 * searchContent and is added to search history, the history list is redrawn, playback is paused
 * and the search results reload. Each instance is bound to one index in rmSearchBean.data, which
 * must be in range when invoked.
 */
package com.jf.scan.lightning.ui.ring

import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jf.scan.lightning.R
import java.util.Collections

/**
 * Click handler for entry index of the search suggestion list.
 */
internal class HotSearchClickListener(
    private val fragment: BLRingFragment,
    private val rmSearchBean: BLRmSearchBean,
    private val index: Int
) : Function1<TextView?, Unit> {
    override fun invoke(view: TextView?) {
        fragment.toHideSoft()
        fragment.searchContent = rmSearchBean.data!![index]
        fragment.view!!.findViewById<EditText>(R.id.ring_r)
            .setText(Editable.Factory.getInstance().newEditable(rmSearchBean.data!![index]))
        fragment.searchHiUtils!!.insertHistory(rmSearchBean.data!![index])
        val searchHistoryList = fragment.searchHiUtils!!.getHistoryList()
        // An empty history hides the history container; otherwise the container is shown and the
        // list rebound.
        if (searchHistoryList.size <= 0) {
            fragment.view!!.findViewById<LinearLayout>(R.id.ll_no_search_history).visibility =
                View.GONE
        } else {
            fragment.view!!.findViewById<LinearLayout>(R.id.ll_no_search_history).visibility =
                View.VISIBLE
            // The list is reversed in place, so the adapter shows entries in the opposite order to
            // getHistoryList.
            Collections.reverse(searchHistoryList)
            fragment.searchMPHistoryAdapter?.setNewInstance(searchHistoryList)
            fragment.searchMPHistoryAdapter?.notifyDataSetChanged()
            val searchHistoryView =
                fragment.view!!.findViewById<RecyclerView>(R.id.re_ring_ssls)
            searchHistoryView.adapter = fragment.searchMPHistoryAdapter
        }
        fragment.status = "flow"
        if (fragment.isPlaying()) {
            fragment.pause()
        }
        // Runs last so the reload sees the new searchContent and status.
        fragment.toRefreshSearchData()
    }
}
