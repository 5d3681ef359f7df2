/*
 * Handles taps on the "more" icons in the document list. The folder icon opens one reused
 * JSSMoreFoldDialog. It attaches a SaveFoldListener that carries this listener, the row position
 * and the adapter, and that listener later leads to the delete confirmation. The file icon toggles
 * the row's selection through the adapter and counts the chosen items that are not folders. It
 * then switches the screen between its normal header and a selection mode with a bottom action
 * bar.
 */
package com.jf.scan.lightning.ui.mine

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.jf.scan.lightning.R
import com.jf.scan.lightning.dialog.JSSMoreFoldDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener

class ItemChildClickListener(val fragment: JSSMineDocumentFragment) : OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (view.id == R.id.iv_fold_more) {
            // The dialog is built only once, from the first tapped row. Later taps reuse it and
            // reset its listener and content.
            if (fragment.moreFoldDialog == null) {
                fragment.moreFoldDialog = JSSMoreFoldDialog(
                    fragment.requireActivity(),
                    fragment.getDatas()[position].title,
                    fragment.getDatas()[position].fileDaoBeans
                )
            }
            fragment.moreFoldDialog!!.apply {
                onSelectSaveListener = SaveFoldListener(this@ItemChildClickListener, position, adapter)
                showNow(fragment.childFragmentManager,"moreFoldDialog")
                // showNow commits the dialog immediately, so the dialog exists when its title and
                // file list are set.
                setContent(fragment.getDatas()[position].title,fragment.getDatas()[position].fileDaoBeans)
            }
        }
        if (view.id == R.id.iv_file_more) {
            fragment.mAdapter.updateItems(position)
            var allCheckedCount = 0
            var index = 0
            // Chosen folders are never counted. For example, two chosen files plus one chosen
            // folder give a count of 2.
            while (index < fragment.getDatas().size) {
                if (fragment.getDatas()[index].isChoose && !fragment.getDatas()[index].isFolder) {
                    allCheckedCount++
                }
                index++
            }
            // With two or more chosen files, the rename action is hidden. With zero or one, it is
            // shown.
            if (allCheckedCount >= 2) {
                fragment.view!!.findViewById<TextView>(R.id.tv_rename).visibility =
                    View.GONE
            } else {
                fragment.view!!.findViewById<TextView>(R.id.tv_rename).visibility =
                    View.VISIBLE
            }
            // With no files chosen, the normal header returns and the action bar is hidden. Any
            // selection shows the bottom actions and the selection header. ly_search is hidden in
            // both cases.
            if (allCheckedCount == 0) {
                fragment.view!!.findViewById<LinearLayout>(R.id.ly_buttom_action).visibility =
                    View.GONE
                fragment.view!!.findViewById<LinearLayout>(R.id.ly_top).visibility =
                    View.VISIBLE
                fragment.view!!.findViewById<LinearLayout>(R.id.ly_search).visibility =
                    View.GONE
                fragment.view!!.findViewById<LinearLayout>(R.id.ly_top_file).visibility =
                    View.GONE
            } else {
                fragment.view!!
                    .findViewById<LinearLayout>(R.id.ly_buttom_action).visibility =
                    View.VISIBLE
                fragment.view!!.findViewById<LinearLayout>(R.id.ly_top).visibility =
                    View.GONE
                fragment.view!!.findViewById<LinearLayout>(R.id.ly_search).visibility =
                    View.GONE
                fragment.view!!.findViewById<LinearLayout>(R.id.ly_top_file).visibility =
                    View.VISIBLE
            }
        }
    }
}
