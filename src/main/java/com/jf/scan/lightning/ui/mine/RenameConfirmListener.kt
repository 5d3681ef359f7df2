/*
 * Applies a confirmed new name and a fresh updateTime to the entry at position in the current
 * level's list. action chooses how the screen is prepared. A folder rename closes the more-dialog
 * and shows progress. A file rename restores the top bar, hides the selection bars and clears
 * every item's selection. Edits at deeper levels are serialized up into the top-level row at
 * positon. That row is saved with action as its status key, and the observer then dismisses
 * progress and redraws the renamed item.
 */
package com.jf.scan.lightning.ui.mine

import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.jf.scan.lightning.R
import com.jf.scan.lightning.dialog.JSSEditContentDialog

class RenameConfirmListener(private val owner: JSSMineDocumentFragment, private val action: String, private val position: Int) : JSSEditContentDialog.OnClickListen {
    override fun onClickConfrim(content: String) {
        // By default the row to save is the top-level parent that holds the nested lists. Only at
        // level 0 is it switched to position.
        var rowToSave = owner.positon
        if (action == "renmae_fold") {
            //重命名文件夹
            owner.moreFoldDialog?.dismiss()
            owner.showProgressDialog()
        } else if (action == "renmae_fifle") {
            // For a file rename, progress is shown only when positon is 0.
            if (rowToSave == 0) {
                owner.showProgressDialog()
            }
            owner.requireView().findViewById<LinearLayout>(R.id.ly_top).visibility = View.VISIBLE
            owner.requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
            owner.requireView().findViewById<LinearLayout>(R.id.ly_search).visibility = View.GONE
            owner.requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE
            // Passing false clears the checked state of every item once the selection bars are
            // hidden.
            owner.mAdapter.updateAllItems(false)
        }
        if (owner.level == 0) {
            rowToSave = position
            owner.datas[position].title = content
            owner.datas[position].updateTime = System.currentTimeMillis()
        } else if (owner.level == 1) {
            owner.childDatas[position].title = content
            owner.childDatas[position].updateTime = System.currentTimeMillis()
            val gson = Gson()
            owner.datas[owner.positon].fileDaoBeans = gson.toJson(owner.childDatas)
        } else if (owner.level == 2) {
            owner.childTwoDatas[position].title = content
            owner.childTwoDatas[position].updateTime = System.currentTimeMillis()
            val gson = Gson()
            // The innermost list is serialized first, so the top-level JSON carries the renamed
            // entry.
            owner.childDatas[owner.childPositon].fileDaoBeans = gson.toJson(owner.childTwoDatas)
            owner.datas[owner.positon].fileDaoBeans = gson.toJson(owner.childDatas)
        }
        owner.mViewModel.updateFile(owner.datas[rowToSave], action)
        owner.mViewModel.status.observe(owner, object : Observer<String?> {
            override fun onChanged(s: String?) {
                if (s != null && (s == "renmae_fifle" || s == "renmae_fold")) {
                    owner.progressDialog?.dismiss()
                    // Only the renamed row is redrawn; the rest of the list is left as it is.
                    owner.mAdapter.notifyItemChanged(position)
                }
            }
        })
    }
}
