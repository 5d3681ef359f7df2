/*
 * Binds BLColumnListBean.Data rows into mp_item_column_list. A playing row replaces the rank
 * number with a playing icon, a shaded background and two buttons. Other rows show their 1-based
 * position as a coloured rank and hide the buttons. One button opens a web page for the item's id
 * through JSSWebHelper, and the other passes the item to the Linstener set through setSetListener.
 */
package com.jf.scan.lightning.ui.ring

import android.graphics.Color
import android.text.TextUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jf.scan.lightning.R
import com.jf.scan.lightning.ext.click
import com.jf.scan.lightning.ui.ring.BLColumnListBean.Data
import com.jf.scan.lightning.ui.web.JSSWebHelper

class BLColumnListAdapter :
    BaseQuickAdapter<BLColumnListBean.Data, BaseViewHolder>(R.layout.mp_item_column_list) {

    /**
     * Null until setSetListener is called, and it can be set back to null; clicks on tv_set_ls are
     * then dropped.
     */
    private var mLinstener: Linstener? = null

    interface Linstener {
        fun onClick(data: Data)
    }

    fun setSetListener(linstener: Linstener?) {
        mLinstener = linstener
    }


    override fun convert(holder: BaseViewHolder, item: Data) {

        // An empty or null title leaves the text the view already holds.
        if (!TextUtils.isEmpty(item.title)) {
            holder.setText(R.id.iv_close_ti, item.title)
        }
        // An empty singer clears the text a recycled row last showed.
        if (!TextUtils.isEmpty(item.singer)) {
            holder.setText(R.id.iv_close_aw, item.singer)
        } else {
            holder.setText(R.id.iv_close_aw, "")
        }

        // Both branches set every view they touch, so a recycled row never keeps the other state's
        // icon, rank or buttons.
        if (item.isPlaying) {
            holder.setGone(R.id.iv_close_t, true)
            holder.setVisible(R.id.iv_close_im, true)
            holder.setImageResource(R.id.iv_close_im, R.mipmap.iv_audio_playing)
            holder.setBackgroundColor(
                R.id.ll_bg,
                context.getResources().getColor(R.color.color_f5f5f5)
            )
            holder.setVisible(R.id.tv_set_cl, true)
            holder.setVisible(R.id.tv_set_ls, true)
        } else {
            // Positions 0, 1 and 2 each get their own rank colour; every later row shares one.
            if (holder.position == 0) {
                holder.setTextColor(R.id.iv_close_t, Color.parseColor("#E12F2F"))
            } else if (holder.position == 1) {
                holder.setTextColor(R.id.iv_close_t, Color.parseColor("#EB5F00"))
            } else if (holder.position == 2) {
                holder.setTextColor(R.id.iv_close_t, Color.parseColor("#FFD445"))
            } else {
                holder.setTextColor(R.id.iv_close_t, Color.parseColor("#666666"))
            }
            holder.setGone(R.id.iv_close_im, true)
            holder.setVisible(R.id.iv_close_t, true)
            // Ranks are 1-based: position 0 shows "1" and position 5 shows "6".
            holder.setText(R.id.iv_close_t, (holder.position + 1).toString())
            holder.setBackgroundColor(
                R.id.ll_bg,
                context.getResources().getColor(R.color.color_ffffff)
            )
            holder.setGone(R.id.tv_set_cl, true)
            holder.setGone(R.id.tv_set_ls, true)
        }


        // Listeners are reattached on each bind and capture this item, so a recycled view's
        // buttons act on the item it shows now; the item's id is appended as the wno query value.
        holder.itemView.findViewById<TextView>(R.id.tv_set_cl).click {
            JSSWebHelper.showH5Web(
                context,
                "https://iring.diyring.cc/friend/YOUR_PARTNER_ID?wno=" + item.id,
                "设置彩铃"
            )
        }

        holder.itemView.findViewById<TextView>(R.id.tv_set_ls).click {
            if(mLinstener!=null){
                mLinstener?.onClick(item)
            }
        }


    }

}
