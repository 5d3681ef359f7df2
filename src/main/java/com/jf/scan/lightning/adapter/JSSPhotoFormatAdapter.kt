/*
 * Shows each photo bean as a row with a Glide-loaded thumbnail, its name, its format and the
 * file's last-modified time. Nothing here changes bean state; the time text is worked out in
 * convert on every bind by wrapping item.path in a File for JSSDateUtils.
 */
package com.jf.scan.lightning.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jf.scan.lightning.R
import com.jf.scan.lightning.bean.JSSFastPhotoAlbumBean
import com.jf.scan.lightning.util.JSSDateUtils
import java.io.File

class JSSPhotoFormatAdapter(var mcontext:Context) :
    BaseQuickAdapter<JSSFastPhotoAlbumBean, BaseViewHolder>(R.layout.duod_item_photo_format) {

    override fun convert(holder: BaseViewHolder, item: JSSFastPhotoAlbumBean) {
        val img:ImageView = holder.getView(R.id.iv_choose_pic)
        Glide.with(mcontext).load(item.path).into(img)
        holder.setText(R.id.tv_name, item.name)
        holder.setText(R.id.tv_format, item.format)
        holder.setText(R.id.tv_time, JSSDateUtils.getFileLastModifiedTime(File(item.path)))
    }
}
