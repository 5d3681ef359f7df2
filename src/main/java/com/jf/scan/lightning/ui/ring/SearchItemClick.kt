package com.jf.scan.lightning.ui.ring

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

class SearchItemClick (private val fragment: BLRingFragment) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Tapping the row already playing pauses it and clears every playing flag; any other row,
        // or one while a listed ring plays, starts its audio instead.
        if (fragment. isPlaying() && fragment.type == 1 && fragment.mSearchPosition == position) {
            fragment.pause()
            for (data in  fragment.searchList) {
                data.isPlaying = false;
            }
            fragment.searchMPAdapter?.notifyDataSetChanged()
        } else {
            fragment.type = 1;
            fragment.play( fragment.searchList[position].audiourl)
            for (data in  fragment.searchList) {
                // Marks only the item whose id matches as playing, and clears the column list's
                // flags so one list shows playback.
                data.isPlaying = data.id == fragment.searchList[position].id
            }
            fragment.searchMPAdapter?.notifyDataSetChanged()
            for (data in  fragment.columnList) {
                data.isPlaying = false
            }
            fragment.columnMPListAdapter?.notifyDataSetChanged()
        }
        // Recorded on both branches so the next tap on this row is read as a pause.
        fragment.mSearchPosition = position
    }
}
