/*
 * Drives a photo picker grid in which each bean's isChoose flag picks the checkbox icon drawn in
 * convert. Taps on the checkbox view reach the host through the child-click ids. The host can then
 * toggle one item with updateItems, set all with updateAllItems, or make a single choice with
 * updateSingleItems. Each of these changes the flags before notifying, so rebinds see the new
 * state.
 */
package com.jf.scan.lightning.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jf.scan.lightning.R
import com.jf.scan.lightning.bean.JSSFastPhotoAlbumBean

class JSSXChoosePictureAdapter(var mcontext: Context) :
    BaseQuickAdapter<JSSFastPhotoAlbumBean, BaseViewHolder>(R.layout.duod_item_photo_album) {


    init {
        addChildClickViewIds(R.id.iv_choose_state)

    }


    fun updateAllItems(selection: Boolean) {
        data.forEach {
            it.isChoose = selection
        }
        notifyDataSetChanged()
    }


    fun updateItems(i: Int) {
        data[i].isChoose = !data[i].isChoose
        notifyItemChanged(i)
    }

    /**
     * Clears every flag first, so afterwards only the item at i is chosen; since it was just
     * cleared, the toggle always sets it to true.
     */
    fun updateSingleItems(i: Int) {
        data.forEach {
            it.isChoose = false
        }
        data[i].isChoose = !data[i].isChoose
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: JSSFastPhotoAlbumBean) {
        val img:ImageView = holder.getView(R.id.iv_choose_pic)
        Glide.with(mcontext).load(item.path).into(img)

        if (item.isChoose) {
            holder.setImageResource(R.id.iv_choose_state, R.mipmap.check_box_yes)
        } else {
            holder.setImageResource(R.id.iv_choose_state, R.mipmap.check_box_no)
        }
    }
}
