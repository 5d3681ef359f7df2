/*
 * Binds BLColumnListBean.Data rows into a ranked list. Every row shows its title and aword. The
 * playing row swaps the rank number for a playing icon and a tinted background, and shows two
 * action buttons. Other rows show a 1-based rank, with distinct colours for the top three. One
 * button opens a web page for the item's id, and the other passes the item to the listener set
 * with setSetListener.
 */
package com.jf.scan.lightning.ui.ring

import android.graphics.Color
import android.text.TextUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jf.scan.lightning.R
import com.jf.scan.lightning.ext.click
import com.jf.scan.lightning.ui.web.JSSWebHelper

class BLSearchAdapter() :
    BaseQuickAdapter<BLColumnListBean.Data, BaseViewHolder>
        (R.layout.mp_item_column_list) {

    interface Linstener{
        fun onClick(item: BLColumnListBean.Data)
    }

    private var mLinstener: Linstener?=null

    fun setSetListener(linstener: Linstener?){
        mLinstener = linstener
    }

    override fun convert(holder: BaseViewHolder, item: BLColumnListBean.Data) {

        // Empty title or aword clears the text a recycled row last showed.
        if (!TextUtils.isEmpty(item.title)){
            holder.setText(R.id.iv_close_ti,item.title)
        }else{
            holder.setText(R.id.iv_close_ti,"")
        }
        if (!TextUtils.isEmpty(item.aword)){
            holder.setText(R.id.iv_close_aw,item.aword)
        }else{
            holder.setText(R.id.iv_close_aw,"")
        }

        // Comparing with true treats a null isPlaying as not playing.
        if (item.isPlaying==true){
            holder.setGone(R.id.iv_close_t,true)
            holder.setVisible(R.id.iv_close_im,true)
            holder.setImageResource(R.id.iv_close_im, R.mipmap.iv_audio_playing)
            holder.setBackgroundColor(R.id.ll_bg,context.resources.getColor(R.color.color_f5f5f5))
            holder.setVisible(R.id.tv_set_cl,true)
            holder.setVisible(R.id.tv_set_ls,true)
        }else{
            // Positions 0, 1 and 2 each get their own colour; for example, position 4 shows "5" in
            // the default colour.
            if (holder.position == 0) {
                holder.setTextColor(R.id.iv_close_t, Color.parseColor("#E12F2F"))
            } else if (holder.position == 1) {
                holder.setTextColor(R.id.iv_close_t, Color.parseColor("#EB5F00"))
            } else if (holder.position == 2) {
                holder.setTextColor(R.id.iv_close_t, Color.parseColor("#FFD445"))
            } else {
                holder.setTextColor(R.id.iv_close_t, Color.parseColor("#666666"))
            }

            holder.setGone(R.id.iv_close_im,true)
            holder.setVisible(R.id.iv_close_t,true)
            holder.setText(R.id.iv_close_t, (holder.position+1).toString())
            holder.setBackgroundColor(R.id.ll_bg,context.resources.getColor(R.color.color_ffffff))
            holder.setGone(R.id.tv_set_cl,true)
            holder.setGone(R.id.tv_set_ls,true)
        }

        // Handlers are rebound on every bind, so each click uses this row's current item rather
        // than one a recycled view showed earlier.
        holder.itemView.findViewById<TextView>(R.id.tv_set_cl).click {
            JSSWebHelper.showH5Web(context,
                "https://iring.diyring.cc/friend/YOUR_PARTNER_ID?wno="+item.id,"设置彩铃")
        }

        holder.itemView.findViewById<TextView>(R.id.tv_set_ls).click {
            if (mLinstener != null) {
                mLinstener?.onClick(item)
            }
        }

    }
}
