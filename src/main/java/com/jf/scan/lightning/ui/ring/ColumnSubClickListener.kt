/*
 * Handles taps on the ring fragment's sub-column list: a tap on the current position is ignored,
 * otherwise playback pauses, the tapped item's id becomes subId, paging restarts at 0, data
 * reloads and the list redraws.
 */
package com.jf.scan.lightning.ui.ring

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.jf.scan.lightning.util.JSSLogUtils

class ColumnSubClickListener(val fragment: BLRingFragment) : OnItemClickListener{
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, v: View, position: Int) {
        if (fragment.mSubPosition == position) return
        // 切换条目时先暂停音频的播放
        if (fragment.isPlaying()) {
            fragment.pause()
        }
        fragment.mSubPosition = position
        // Throws if cloumnSub or the tapped item is null.
        fragment.subId = fragment.cloumnSub?.get(position)!!.id
        for (sub in fragment.cloumnSub!!) {
            sub.selected = sub.id == fragment.subId
        }
        // 子条目被点击，获取数据的开始下标需要置为0
        fragment.from = 0
        JSSLogUtils.d("subid click ${fragment.subId}")
        fragment.toRefreshGetData()
        // Redraws every row so both the old and new selection update.
        fragment.columnMPSubAdapter?.notifyDataSetChanged()
    }
}
