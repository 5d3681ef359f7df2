/*
 * Deletes a folder, or one entry inside an opened folder, once the user confirms. It then
 * registers a DeleteObserver, which finishes the screen update when the view model reports a
 * status.
 */
package com.jf.scan.lightning.ui.mine

import com.google.gson.Gson
import com.jf.scan.lightning.dialog.JSSCommonTipDialog

class ConfirmDeleteListener(val saveListener: SaveFoldListener) :
    JSSCommonTipDialog.OnClickListen {
    override fun onClickConfrim() {
        val fragment = saveListener.itemListener.fragment
        fragment.moreFoldDialog?.dismiss()
        fragment.showProgressDialog()
        val gson = Gson()
        // At level 0, the whole item at the listener's position is deleted. At level 1, the entry
        // is removed from childDatas, and that list is written back as JSON into the parent item
        // at positon before it is saved. Any other level only registers the observer.
        if (fragment.level == 0) {
            fragment.mViewModel.deleteFile(
                fragment.datas[saveListener.position],
                "complate_delete_fold"
            )
        } else if (fragment.level == 1) {
            fragment.childDatas.removeAt(saveListener.position)
            fragment.datas[fragment.positon].fileDaoBeans =
                gson.toJson(fragment.childDatas)
            fragment.mViewModel.updateFile(
                fragment.datas[fragment.positon],
                "complate_udapte_fold"
            )
        }
        fragment.mViewModel.status.observe(fragment, DeleteObserver(this))
    }
}
