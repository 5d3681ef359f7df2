package com.jf.scan.lightning.ui.ring

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jf.scan.lightning.R
import com.jf.scan.lightning.api.JSSRetrofitClient
import com.jf.scan.lightning.ui.ring.BLColumnListBean.Data
import com.jf.scan.lightning.util.JSSLogUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.util.HashMap
import java.util.UUID

class BLNewRingFragment : Fragment() {

    private suspend fun getSearchList() {
        try {
            requireView().findViewById<RecyclerView>(R.id.re_ring_sslb).layoutManager = LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.VERTICAL,
                false
            )

            val params = HashMap<String, Any>().apply {
                put("a", "YOUR_APP_ID")
                put("w", searchContent!!)
                put("px", searchFrom)
                put("ps", 20)
                // A fresh random token without dashes is sent with every request.
                put("tc", UUID.randomUUID().toString().replace("-", ""))
            }
            val response =
                JSSRetrofitClient(4).service.getSearchLbList(params)
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.apply {
                if (searchFrom == 0)
                    finishRefresh()
                else
                    finishLoadMore()
            }
            // A null result counts as "nothing found" only on the first page. On a later page it
            // reaches the !! below, which throws into the catch.
            if (searchFrom == 0 && response.data == null) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.re_ring_sslb).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.wss).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.wss).text="未搜索到"+ searchContent + "铃声"
            } else {
                JSSLogUtils.e("get search list ${response.data?.size}")
                val newDatas = response.data!!

                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.apply {
                    // A page shorter than the requested 20 is taken as the last one, so paging
                    // stops. A full page of 20 keeps load-more on, even if nothing follows.
                    if (newDatas.size < 20)
                        setEnableLoadMore(false)
                    else
                        setEnableLoadMore(true)
                }
                // searchFrom 0 means a fresh search: the list is replaced and the refresh spinner
                // is closed. Any other value is a further page and closes load-more.
                if (searchFrom == 0) {
                    searchList = response.data as MutableList<Data>

                    newSearchAdapter?.setNewInstance(searchList)
                } else {
                    // A page of more results is appended to the existing list, so earlier pages
                    // stay visible and positions stay valid for onPlay.
                    searchList.addAll(response.data as MutableList<Data>)

                    newSearchAdapter?.setList(searchList)
                }

                newSearchAdapter?.setButtonListener(object : BLNewSearchAdapter.Linstener {
                    override fun onPlay(position: Int, bean: Data) {
                        // Tapping the row that is already playing pauses it. Any other tap plays
                        // that row and clears the playing flag in the hot and new lists too, so
                        // only one item in all three lists shows as playing.
                        if (isPlaying() && mSearchPosition == position) {
                            pause()

                            searchList.forEach {
                                it.isPlaying = false
                            }
                            newSearchAdapter?.notifyDataSetChanged()
                        } else {
                            type = 1

                            play(searchList[position].audiourl)

                            searchList.forEach {
                                it.isPlaying = it.id == searchList[position].id
                            }
                            newSearchAdapter?.notifyDataSetChanged()
                            ringHotList.forEach{
                                it.isPlaying = false
                            }
                            hotRingAdapter?.notifyDataSetChanged()

                            ringNewList.forEach{
                                it.isPlaying = false
                            }
                            ringListAdapter?.notifyDataSetChanged()
                        }
                        // The tapped position is stored in both cases, so a second tap on the same
                        // row is read as a pause.
                        mSearchPosition = position
                    }

                    override fun onSet(bean: Data) {
                        toSettingCLorRing(bean)
                    }
                })
            }
        } catch (e: Exception) {
            // The spinner is closed on failure too; otherwise it would keep spinning after an
            // error.
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.apply {
                if (searchFrom == 0)
                    finishRefresh()
                else
                    finishLoadMore()
            }
            toException(e)
        }
    }

    private class PermissionFailListener : BLSetTingShowDialog.Linstener {
        override fun onClick() {
        }
    }
}
