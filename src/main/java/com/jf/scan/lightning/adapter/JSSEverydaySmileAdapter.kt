/*
 * Shows a numbered list of text items, where each row's number comes from its position in the
 * adapter.
 */
package com.jf.scan.lightning.adapter

import android.content.Context

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jf.scan.lightning.R
import com.jf.scan.lightning.bean.SmileBean

import com.chad.library.adapter.base.BaseQuickAdapter

class JSSEverydaySmileAdapter(var mcontext: Context) :
    BaseQuickAdapter<SmileBean, BaseViewHolder>(R.layout.item_today_history) {

    override fun convert(holder: BaseViewHolder, item: SmileBean) {
        // Numbers are one-based, so the row at position 0 shows "1、".
        holder.setText(R.id.tv_today_history_year, (holder.adapterPosition + 1).toString() + "、")
        holder.setText(R.id.tv_today_history_title, item.content)
    }
}
