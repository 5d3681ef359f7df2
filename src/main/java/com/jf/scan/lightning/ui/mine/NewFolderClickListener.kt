/*
 * Handles the new-folder button. It opens an edit dialog that is created once and kept on the
 * fragment. On confirm it builds a folder FileDaoBean stamped with the current time and the
 * current level. At level 0 the bean is inserted as its own row and joins datas only after status
 * reports back. At level 1 it goes into childDatas, which is serialized into the parent row's
 * fileDaoBeans and saved by update. isInvertSord decides whether the folder goes at the end or the
 * front of the list. Any other level does nothing.
 */
package com.jf.scan.lightning.ui.mine

import android.view.View
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.jf.scan.lightning.dao.FileDaoBean
import com.jf.scan.lightning.dialog.JSSEditContentDialog

class NewFolderClickListener(private val owner: JSSMineDocumentFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (owner.editContentDialog == null) {
            owner.editContentDialog = JSSEditContentDialog(owner.requireActivity(), "新建文件夹", "新建文件夹")
        }
        owner.editContentDialog!!.setConfirmListen(object : JSSEditContentDialog.OnClickListen {
            override fun onClickConfrim(content: String) {
                if (owner.level == 0) {
                    val bean = FileDaoBean()
                    bean.isFolder = true
                    bean.title = content
                    bean.creatTime = System.currentTimeMillis()
                    bean.level = 0
                    owner.mViewModel.insertFile(bean, "complate_insert_flod")
                    // The bean is added to the list only after this insert reports back on its own
                    // status LiveData (a fresh one per insert), with the new row id it left in id.
                    owner.mViewModel.status.observe(owner,
                        object : Observer<String?> {
                            override fun onChanged(s: String?) {
                                // This runs on any status value without checking s. id.value must
                                // be set by then, or !! throws.
                                bean.id = owner.mViewModel.id.value!!.toInt()
                                if (!owner.isInvertSord) {
                                    owner.datas.add(bean)
                                } else {
                                    owner.datas.add(0, bean)
                                }
                                owner.mAdapter.notifyDataSetChanged()
                            }
                        })
                } else if (owner.level == 1) {
                    // A level-1 folder gets no row of its own. It exists only inside the JSON of
                    // the top-level row at positon.
                    var bean = FileDaoBean()
                    bean.isFolder = true
                    bean.title = content
                    bean.creatTime = System.currentTimeMillis()
                    bean.level = 1
                    if (!owner.isInvertSord) {
                        owner.childDatas.add(bean)
                    } else {
                        owner.childDatas.add(0, bean)
                    }
                    val gson = Gson()
                    // Serializing after the add means the saved JSON already contains the new
                    // folder.
                    owner.datas[owner.positon].fileDaoBeans = gson.toJson(owner.childDatas)
                    owner.mViewModel.updateFile(owner.datas[owner.positon], "complate_update_fold")
                    owner.mViewModel.status.observe(owner, object : Observer<String?> {
                        override fun onChanged(s: String?) {
                            // A null status does not throw here, because String?.equals returns
                            // false for it.
                            if (s.equals("complate_update_fold")) {
                                owner.mAdapter.notifyDataSetChanged()
                            }
                        }
                    })
                }
            }
        })
        owner.editContentDialog!!.show()
        // The reused dialog's contents are reset on every click, with an empty third argument.
        owner.editContentDialog!!.setContent("新建文件夹", "新建文件夹", "")
    }
}
