/*
 * Binds each AllPhoneCpuScanBean to an item_phone_cpu row, showing its text and either a progress
 * view while unfinished or the iv_complate icon once done.
 */
package com.jf.scan.lightning.ui.phonecool

import android.content.Context
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jf.scan.lightning.R
import com.chad.library.adapter.base.BaseQuickAdapter

class AllPhohoCpuAdapter(val mcontext:Context) :BaseQuickAdapter<AllPhoneCpuScanBean, BaseViewHolder>(R.layout.item_phone_cpu){
    override fun convert(holder: BaseViewHolder, item: AllPhoneCpuScanBean) {
        holder.setText(R.id.tv_content,item.content)
        // Each branch sets both views because rows are recycled.
        if(!item.isComplate){
            holder.setVisible(R.id.progress,true)
            holder.setGone(R.id.iv_complate,true)
        }else{
            holder.setGone(R.id.progress,true)
            holder.setVisible(R.id.iv_complate,true)
        }
    }
}
