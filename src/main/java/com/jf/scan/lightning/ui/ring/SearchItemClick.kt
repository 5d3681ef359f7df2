package com.jf.scan.lightning.ui.ring

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

class SearchItemClick (private val outer: BLRingFragment) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Tapping the row already playing pauses it and clears every playing flag; any other row,
        // or one while a listed ring plays, starts its audio instead.
        if (outer. isPlaying() && outer.type == 1 && outer.mSearchPosition == position) {
            outer.pause()
            for (data in  outer.searchList) {
                data.isPlaying = false;
            }
            outer.searchMPAdapter?.notifyDataSetChanged()
        } else {
            outer.type = 1;
            outer.play( outer.searchList[position].audiourl)
            for (data in  outer.searchList) {
                // Marks only the item whose id matches as playing, and clears the column list's
                // flags so one list shows playback.
                data.isPlaying = ( data.id ==  outer.searchList[position].id)
            }
            outer.searchMPAdapter?.notifyDataSetChanged()
            for (data in  outer.columnList) {
                data.isPlaying = false
            }
            outer.columnMPListAdapter?.notifyDataSetChanged()
        }
        // Recorded on both branches so the next tap on this row is read as a pause.
        outer.mSearchPosition = position
    }
}
