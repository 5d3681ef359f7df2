/*
 * Shows one mixed list of folders and documents built from the same record type, and uses isFolder
 * to switch each row between a folder layout and a file layout. Folder rows show a title and an
 * item count parsed from the folder's JSON list. File rows show a thumbnail, image count, creation
 * time, a scan-type label and a check state. Selection lives in each record's isChoose flag and is
 * changed through updateAllItems and updateItems.
 */
package com.jf.scan.lightning.adapter

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jf.scan.lightning.R
import com.jf.scan.lightning.dao.FileDaoBean
import com.jf.scan.lightning.ui.camera.JSScanConstant
import com.jf.scan.lightning.util.JSSDateUtils

import com.chad.library.adapter.base.BaseQuickAdapter

class JSSMineDocumentAdapter(var mcontext: Context) :
    BaseQuickAdapter<FileDaoBean, BaseViewHolder>(R.layout.duod_item_document) {


    init {
        // Both "more" icons report child clicks. On file rows, this same file icon also shows the
        // check state set in convert.
        addChildClickViewIds(R.id.iv_fold_more)
        addChildClickViewIds(R.id.iv_file_more)
    }

    fun updateAllItems(selection: Boolean) {
        for (i in 0 until data.size) {
            // Folders are skipped, so select-all only ever marks files.
            if (!data[i].isFolder)
                data[i].isChoose = selection
        }
        notifyDataSetChanged()

    }

    fun updateItems(position: Int) {
        data[position].isChoose = !data[position].isChoose
        notifyItemChanged(position)
    }

    override fun convert(holder: BaseViewHolder, item: FileDaoBean) {
        if (item.isFolder) {
            holder.setVisible(R.id.ly_fold, true)
            holder.setGone(R.id.ly_file, true)
            holder.setText(R.id.tv__fold_title, item.title)

            // The whole nested list is parsed on every bind only to read its size, and malformed
            // JSON makes Gson throw here.
            val type = object : TypeToken<List<FileDaoBean>>() {}.type
            val gson = Gson()
            if (TextUtils.isEmpty(item.fileDaoBeans)) {
                holder.setText(R.id.tv_fold_number, "0项")
            } else {
                holder.setText(R.id.tv_fold_number, gson.fromJson<List<FileDaoBean>>(item.fileDaoBeans, type).size.toString() + "项")
            }

        } else {


            holder.setGone(R.id.ly_fold, true)
            holder.setVisible(R.id.ly_file, true)

            val type = object : TypeToken<List<String>>() {}.type
            val gson = Gson()
            // images is a JSON array of paths; the first one is used as the thumbnail. A file with
            // no images shows no thumbnail and a count of 0, not what the recycled row showed.
            val list = if (item.images.isNullOrEmpty()) listOf() else gson.fromJson<List<String>>(item.images, type)
            val imageView = holder.getView<ImageView>(R.id.iv_file_icon)
            if (list.size > 0) {
                Glide.with(mcontext).load(list[0]).into(imageView)
            } else {
                Glide.with(mcontext).clear(imageView)
            }

            holder.setText(R.id.tv_file_title, item.title)
            holder.setText(R.id.tv_image_number, list.size.toString())
            holder.setText(R.id.tv_time, JSSDateUtils.convertMsToDate(item.creatTime))
            holder.setText(R.id.tv_type, getType(item.type))
            if (item.isChoose) {
                holder.setImageResource(R.id.iv_file_more, R.mipmap.check_box_yes)
            } else {
                holder.setImageResource(R.id.iv_file_more, R.mipmap.ic_check_no)
            }
        }
    }

    /**
     * Maps the record's numeric type to a scan-type label. Any value not listed falls back to the
     * last label.
     */
    private fun getType(type: Int): String {
        when (type) {
            JSScanConstant.TYPE_IDCARD -> return "证件扫描"
            3 -> return "拍图识字"
            JSScanConstant.TYPE_QR -> return "二维码扫描"
            5 -> return "拍照翻译"
            else -> return "文档扫描"
        }
    }
}
