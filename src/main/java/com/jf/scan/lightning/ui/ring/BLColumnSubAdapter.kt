package com.jf.scan.lightning.ui.ring

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jf.scan.lightning.R

/**
 * 频道栏: 每个子专栏一格, 选中的一格高亮
 */
class BLColumnSubAdapter :
    BaseQuickAdapter<BLColumnSutBean.Data.Col, BaseViewHolder>(R.layout.mp_item_column_sub) {

    override fun convert(holder: BaseViewHolder, item: BLColumnSutBean.Data.Col) {
        holder.setText(R.id.tv_sub_name, item.name)
        // The highlight follows the view's selected state, so a change to item.selected shows only
        // after the adapter is refreshed.
        holder.getView<TextView>(R.id.tv_sub_name).isSelected = item.selected
    }
}
