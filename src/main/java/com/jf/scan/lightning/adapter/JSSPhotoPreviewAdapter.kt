/*
 * Binds a plain list of image path strings, not beans, loading each into the item's ImageView
 * through Glide with the adapter's context.
 */
package com.jf.scan.lightning.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jf.scan.lightning.R

class JSSPhotoPreviewAdapter(var mcontext: Context) :BaseQuickAdapter<String, BaseViewHolder>(R.layout.duod_item_photo_preview){

    override fun convert(holder: BaseViewHolder, item: String) {
        val img:ImageView = holder.getView(R.id.iv_choose_pic)
        Glide.with(mcontext).load(item).into(img)
    }
}
