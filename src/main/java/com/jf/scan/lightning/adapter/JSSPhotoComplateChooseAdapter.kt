/*
 * Binds album photo beans to grid items, loading each path with Glide and drawing a checked or
 * unchecked box from the bean's isChoose flag. The checkbox view is registered for child clicks,
 * so the host's listener gets taps on it. updateItems and updateAllItems change the flags and then
 * notify, so convert redraws the boxes with the new state.
 */
package com.jf.scan.lightning.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jf.scan.lightning.R
import com.jf.scan.lightning.bean.JSSFastPhotoAlbumBean

class JSSPhotoComplateChooseAdapter(var mcontext:Context) :
    BaseQuickAdapter<JSSFastPhotoAlbumBean, BaseViewHolder>(R.layout.duod_item_complate_chosse_photo) {

    init {
        addChildClickViewIds(R.id.iv_choose_state)
    }

    fun updateAllItems(selection: Boolean) {
        data.forEach {
            it.isChoose = selection
        }
        notifyDataSetChanged()
    }

    /**
     * Toggles one bean and refreshes only that row; i must be a valid index into data, or the list
     * read throws.
     */
    fun updateItems(i: Int) {
        data[i].isChoose = !data[i].isChoose
        notifyItemChanged(i)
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
