package com.jf.scan.lightning.ui.ring

import com.jf.scan.lightning.R
import com.jf.scan.lightning.api.JSSRetrofitClient
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.util.UUID

class BLNewRingFragment: BaseFragment<ProfileFragmentBinding, BLProfileViewModel>() {

   /**
    * Loads one page of the list; from == 0 replaces the list and ends a pull-to-refresh, any other
    * value appends and ends a load-more.
    */
   private suspend fun getDataList(){
        try {
            val map= mutableMapOf<String, Any>()
            map["a"] = "YOUR_APP_ID"
            map["id"] = subNewId!!
            map["px"]=from
            map["ps"] = 10
            // A fresh random token per request, with the dashes of the UUID stripped.
            map["tc"] = UUID.randomUUID().toString().replace("-", "")
            val getColumnListBean = JSSRetrofitClient(service = 4).getService().getColumnList(map)
            // The refresh or load-more spinner is stopped before the null check, so it still stops
            // when the page has no data.
            if (from == 0){
                view!!.findViewById<SmartRefreshLayout>(R.id.yc1)?.finishRefresh()
            }else{
                view!!.findViewById<SmartRefreshLayout>(R.id.yc1)?.finishLoadMore()
            }
            if (getColumnListBean.data == null) {
                return
            }
            // A page shorter than the requested size means there is nothing more to load
            if (getColumnListBean.data!!.size < 10){
                view!!.findViewById<SmartRefreshLayout>(R.id.yc1)?.setEnableLoadMore(false)
            }else{
                view!!.findViewById<SmartRefreshLayout>(R.id.yc1)?.setEnableLoadMore(true)
            }
            if (from == 0){
                // A first page replaces the backing list, so rows from an earlier refresh are
                // dropped.
                ringNewList = getColumnListBean.data as MutableList<BLColumnListBean.Data>
                ringListAdapter?.setNewInstance(ringNewList)
            }else{
                // Later pages are appended to the same list that the play listener indexes by
                // position.
                ringNewList.addAll(getColumnListBean.data as MutableList<BLColumnListBean.Data>)
                ringListAdapter?.setList(ringNewList)
            }
            ringListAdapter?.setButtonListener(object : BLRingListAdapter.Linstener {
                override fun onPlay(position: Int, bean: BLColumnListBean.Data) {
                    // Tapping the row that is already playing pauses it; any other tap switches
                    // playback to that row.
                    if (isPlaying && mNewPosition == position){
                        pause()
                        for (data in ringNewList){
                            data.isPlaying = false
                        }
                        ringListAdapter?.notifyDataSetChanged()
                    }else{
                        type = 0
                        play(ringNewList[position].audiourl)
                        for (data in ringNewList){
                            // Only the row with the tapped id is marked playing, and the other
                            // lists are all cleared, so at most one row shows as playing.
                            data.isPlaying = data.id == ringNewList[position].id
                        }
                        ringListAdapter?.notifyDataSetChanged()
                        for (data in searchList){
                            data.isPlaying = false
                        }
                        newSearchAdapter?.notifyDataSetChanged()
                        for (data in ringHotList){
                            data.isPlaying = false
                        }
                        hotRingAdapter?.notifyDataSetChanged()
                    }
                    mNewPosition = position
                }

                override fun onSet(bean: BLColumnListBean.Data) {
                   toSettingCLorRing(bean)
                }
            })
        }catch (e:Exception){
            // On failure the same spinner is stopped so the layout does not stay stuck refreshing
            // or loading.
            if (from == 0){
                view!!.findViewById<SmartRefreshLayout>(R.id.yc1)?.finishRefresh()
            }else{
                view!!.findViewById<SmartRefreshLayout>(R.id.yc1)?.finishLoadMore()
            }
            toException(e)
        }
    }
}
