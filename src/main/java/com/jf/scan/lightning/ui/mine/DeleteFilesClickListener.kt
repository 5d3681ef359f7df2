/*
 * Handles the delete button. It shows a confirmation dialog, which is created once and kept on the
 * fragment. On confirm it walks getDatas() backwards and removes every chosen entry that is not a
 * folder. At level 0 each removal deletes its database row. At levels 1 and 2 the nested list is
 * turned back into JSON in its parent's fileDaoBeans, and the top-level row is updated. An
 * observer on the view model's status then refreshes the adapter, restores the top bar, hides the
 * selection bars and dismisses the progress dialog.
 */
package com.jf.scan.lightning.ui.mine

import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.jf.scan.lightning.R
import com.jf.scan.lightning.dialog.JSSCommonTipDialog

class DeleteFilesClickListener(private val owner: JSSMineDocumentFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (owner.commonTipDialog == null) {
            owner.commonTipDialog = JSSCommonTipDialog(owner.requireActivity(), "温馨提示", "确定删除该文件吗？", true)
        }
        owner.commonTipDialog!!.setConfirmListen(object : JSSCommonTipDialog.OnClickListen {
            override fun onClickConfrim() {
                if (owner.getDatas().size > 0) {
                    var i: Int = owner.getDatas().size - 1
                    // Going from the last index to 0 means a removal at i never shifts the lower
                    // indices still to be visited.
                    while (i >= 0) {
                        if (owner.getDatas()[i].isChoose && !owner.getDatas()[i].isFolder) {
                            // The size is read again on every pass, so this compares i with the
                            // list's current last index.
                            if (i == owner.getDatas().size - 1) {
                                owner.showProgressDialog()
                            }
                            if (owner.level == 0) {
                                owner.mViewModel.deleteFile(owner.datas[i], "complate_deleta_fifle")
                                owner.datas.remove(owner.datas[i])
                            } else if (owner.level == 1) {
                                val gson = Gson()
                                owner.childDatas.remove(owner.childDatas[i])
                                // The remaining children are written as JSON into the parent row
                                // at positon, and the updated row is then saved.
                                owner.datas[owner.positon].fileDaoBeans = gson.toJson(owner.childDatas)
                                owner.mViewModel.updateFile(owner.datas[owner.positon], "complate_udapte_fifle")
                            } else if (owner.level == 2) {
                                val gson = Gson()
                                owner.childTwoDatas.remove(owner.childTwoDatas[i])
                                // The inner list is written into its parent before childDatas is
                                // serialized. Otherwise the top-level JSON would still hold the
                                // old inner string.
                                owner.childDatas[owner.childPositon].fileDaoBeans = gson.toJson(owner.childTwoDatas)
                                owner.datas[owner.positon].fileDaoBeans = gson.toJson(owner.childDatas)
                                owner.mViewModel.updateFile(owner.datas[owner.positon], "complate_udapte_fifle")
                            }
                            // One observer is attached for each removed entry. Any of them that
                            // sees either completion key resets the screen.
                            owner.mViewModel.status.observe(owner, object : Observer<String?> {
                                override fun onChanged(s: String?) {
                                    if (s != null && (s == "complate_deleta_fifle" || s == "complate_udapte_fifle")) {
                                        owner.mAdapter.notifyDataSetChanged()
                                        owner.requireView().findViewById<LinearLayout>(R.id.ly_top).visibility =
                                            View.VISIBLE
                                        owner.requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility =
                                            View.GONE
                                        owner.requireView().findViewById<LinearLayout>(R.id.ly_search).visibility =
                                            View.GONE
                                        owner.requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).visibility =
                                            View.GONE
                                        owner.progressDialog?.dismiss()
                                    }
                                }
                            })
                        }
                        i--
                    }
                }
            }
        })
        owner.commonTipDialog!!.show()
        // The dialog instance is reused, so its text and title are set again on every click.
        owner.commonTipDialog!!.setContentText("确定删除该文件吗？")
        owner.commonTipDialog!!.setTitle("温馨提示")
    }
}
