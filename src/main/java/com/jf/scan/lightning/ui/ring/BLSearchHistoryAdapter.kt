/*
 * Shows each history string in a row with a delete icon; tapping the icon hands that row's string
 * to the listener set through setDeleteListener, and does nothing if none is set.
 */
package com.jf.scan.lightning.ui.ring

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jf.scan.lightning.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jf.scan.lightning.ext.click

class BLSearchHistoryAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.mp_item_srarch_ls) {

    interface Linstener {
        fun onClick(item: String)
    }

    private var mLinstener: Linstener? = null
    fun setDeleteListener(linstener: Linstener?) {
        mLinstener = linstener
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_name_ls, item)
        // The handler is attached again on every bind, so a recycled row reports the string it
        // currently shows.
        holder.itemView.findViewById<ImageView>(R.id.iv_delete).click {
            if (mLinstener != null) {
                mLinstener?.onClick(item)
            }
        }
    }
}
