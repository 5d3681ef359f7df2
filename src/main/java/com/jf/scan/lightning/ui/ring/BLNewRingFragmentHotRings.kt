/*
 * Loads a page of "hot" rings for BLNewRingFragment and wires the fragment's play and set actions
 * onto that list. getColumnList is a suspend call, and its response replaces ringHotList and the
 * contents of hotRingAdapter. A new listener is then installed on the adapter. Playing a hot ring
 * clears the playing flags in the search and new-ring lists, so only one list shows an item as
 * playing. Any exception is handed to toException, including the one raised when subHotId is null.
 */
package com.jf.scan.lightning.ui.ring

import com.jf.scan.lightning.api.JSSRetrofitClient
import com.jf.scan.lightning.api.VIDEO_URL
import java.util.UUID

//请求热门列表
suspend fun BLNewRingFragment.loadHotRingList() {
    try {
        // A fresh 32-character hex "tc" value is generated on every call by taking a random UUID
        // and stripping its four hyphens.
        val ringListMap = hashMapOf<String, Any>(
            "a" to "YOUR_APP_ID",
            "id" to subHotId!!,
            "px" to from,
            "ps" to 3,
            "tc" to UUID.randomUUID().toString().replace("-", "")
        )
        var ringListBean = JSSRetrofitClient(VIDEO_URL).service.getColumnList(ringListMap)
        if (ringListBean.data != null) {
            // The list is replaced wholesale, not appended, so a later page discards the earlier
            // one.
            ringHotList = ringListBean.data as MutableList<BLColumnListBean.Data>
            hotRingAdapter?.setNewInstance(ringHotList)
            // The listener is reinstalled after every successful load, replacing the previous one.
            hotRingAdapter!!.setButtonListener(object : BLHotRingAdapter.Linstener {
                override fun onPlay(position: Int, info: BLColumnListBean.Data) {
                    // Tapping the row that is already playing pauses playback and clears every
                    // row's flag.
                    if (isPlaying() && mHotPosition == position) {
                        pause()
                        for ((index, _) in ringHotList.withIndex()){
                            ringHotList[index].isPlaying = false
                        }
                        hotRingAdapter?.notifyDataSetChanged()
                    }else{
                        type = 2
                        play(ringHotList[position].audiourl)
                        for ((index, _) in ringHotList.withIndex()){
                            // Flags are matched by id rather than position, so every row sharing
                            // the tapped id shows as playing.
                            ringHotList[index].isPlaying = ringHotList[index].id == ringHotList[position].id
                        }
                        hotRingAdapter?.notifyDataSetChanged()
                        for ((index, _) in searchList.withIndex()){
                            searchList[index].isPlaying = false
                        }
                        newSearchAdapter?.notifyDataSetChanged()
                        for ((index, _) in ringNewList.withIndex()){
                            ringNewList[index].isPlaying = false
                        }
                        ringListAdapter?.notifyDataSetChanged()
                    }
                    // This runs in both branches. After a pause, tapping the same row again finds
                    // isPlaying() false and restarts playback.
                    mHotPosition = position
                }
                override fun onSet(info: BLColumnListBean.Data) {
                    toSettingCLorRing(info)
                }
            })
        }
    } catch (e: Exception) {
        toException(e)
    }
}
