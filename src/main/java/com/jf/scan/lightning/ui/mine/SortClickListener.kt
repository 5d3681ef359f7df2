/*
 * Opens the sort dialog, building it once and reusing it. It attaches a SortSaveListener, so that
 * a choice in the dialog re-sorts the fragment's list.
 */
package com.jf.scan.lightning.ui.mine

import com.jf.scan.lightning.dialog.JSSSortDialog
import com.jf.scan.lightning.util.JSSRxUtils

class SortClickListener(val fragment: JSSMineDocumentFragment) : JSSRxUtils.OnEvent {
    override fun onEventClick() {
        if (fragment.sortDialog == null) {
            fragment.sortDialog = JSSSortDialog(fragment.requireActivity())
        }
        fragment.sortDialog!!.apply {
            onSelectSaveListener = SortSaveListener(this@SortClickListener)
            showNow(fragment.childFragmentManager, "sortDialog")
            // The fragment's isRefresh flag is passed to the dialog as defalut and then cleared,
            // so it affects only this one opening.
            defalut = fragment.isRefresh
            fragment.isRefresh = false
        }
    }

}
