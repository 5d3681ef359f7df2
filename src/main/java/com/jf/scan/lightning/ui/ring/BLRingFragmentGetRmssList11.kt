package com.jf.scan.lightning.ui.ring

import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jf.scan.lightning.R
import kotlin.jvm.internal.Ref
import u30e3u7a32ub77cud2b8ud2b8u7a32u7a32u30e3uc774.u7a32ud2b8u30e3u30e3u30e3uc774u30e3.uc774ud2b8uc774ub77cub77cu30e3ub77cu7a32uc774u7a32_2

/**
 * Click handler for entry i of the search suggestion list; the bean is read through the ref on
 * each click, so it sees the latest value.
 */
internal class BLRingFragmentGetRmssList11(
    private val outer: BLRingFragmentGetRmssList1,
    private val rmSearchBean: Ref.ObjectRef<BLRmSearchBean>,
    private val i: Int
) : Function1<TextView?, Unit> {
    override fun invoke(view: TextView?) {
        outer.fragment.toHideSoft()
        // Throws if data is null, and an index past the end throws as well.
        outer.fragment.searchContent = rmSearchBean.element.data!![i]
        outer.fragment.view!!.findViewById<EditText>(R.id.ring_r)
            .setText(Editable.Factory.getInstance().newEditable(rmSearchBean.element.data!![i]))
        outer.fragment.BLSearchHiUtils!!.insertHistory(rmSearchBean.element.data!![i])
        val searchHistoryList = outer.fragment.BLSearchHiUtils!!.historyList
        // An empty history hides the history row; otherwise the adapter gets the new list and is
        // set on the view again.
        if (searchHistoryList.size <= 0) {
            outer.fragment.view!!.findViewById<LinearLayout>(R.id.ll_no_search_history).visibility =
                View.GONE
        } else {
            outer.fragment.view!!.findViewById<LinearLayout>(R.id.ll_no_search_history).visibility =
                View.VISIBLE
            uc774ud2b8uc774ub77cub77cu30e3ub77cu7a32uc774u7a32_2.ャ稲ャ稲이라(searchHistoryList)
            outer.fragment.searchMPHistoryAdapter?.setNewInstance(searchHistoryList as MutableList<String>)
            outer.fragment.searchMPHistoryAdapter?.notifyDataSetChanged()
            val searchHistoryView =
                outer.fragment.view!!.findViewById<RecyclerView>(R.id.re_ring_ssls)
            searchHistoryView.adapter = outer.fragment.searchMPHistoryAdapter
        }
        outer.fragment.status = ("flow")
        // Playback is paused before the search results are refreshed.
        if (outer.fragment.isPlaying) {
            outer.fragment.pause()
        }
        outer.fragment.toRefreshSearchData()
    }
}
