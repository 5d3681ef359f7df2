/*
 * Reacts to a view model status after a folder delete or update. On either completion string, it
 * closes the progress dialog, removes the deleted item from datas at level 0, and refreshes the
 * adapter.
 */
package com.jf.scan.lightning.ui.mine

import androidx.lifecycle.Observer

class DeleteObserver(private val confirmListener: ConfirmDeleteListener) :
    Observer<String?> {
        override fun onChanged(status: String?) {
            status?.let {
                if (it == "complate_delete_fold" || it == "complate_udapte_fold") {
                    val fragment = confirmListener.saveListener.itemListener.fragment
                    if (fragment.progressDialog != null)        fragment.progressDialog?.dismiss()
                    // At level 1, the child list was already changed before the update, so only
                    // the refresh is needed here.
                    if (fragment.level == 0) {
                        fragment.datas.removeAt(confirmListener.saveListener.position)
                    }
                    confirmListener.saveListener.adapter.notifyDataSetChanged()
                }
            }
        }
    }
