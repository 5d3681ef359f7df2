/*
 * Shows album photos, each loaded from its path by Glide, with a checkbox icon that reflects its
 * isChoose flag. The caller changes selection through the three update methods, which edit the
 * flags in data and then ask the list to redraw.
 */
package com.jf.scan.lightning.adapter

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jf.scan.lightning.R
import com.jf.scan.lightning.bean.JSSFastPhotoAlbumBean

import com.chad.library.adapter.base.BaseQuickAdapter

class JSSChoosePictureAdapter(var mcontext: Context) :
    BaseQuickAdapter<JSSFastPhotoAlbumBean, BaseViewHolder>(R.layout.duod_item_photo_album) {


    init {
        addChildClickViewIds(R.id.iv_choose_state)
    }

    fun updateAllItems(selection: Boolean) {
        for (i in 0 until data.size) {
            data[i].isChoose = selection
        }
        notifyDataSetChanged()

    }

    /**
     * Toggles one photo and redraws only that row, so the other selections are left as they were.
     */
    fun updateItems(position: Int) {
        data[position].isChoose = !data[position].isChoose
        notifyItemChanged(position)
    }


    /**
     * Because every flag is cleared first, the toggle always turns the item on. Tapping a photo
     * that is already chosen leaves it chosen, and every other photo becomes unchosen.
     */
    fun updateSingleItems(position: Int) {
        for (i in 0 until data.size) {
            data[i].isChoose = false
        }
        data[position].isChoose = !data[position].isChoose
        notifyDataSetChanged()
    }


    override fun convert(holder: BaseViewHolder, item: JSSFastPhotoAlbumBean) {
        val imageView = holder.getView<ImageView>(R.id.iv_choose_pic)
        Glide.with(mcontext).load(item.path).into(imageView)

        if (item.isChoose) {
            holder.setImageResource(R.id.iv_choose_state, R.mipmap.check_box_yes)
        } else {
            holder.setImageResource(R.id.iv_choose_state, R.mipmap.check_box_no)
        }

    }
}
