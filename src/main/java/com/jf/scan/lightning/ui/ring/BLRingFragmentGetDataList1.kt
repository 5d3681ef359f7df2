package com.jf.scan.lightning.ui.ring

import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.jf.scan.lightning.R
import com.jf.scan.lightning.api.JSSRetrofitClient
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import u30e3u7a32ub77cud2b8ud2b8u7a32u7a32u30e3uc774.u7a32ud2b8u30e3u30e3u30e3uc774u30e3.uc774ud2b8uc774ub77cub77cu30e3ub77cu7a32uc774u7a32_2
import java.util.UUID

/**
 * Loads one page of column entries starting at offset from; from == 0 replaces the list, any other
 * value appends a page to it.
 */
suspend fun BLRingFragment.getDataList() {
    try {
        val bodyMap: MutableMap<String, Any> = HashMap()
        bodyMap["a"] = "YOUR_APP_ID"
        bodyMap["id"] = subId!!
        bodyMap["px"] = from
        bodyMap["ps"] = 20
        // A fresh 32-character hex token per request, from a random UUID with its four dashes
        // removed.
        bodyMap["tc"] = UUID.randomUUID().toString().replace("-", "")

        val res = JSSRetrofitClient(4).service.getColumnList(bodyMap)
        if (from == 0) {
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
        } else {
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
        }

        // A null data field stops here, after the refresh or load-more spinner has already been
        // finished.
        val list = res.data ?: return
        // A page shorter than the requested size of 20 is taken as the last one, so load-more is
        // turned off; a full page turns it back on.
        if (list.size < 20) {
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                ?.setEnableLoadMore(false)
        } else {
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(true)
        }
        if (from == 0) {
            columnList = res.data as MutableList<BLColumnListBean.Data>
            uc774ud2b8uc774ub77cub77cu30e3ub77cu7a32uc774u7a32_2.ャ稲ャ稲이라(columnList)
            columnMPListAdapter?.setNewInstance(columnList)
        } else {
            columnList.addAll(res.data as MutableList<BLColumnListBean.Data>)
            uc774ud2b8uc774ub77cub77cu30e3ub77cu7a32uc774u7a32_2.ャ稲ャ稲이라(columnList)
            columnMPListAdapter?.setList(columnList)
        }

        // Listeners are set again on every page load and replace the previous ones, so they always
        // read the current columnList.
        columnMPListAdapter!!.setOnItemClickListener { _, view, i ->
            status = "flow"
            if (sId != "") {
                sId = ""
            }
            scrollCenter(view)
            // Selecting a column makes it the subId used by the next request.
            subId = columnList!![i]!!.id
            getData()
        }

        columnMPListAdapter!!.setSetListener { view: View?, i: Int ->
            searchList = (rmList!!.data as MutableList<String?>?)!!
            requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility =
                View.VISIBLE
            val bb = columnMPListAdapter?.getItem(i)!!
            requireView().findViewById<EditText>(R.id.ring_r)
                .setText(Editable.Factory.getInstance().newEditable(bb.name))
            BLSearchHiUtils!!.insertHistory(bb.name!!)
            searchList = BLSearchHiUtils!!.historyList as MutableList<String?>
            if (searchList.size <= 0) {
                requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility =
                    View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility =
                    View.VISIBLE
                uc774ud2b8uc774ub77cub77cu30e3ub77cu7a32uc774u7a32_2.ャ稲ャ稲이라(searchList)
                searchMPHistoryAdapter?.setNewInstance(searchList)
                searchMPHistoryAdapter?.notifyDataSetChanged()
                val searchHistoryView =
                    requireView().findViewById<RecyclerView>(R.id.re_ring_ssls)
                searchHistoryView.adapter = searchMPHistoryAdapter
            }
            status = "flow"
            if (isPlaying) {
                pause()
            }
            toRefreshSearchData()
        }
    } catch (e: Exception) {
        // This path finishes refreshLayout2, while the success path finishes refreshLayout.
        if (from == 0) {
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishRefresh()
        } else {
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.finishLoadMore()
        }
        toException(e)
    }
}
