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
 * Click handler for entry i of the search suggestion list.
 */
internal class HotSearchClickListener(
    private val outer: BLRingFragment,
    private val rmSearchBean: BLRmSearchBean,
    private val i: Int
) : Function1<TextView?, Unit> {
    override fun invoke(view: TextView?) {
        outer.toHideSoft()
        // Throws if data is null, and an index past the end throws as well.
        outer.searchContent = rmSearchBean.data!![i]
        outer.view!!.findViewById<EditText>(R.id.ring_r)
            .setText(Editable.Factory.getInstance().newEditable(rmSearchBean.data!![i]))
        outer.searchHiUtils!!.insertHistory(rmSearchBean.data!![i])
        val searchHistoryList = outer.searchHiUtils!!.getHistoryList()
        // An empty history hides the history row; otherwise the adapter gets the new list and is
        // set on the view again.
        if (searchHistoryList.size <= 0) {
            outer.view!!.findViewById<LinearLayout>(R.id.ll_no_search_history).visibility =
                View.GONE
        } else {
            outer.view!!.findViewById<LinearLayout>(R.id.ll_no_search_history).visibility =
                View.VISIBLE
            Collections.reverse(searchHistoryList)
            outer.searchMPHistoryAdapter?.setNewInstance(searchHistoryList)
            outer.searchMPHistoryAdapter?.notifyDataSetChanged()
            val searchHistoryView =
                outer.view!!.findViewById<RecyclerView>(R.id.re_ring_ssls)
            searchHistoryView.adapter = outer.searchMPHistoryAdapter
        }
        outer.status = ("flow")
        // Playback is paused before the search results are refreshed.
        if (outer.isPlaying()) {
            outer.pause()
        }
        outer.toRefreshSearchData()
    }
}
