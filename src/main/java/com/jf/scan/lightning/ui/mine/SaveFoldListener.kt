package com.jf.scan.lightning.ui.mine

import com.jf.scan.lightning.dialog.JSSCommonTipDialog
import com.jf.scan.lightning.dialog.JSSMoreFoldDialog
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * Carries the tapped row position and adapter so the rename and delete paths act on the same row
 * the menu was opened for.
 */
class SaveFoldListener(
    val itemListener: ItemChildClickListener,
    val position: Int,
    val adapter: BaseQuickAdapter<*, *>,
) : JSSMoreFoldDialog.OnSelectSaveListener {
    override fun save(type: Int) {
        // Only types 0 and 2 are handled; any other type does nothing.
        when (type) {
            0 -> {
                itemListener.fragment.reName(position, "renmae_fold")
            }
            2 -> {
                // The tip dialog is built once and reused, so its listener, content text and title
                // are set again on each use.
                if (itemListener.fragment.commonTipDialog == null) {
                    itemListener.fragment.commonTipDialog = JSSCommonTipDialog(
                        itemListener.fragment.requireActivity(),
                        "\u6e29\u99a8\u63d0\u793a", "\u786e\u5b9a\u5220\u9664\u8be5\u6587\u4ef6\u5939\u5417\uff1f", true)
                }
                itemListener.fragment.commonTipDialog!!.apply {
                    // The listener is replaced each time so a confirm always targets this row's
                    // position rather than a stale one.
                    confirmListen = ConfirmDeleteListener(this@SaveFoldListener)
                    show()
                    // The content text and title are set after show(), when the dialog's views exist.
                    setContentText("\u786e\u5b9a\u5220\u9664\u8be5\u6587\u4ef6\u5939\u5417\uff1f")
                    setTitle("\u6e29\u99a8\u63d0\u793a")
                }
            }
        }
    }
}
