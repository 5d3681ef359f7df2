/*
 * A BaseQuickAdapter that binds each Drawable item into the iv_app_icon view of an item_app row,
 * loading it with Glide through the context passed to the constructor.
 */
package com.jf.scan.lightning.ui.phonecool

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jf.scan.lightning.R

class AllAppListAdapter(val mcontext:Context) : BaseQuickAdapter<Drawable, BaseViewHolder>(R.layout.item_app) {
    override fun convert(holder: BaseViewHolder, item: Drawable) {
        Glide.with(mcontext).load(item).into(holder.getView<ImageView>(R.id.iv_app_icon))
    }
}
