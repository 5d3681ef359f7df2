/*
 * Loads one page of ringtone columns for the fragment's subId from the video service, starting at
 * offset from, 20 items per page. When the call returns, it closes the refresh or load-more
 * indicator depending on whether this was the first page. It turns load-more off once a short page
 * arrives and gives the adapter either a fresh list or the accumulated one.
 */
package com.jf.scan.lightning.ui.ring

import com.jf.scan.lightning.R
import com.jf.scan.lightning.api.JSSRetrofitClient
import com.jf.scan.lightning.api.VIDEO_URL
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.util.UUID

suspend fun BLRingFragment.loadDataList() {
    try {
        val bodyMap: MutableMap<String, Any> = HashMap()
        bodyMap["a"] = "YOUR_APP_ID"
        bodyMap["id"] = subId!!
        bodyMap["px"] = from
        bodyMap["ps"] = 20
        // A fresh random id, 32 hex characters without dashes, is sent with every request.
        bodyMap["tc"] = UUID.randomUUID().toString().replace("-", "")

        val res = JSSRetrofitClient(VIDEO_URL).service.getColumnList(bodyMap)
        if (from == 0) {
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
        } else {
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
        }

        val list = res.data ?: return
        // A page shorter than 20, such as 12 items, is taken as the last one and stops further
        // load-more.
        if (list.size < 20) {
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                ?.setEnableLoadMore(false)
        } else {
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(true)
        }
        if (from == 0) {
            columnList = res.data as MutableList<BLColumnListBean.Data>
            columnMPListAdapter?.setNewInstance(columnList)
        } else {
            columnList.addAll(res.data as MutableList<BLColumnListBean.Data>)
            columnMPListAdapter?.setList(columnList)
        }

        // Listeners are set again on every page load and replace the previous ones, so they always
        // read the current columnList.
        // A row tap plays or pauses it; its set button sets it as the ringtone.
        columnMPListAdapter!!.setOnItemClickListener(ColumnItemClickListener(this))
        columnMPListAdapter!!.setSetListener(ColumnClickListener(this))
    } catch (e: Exception) {
        // The indicator is closed here too so a failed request does not leave the spinner running.
        if (from == 0) {
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
        } else {
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
        }
        toException(e)
    }
}
