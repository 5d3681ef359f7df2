package com.jf.scan.lightning.ui.ring

import android.view.View
import app.recognition.car.adapter.holder.factory.ItemAdapter
import listkit.adapter.quick.base.core.listener.OnItemClickListener

class SearchItemClick (private val outer : SearchListCallback) : OnItemClickListener {
    override fun onItemClick(adapter: ItemAdapter<*, *>, view: View, position: Int) {
        // Tapping the row already playing pauses it and clears every playing flag; any other row
        // starts its audio instead.
        if (outer.fragment. isPlaying() && outer.fragment.mSearchPosition == position) {
            outer.fragment.pause()
            for (data in  outer.fragment.searchList) {
                data.isPlaying = false;
            }
            outer.fragment.searchMPAdapter?.notifyDataSetChanged()
        } else {
            outer.fragment.type = 1;
            outer.fragment.play( outer.fragment.searchList[position].audiourl)
            for (data in  outer.fragment.searchList) {
                // Marks only the item whose id matches as playing, and clears the column list's
                // flags so one list shows playback.
                data.isPlaying = ( data.id ==  outer.fragment.searchList[position].id)
            }
            outer.fragment.searchMPAdapter?.notifyDataSetChanged()
            for (datama in  outer.fragment.columnList) {
                datama.isPlaying = false
            }
            outer.fragment.columnMPListAdapter?.notifyDataSetChanged()
        }
        // Recorded on both branches so the next tap on this row is read as a pause.
        outer.fragment.mSearchPosition = position
    }
}
