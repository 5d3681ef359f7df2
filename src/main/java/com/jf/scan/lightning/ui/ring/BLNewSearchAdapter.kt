/*
 * Binds each song row's title, singer, cover image and play state from BLColumnListBean.Data into
 * the item_ring layout. Taps on the play area and the set button go to one optional Linstener held
 * in a field. Until setButtonListener registers a listener, or after it is given null, taps do
 * nothing.
 */
package com.jf.scan.lightning.ui.ring

import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jf.scan.lightning.R
import com.jf.scan.lightning.ext.click
import com.chad.library.adapter.base.BaseQuickAdapter
import com.squareup.picasso.Picasso

class BLNewSearchAdapter :
    BaseQuickAdapter<BLColumnListBean.Data, BaseViewHolder>(R.layout.item_ring) {
    /**
     * Nullable, and every click uses a safe call, so taps without a registered listener are
     * ignored.
     */
    private var mLinstener: Linstener? = null
    fun setButtonListener(mLinstener: Linstener?) {
        this.mLinstener = mLinstener
    }

    /**
     * Fields are filled from their source value when it is non-empty and cleared otherwise, so a
     * recycled row shows nothing of the item it last showed.
     */
    override fun convert(holder: BaseViewHolder, item: BLColumnListBean.Data) {

        if (!TextUtils.isEmpty(item.title)) {
            holder.setText(R.id.tv_name, item.title)
        } else {
            holder.setText(R.id.tv_name, "")
        }
        if (!TextUtils.isEmpty(item.singer)) {
            holder.setText(R.id.tv_author, item.singer)
        } else {
            holder.setText(R.id.tv_author, "")
        }

        var ivHead = holder.getView<ImageView>(R.id.iv_song_img)
        // Picasso loads the cover with BLCircleCornerForm(12) applied before into(), which starts
        // the request.
        if (!TextUtils.isEmpty(item.imgurl)) {
            val request = Picasso.get().load(
                item.imgurl
            )
            request.transform(
                BLCircleCornerForm(
                    12
                )
            )
            request.into(ivHead)
        } else {
            // Cancelling first keeps an earlier load for this reused ImageView from landing after
            // the image is cleared.
            Picasso.get().cancelRequest(ivHead)
            ivHead.setImageDrawable(null)
        }

        // Icon and label follow isPlaying: a playing row shows the playing icon with "暂停" (pause),
        // otherwise the play icon with "播放" (play).
        if (item.isPlaying){
            holder.setImageResource(R.id.iv_play,R.mipmap.iv_audio_playing);
            holder.setText(R.id.tv_play,"暂停");
        }else{
            holder.setImageResource(R.id.iv_play,R.mipmap.icon_song_play);
            holder.setText(R.id.tv_play,"播放");
        }

        holder.itemView.run {
            // Handlers are set again on every bind so they capture this row's item.
            // adapterPosition is read at tap time and can be RecyclerView.NO_POSITION (-1) while
            // the row is being removed.
            findViewById<LinearLayout>(R.id.ll_play).click {
                mLinstener?.onPlay(holder.adapterPosition, item)
            }
            findViewById<TextView>(R.id.tv_set).click {
                mLinstener?.onSet(item)
            }
        }



    }

    /**
     * onPlay receives the row position and its item. onSet receives only the item.
     */
    interface Linstener {
        fun onPlay(position: Int, data: BLColumnListBean.Data)
        fun onSet(data: BLColumnListBean.Data)
    }
}
