/*
 * Shows a list of card types, each with a label, a picture chosen by matching that label, and a
 * highlight on the chosen one. A tap on the picture goes to the child-click listener. The caller
 * then marks the pick with updateItem, which keeps one entry chosen and redraws the list.
 */
package com.jf.scan.lightning.adapter

import android.content.Context

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jf.scan.lightning.R
import com.jf.scan.lightning.bean.JSSFastCardTypeBean

import com.chad.library.adapter.base.BaseQuickAdapter

class JSSCardTypeAdapter(var mcontext: Context) :
    BaseQuickAdapter<JSSFastCardTypeBean, BaseViewHolder>(R.layout.duod_item_card_type) {

    init {
        // Registers the card picture for child clicks, so taps on it reach the adapter's
        // child-click listener and not only the row click.
        addChildClickViewIds(R.id.iv_card_bg)
    }

    /**
     * Every flag is cleared before index is set, so only one item stays chosen. An index outside
     * data throws after the flags have already been cleared.
     */
    fun updateItem(index: Int) {
        for (i in 0 until data.size) {
            if (data[i].isChoose) {
                data[i].isChoose = false
            }
        }
        data[index].isChoose = true
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: JSSFastCardTypeBean) {
        holder.setText(R.id.tv_card_type, item.type)

        if (item.isChoose) {
            holder.setVisible(R.id.iv_card_selector_bg, true)
        } else {
            holder.setGone(R.id.iv_card_selector_bg, true)
        }

        // The label must match one of these cases exactly. Any other label sets no image, so a
        // recycled row keeps the picture it last showed.
        when (item.type) {
            "身份证" -> {
                holder.setImageResource(R.id.iv_card_bg, R.mipmap.ic_card_id)
            }

            "卡证" -> {
                holder.setImageResource(R.id.iv_card_bg, R.mipmap.ic_card_z)
            }

            "银行卡" -> {
                holder.setImageResource(R.id.iv_card_bg, R.mipmap.ic_card_bank)
            }

            "驾驶证" -> {
                holder.setImageResource(R.id.iv_card_bg, R.mipmap.ic_jiashi)
            }

            "行驶证" -> {
                holder.setImageResource(R.id.iv_card_bg, R.mipmap.ic_xingshi)
            }

            "卡证(双拼)" -> {
                holder.setImageResource(R.id.iv_card_bg, R.mipmap.ic_card_z_sh)
            }

            "户口本(双拼)" -> {
                holder.setImageResource(R.id.iv_card_bg, R.mipmap.ic_hukou_double)
            }

            "户口本" -> {
                holder.setImageResource(R.id.iv_card_bg, R.mipmap.ic_hukou_main)
            }

            "护照" -> {
                holder.setImageResource(R.id.iv_card_bg, R.mipmap.ic_huzhao)
            }
        }
    }
}
