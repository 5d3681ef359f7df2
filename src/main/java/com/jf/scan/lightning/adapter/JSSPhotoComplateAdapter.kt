/*
 * Shows a list of image paths, loading each one into the row's image view with Glide.
 */
package com.jf.scan.lightning.adapter

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jf.scan.lightning.R

import com.chad.library.adapter.base.BaseQuickAdapter

class JSSPhotoComplateAdapter(var mcontext: Context) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.duod_item_complate_photo) {

    override fun convert(holder: BaseViewHolder, item: String) {
        var imageView = holder.getView<ImageView>(R.id.iv_file_icon)
        // Loading on every bind lets Glide replace any earlier request a recycled row made for
        // this view.
        Glide.with(mcontext).load(item).into(imageView)
    }

}
