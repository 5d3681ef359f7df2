/*
 * Binds hot ring list rows: each row loads its image with rounded corners through Picasso, shows a
 * pause or play icon from the item's isPlaying flag, and forwards taps on its play and set buttons
 * to the listener given to setButtonListener.
 */
package com.jf.scan.lightning.ui.ring

import android.text.TextUtils
import android.widget.ImageView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jf.scan.lightning.R
import com.jf.scan.lightning.ext.click

import com.chad.library.adapter.base.BaseQuickAdapter
import com.squareup.picasso.Picasso

class BLHotRingAdapter : BaseQuickAdapter<BLColumnListBean.Data, BaseViewHolder> {
    /**
     * Stays null until setButtonListener is called; taps are ignored while it is null.
     */
    private var mLinstener: Linstener? = null

    constructor() : super(R.layout.item_hot_song) {

    }
    fun setButtonListener(linstener: Linstener?) {
        this.mLinstener = linstener
    }
    override fun convert(holder: BaseViewHolder, item: BLColumnListBean.Data) {
        var iv_image = holder.getView<ImageView>(R.id.iv_image)
        if(!TextUtils.isEmpty(item.imgurl)) {
            // Items with an empty image URL skip loading and clear the view, so a recycled view
            // does not keep the previous item's image.
            val request = Picasso.get().load(item.imgurl)
            request.transform(BLCircleCornerForm(12))
            request.into(iv_image)
        } else {
            Picasso.get().cancelRequest(iv_image)
            iv_image.setImageDrawable(null)
        }
        // The icon reflects isPlaying only at bind time, so a change shows after the item is
        // updated and rebound.
        if(item.isPlaying) {
            holder.setImageResource(R.id.iv_play, R.mipmap.icon_video_pause)
        } else {
            holder.setImageResource(R.id.iv_play, R.mipmap.icon_video_play)
        }
        // Listeners are replaced on every bind so a recycled view reports its current item;
        // adapterPosition is read at tap time and can be -1 once the row is removed.
        holder.itemView.findViewById<ImageView>(R.id.iv_play).click {
            if (mLinstener != null) mLinstener?.onPlay(holder.adapterPosition,item)
        }
        holder.itemView.findViewById<ImageView>(R.id.iv_set).click {
            if (mLinstener != null) mLinstener?.onSet(item)
        }
    }

    interface Linstener {
        fun onPlay(position: Int, mData: BLColumnListBean.Data)
        fun onSet(mData: BLColumnListBean.Data)
    }

}
