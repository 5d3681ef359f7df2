package com.jf.scan.lightning.ui.ring

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

class ColumnItemClickListener(
    private val owner: BLRingFragment
) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

        with(owner){
            // Tapping the item that is already playing pauses it; any other tap, or one while a
            // search result plays, starts that item instead.
            if (this.isPlaying() && type == 0 && this.mPosition == position) {
                this.pause()
                columnList.forEach { it.isPlaying = false }
                columnMPListAdapter?.notifyDataSetChanged()
            } else {
                type = 0
                play(columnList[position].audiourl)
                // Only items sharing the tapped item's id are marked playing.
                columnList.forEach { it.isPlaying = it.id == columnList[position].id }
                columnMPListAdapter?.notifyDataSetChanged()
                searchList.forEach { it.isPlaying = false }
                searchMPAdapter?.notifyDataSetChanged()
            }
            // Updated in both branches, so a second tap on the same item pauses it.
            mPosition = position
        }

    }
}
