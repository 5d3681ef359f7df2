/*
 * Lists folder records, showing only each record's title. Other fields, such as its image list or
 * selection flag, are not drawn here.
 */
package com.jf.scan.lightning.adapter

import android.content.Context

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jf.scan.lightning.R
import com.jf.scan.lightning.dao.FileDaoBean

import com.chad.library.adapter.base.BaseQuickAdapter

class JSSFolderAdapter(var mcontext: Context) :
    BaseQuickAdapter<FileDaoBean, BaseViewHolder>(R.layout.duod_item_folder) {

    override fun convert(holder: BaseViewHolder, item: FileDaoBean) {
        holder.setText(R.id.tv_folder_name, item.title)
    }
}
