/*
 * Shows card types as a label plus a picture, using a second image set and no selection highlight.
 * It keeps no chosen state, and taps on the picture are delivered through the child-click
 * listener.
 */
package com.jf.scan.lightning.adapter

import android.content.Context

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jf.scan.lightning.R
import com.jf.scan.lightning.bean.JSSFastCardTypeBean

import com.chad.library.adapter.base.BaseQuickAdapter

class JSSCardTypeOneAdapter(var mcontext: Context) :
    BaseQuickAdapter<JSSFastCardTypeBean, BaseViewHolder>(R.layout.item_duod_item_card_type_one) {

    init {
        // Only the picture view reports child clicks, and the caller's listener decides what a tap
        // on it does.
        addChildClickViewIds(R.id.iv_card_bg)
    }

    override fun convert(holder: BaseViewHolder, item: JSSFastCardTypeBean) {
        holder.setText(R.id.tv_card_type, item.type)

        // Labels must match exactly. An unmatched label sets no image, leaving whatever the
        // recycled view showed before.
        when (item.type) {
            "身份证" -> {
                holder.setImageResource(R.id.iv_card_bg, R.mipmap.ic_card_id_1)
            }

            "卡证" -> {
                holder.setImageResource(R.id.iv_card_bg, R.mipmap.ic_card_z_1)
            }

            "银行卡" -> {
                holder.setImageResource(R.id.iv_card_bg, R.mipmap.ic_card_bank_1)
            }

            "驾驶证" -> {
                holder.setImageResource(R.id.iv_card_bg, R.mipmap.ic_jiashi_1)
            }

            "行驶证" -> {
                holder.setImageResource(R.id.iv_card_bg, R.mipmap.ic_xingshi_1)
            }

            "卡证(双拼)" -> {
                holder.setImageResource(R.id.iv_card_bg, R.mipmap.ic_card_z_sh_1)
            }

            "户口本(双拼)" -> {
                holder.setImageResource(R.id.iv_card_bg, R.mipmap.ic_hukou_double_1)
            }

            "户口本" -> {
                holder.setImageResource(R.id.iv_card_bg, R.mipmap.ic_hukou_main_1)
            }

            "护照" -> {
                holder.setImageResource(R.id.iv_card_bg, R.mipmap.ic_huzhao_1)
            }
        }
    }
}
