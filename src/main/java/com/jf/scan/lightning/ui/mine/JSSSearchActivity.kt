/*
 * Runs a keyword search over the stored scan records and lets the user open, share, rename or
 * delete the matches. Files can be nested up to two levels deep, and each folder keeps its
 * children as a JSON string in fileDaoBeans. getData asks the view model for the full list, keeps
 * it in datasAll, and flattens the matching items into datas, which the adapter shows. Rename and
 * delete find a nested item by its creatTime, rewrite the JSON from the inside out, and save the
 * top-level record through the view model. Each action then watches the view model's status for
 * its own event name before it sets the MMKV refresh flag and updates the list.
 */
package com.jf.scan.lightning.ui.mine

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jf.scan.lightning.R
import com.jf.scan.lightning.adapter.JSSMineDocumentAdapter
import com.jf.scan.lightning.dao.FileDaoBean
import com.jf.scan.lightning.dao.Photo
import com.jf.scan.lightning.dialog.JSSCommonTipDialog
import com.jf.scan.lightning.dialog.JSSEditContentDialog
import com.jf.scan.lightning.dialog.JSSProgressDialog
import com.jf.scan.lightning.ui.base.BaseJSSVMActivity
import com.jf.scan.lightning.ui.camera.JSScanConstant
import com.jf.scan.lightning.ui.home.JSSComplateActivity
import com.jf.scan.lightning.ui.ssxscan.JSSShareFileScan
import com.jf.scan.lightning.util.JSSMmkvUtil
import com.jf.scan.lightning.util.JSSStatusBarUtil
import com.jf.scan.lightning.util.JSSToastUtils
import com.jf.scan.lightning.vm.JSSCameraViewModel
import com.jf.scan.lightning.vm.queryFileList
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.io.File

class JSSSearchActivity : BaseJSSVMActivity<JSSCameraViewModel>(), OnRefreshListener {

    /**
     * Set from the launching intent in initView and replaced by each non-blank search typed in the
     * box. It is the default argument of getData, so refresh and resume repeat the latest search.
     */
    private var keyword: String? = null
    /**
     * Created on first use. The RecyclerView and all the click listeners share this one adapter.
     */
    val mAdapter: JSSMineDocumentAdapter by lazy { JSSMineDocumentAdapter(this) }
    /**
     * The flat list of matches shown by the adapter. Adapter positions are used directly as
     * indices into it. Nested matches in it are objects decoded from a parent's JSON, so changing
     * them alone does not change anything saved.
     */
    var datas: MutableList<FileDaoBean> = mutableListOf()
    /**
     * The top-level records from the last query. Rename, delete and item click search the decoded
     * fileDaoBeans of these records to find the record that holds a nested item.
     */
    var datasAll: MutableList<FileDaoBean> = mutableListOf()
    /**
     * Each of these dialogs is created on first use and kept, so later calls reuse the same
     * instance and only replace its listener and text.
     */
    private var commonTipDialog: JSSCommonTipDialog? = null
    private var editContentDialog: JSSEditContentDialog? = null
    private  var GXProgressDialog : JSSProgressDialog? = null

    override fun setLayoutId(): Int = R.layout.duod_activity_search

    override fun initVM(): JSSCameraViewModel = getViewModel<JSSCameraViewModel>()

    @SuppressLint("SuspiciousIndentation")
    override fun initData() {
    }

    /**
     * Renames datas[position] when the user confirms the edit dialog. position must be a valid
     * index into datas. The item's level decides what gets saved: at level 0 the item itself
     * changes, and at level 1 or 2 the change is written into the JSON of its top-level ancestor
     * in datasAll, and that ancestor is saved. An item that can't be found is not saved.
     */
    private fun reName(position: Int, eventName: String) {
        // The dialog is built with the first item's title. The setContent call after show() loads
        // the title of the item picked on this call.
        if (editContentDialog == null)
            editContentDialog = JSSEditContentDialog(
                this,
                "重命名",
                null,
                datas[position].title
            )
        editContentDialog!!.apply {
            setConfirmListen(object : JSSEditContentDialog.OnClickListen {
                override fun onClickConfrim(content: String) {
                    // This branch runs only when the rename comes from the selection bar. It
                    // leaves selection mode before the item is saved.
                    if (eventName == "renmae_search_fifle") {
                        this@JSSSearchActivity.findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
                        this@JSSSearchActivity.findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE
                        mAdapter.updateAllItems(false)
                    }

                    var fileDaoBean: FileDaoBean? = null
                    // A top-level item is the stored record itself, so it can be edited in place
                    // and saved as it is.
                    if (datas[position].level == 0) {
                        datas[position].title = content
                        datas[position].updateTime = System.currentTimeMillis()
                        fileDaoBean = datas[position]
                    } else if (datas[position].level == 1) {
                        // A level-1 item is matched by creatTime against the children of each
                        // top-level folder. The renamed child list is serialized back into the
                        // folder, and the folder becomes the record to save. The break ends only
                        // the scan of that folder's children.
                        for (i in 0 until datasAll.size) {
                            if (datasAll[i].isFolder && !datasAll[i].fileDaoBeans.isNullOrEmpty()) {
                                val childDatas =
                                    Gson().fromJson<MutableList<FileDaoBean>>(
                                        datasAll[i].fileDaoBeans,
                                        object :
                                            TypeToken<List<FileDaoBean>>() {}.type
                                    )
                                if (childDatas.size > 0) {
                                    for (d in childDatas.size - 1 downTo 0) {
                                        if (childDatas[d].creatTime == datas[position].creatTime) {
                                            childDatas[d].title = content
                                            childDatas[d].updateTime =
                                                System.currentTimeMillis()
                                            datasAll[i].fileDaoBeans =
                                                Gson().toJson(childDatas)

                                            fileDaoBean = datasAll[i]
                                            break
                                        }
                                    }
                                }
                            }
                        }
                    } else if (datas[position].level == 2) {
                        // Level 2 takes two decodes. Example: to rename a file with creatTime T
                        // inside subfolder B of folder A, the code edits the file in B's decoded
                        // list, re-encodes that list into B.fileDaoBeans, then re-encodes A's
                        // child list (which holds the updated B) into A.fileDaoBeans, and saves A.
                        for (i in 0 until datasAll.size) {
                            if (datasAll[i].isFolder && !datasAll[i].fileDaoBeans.isNullOrEmpty()) {
                                val childDatas =
                                    Gson().fromJson<MutableList<FileDaoBean>>(
                                        datasAll[i].fileDaoBeans,
                                        object :
                                            TypeToken<List<FileDaoBean>>() {}.type
                                    )
                                if (childDatas.size > 0) {
                                    for (d in 0 until childDatas.size) {
                                        if (childDatas[d].isFolder && !childDatas[d].fileDaoBeans.isNullOrEmpty()) {
                                            val twoChildDatas = Gson().fromJson<MutableList<FileDaoBean>>(
                                                childDatas[d].fileDaoBeans,
                                                object : TypeToken<List<FileDaoBean>>() {}.type
                                            )
                                            for (j in twoChildDatas.size - 1 downTo 0) {
                                                if (twoChildDatas[j].creatTime == datas[position].creatTime) {
                                                    twoChildDatas[j].title = content
                                                    twoChildDatas[j].updateTime =
                                                        System.currentTimeMillis()
                                                    childDatas[d].fileDaoBeans =
                                                        Gson().toJson(twoChildDatas)
                                                    datasAll[i].fileDaoBeans =
                                                        Gson().toJson(childDatas)
                                                    fileDaoBean = datasAll[i]
                                                    break
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // fileDaoBean stays null when no match was found, and then nothing is saved or
                    // observed.
                    if (fileDaoBean != null) {
                        // The save reports its event name on status. Only that name sets the
                        // refresh flag and reruns the search. A nested item in datas is a separate
                        // decoded copy, so its new title shows up only after getData rebuilds the
                        // list.
                        mViewModel.updateFile(fileDaoBean!!, eventName)
                        mViewModel.status.observe(this@JSSSearchActivity, Observer {
                            it?.let {
                                if (it == "renmae_search_fifle") {
                                    JSSMmkvUtil.set("isrefresh", true)
                                    getData()
                                    mAdapter.notifyItemChanged(position)
                                }
                            }
                        })
                    }
                }
            })
            show()
            // Called after show() so the dialog's title and text are set for this item, even when
            // the dialog already existed.
            setContent("重命名", null, datas[position].title)
        }
    }


    /**
     * Creates the progress dialog once, with argument 1, and shows it through the fragment
     * manager. The delete status observer dismisses it.
     */
    fun showProgressDialog(){
        if(GXProgressDialog==null)
            GXProgressDialog =  JSSProgressDialog(this,1)
        GXProgressDialog!!.showDialog(supportFragmentManager)

    }

    /**
     * Sets up the listeners and the adapter only. The search itself runs from onResume through
     * getData.
     */
    override fun initView(savedInstanceState: Bundle?) {
        intent?.run {
            keyword = intent.getStringExtra("keyword")
        }
        // Pull-to-refresh calls onRefresh on this activity.
        findViewById<SmartRefreshLayout>(R.id.sry_content).run {
            setEnableRefresh(true)
            setOnRefreshListener(this@JSSSearchActivity)
        }
        JSSStatusBarUtil.setPaddingSmart(this, findViewById<LinearLayout>(R.id.ly_search))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
            finish()
        }

        // Leaves selection mode: hides both bars and clears the selection of every item.
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE
            mAdapter.updateAllItems(false)
        }

        // Selects every item, then counts the selected items that are not folders. Example: three
        // files and one folder give a count of 3, so rename is hidden. With a count of 0 or 1,
        // rename keeps its current visibility.
        findViewById<TextView>(R.id.tv_all_selector).setOnClickListener {
            mAdapter.updateAllItems(true)
            var count = 0
            for (i in datas.indices) {
                if (datas[i].isChoose) {
                    if (!datas[i].isFolder) {
                        count++
                    }
                }
            }

            if (count > 1) {
                findViewById<TextView>(R.id.tv_rename).visibility = View.GONE
            }
        }

        // Only the IME search action is handled. A blank entry shows a toast and keeps the old
        // keyword. Returning true consumes the action, and any other action returns false so the
        // default handling goes on.
        findViewById<EditText>(R.id.et_search_content).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if(v.text.toString().trim().isNotEmpty()){
                    // The typed word becomes the keyword that refresh and resume search again.
                    keyword = v.text.toString().trim()
                    getData(v.text.toString().trim())
                }else{
                    JSSToastUtils.showShort("搜索内容不能为空")
                }
                return@setOnEditorActionListener true
            }
            false
        }

        // Each chosen item's images field is a JSON array of image paths. Every path of every
        // chosen item goes into one File list for the share call. If nothing is chosen, an empty
        // list is passed. Selection mode ends afterwards.
        findViewById<TextView>(R.id.tv_share).setOnClickListener {
            val photos: MutableList<File> = ArrayList<File>()
            if (datas.size > 0) {
                for (i in datas.indices) {
                    if (datas[i].isChoose) {
                        if (!datas[i].images.isNullOrEmpty()) {
                            val imgs = Gson().fromJson<MutableList<String>>(
                                datas[i].images,
                                object : TypeToken<List<String>>() {}.type
                            )
                            for (j in imgs.indices) {
                                photos.add(File(imgs[j]))
                            }
                        }
                    }
                }
            }
            JSSShareFileScan.openFileByApp(this, photos)
            mAdapter.updateAllItems(false)
            findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
        }

        // Deletes the chosen items after the confirmation dialog. Only chosen items with non-empty
        // images are handled. Top-level items are deleted through the view model. Nested items are
        // removed from their ancestor's JSON, and the ancestor is saved with updateFile.
        findViewById<TextView>(R.id.tv_delete).setOnClickListener {
            if (commonTipDialog == null)
                commonTipDialog = JSSCommonTipDialog(this, "温馨提示", "确定删除该文件吗？", true)
            commonTipDialog!!.apply {
                setConfirmListen(object : JSSCommonTipDialog.OnClickListen {
                    override fun onClickConfrim() {
                        if (datas.size > 0) {
                            showProgressDialog()
                            // Walks from the last index down, so removeAt(i) shifts only entries
                            // already visited. Example: with [a, b, c] and a and c chosen, i=2
                            // removes c, then i=0 removes a, and b is left at index 0.
                            for (i in datas.size - 1 downTo 0) {
                                if (datas[i].isChoose) {
                                    if (!datas[i].images.isNullOrEmpty()) {
                                        if (i == datas.size - 1) {
                                            showProgressDialog()
                                        }
                                        // A top-level item is deleted as its own record and always
                                        // leaves datas.
                                        if (datas[i].level == 0) {
                                            mViewModel.deleteFile(
                                                datas[i],
                                                "search_deleta_fifle"
                                            )
                                            datas.removeAt(i)
                                        }
                                        else if (datas[i].level == 1) {
                                            // isNeedDelete records whether the child was found in
                                            // some folder. Only then does the item leave datas, so
                                            // an item that was not found stays listed.
                                            var isNeedDelete = false
                                            for (j in 0 until datasAll.size) {
                                                if (datasAll[j].isFolder && !datasAll[j].fileDaoBeans.isNullOrEmpty()) {
                                                    val childDatas =
                                                        Gson().fromJson<MutableList<FileDaoBean>>(
                                                            datasAll[j].fileDaoBeans,
                                                            object : TypeToken<List<FileDaoBean>>() {}.type
                                                        )
                                                    if (childDatas.size > 0) {
                                                        for (d in childDatas.size - 1 downTo 0) {
                                                            Log.v("测试", "childDatas : ${childDatas.size}" + "  d :" + d + "-----datas:" + datas.size + "  i" + i)
                                                            if (childDatas[d].creatTime == datas[i].creatTime) {
                                                                childDatas.removeAt(d)
                                                                datasAll[j].fileDaoBeans =
                                                                    Gson().toJson(childDatas)
                                                                mViewModel.updateFile(
                                                                    datasAll[j],
                                                                    "search_udapte_fifle"
                                                                )
                                                                isNeedDelete = true
                                                                break
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            if (isNeedDelete) {
                                                datas.removeAt(i)
                                            }
                                        } else if (datas[i].level == 2) {
                                            // Same as level 1, but the grandchild is removed from
                                            // a subfolder's list. Both JSON layers are re-encoded
                                            // before the top-level folder is saved.
                                            var isNeedDelete = false
                                            for (j in 0 until datasAll.size) {
                                                if (datasAll[j].isFolder && !datasAll[j].fileDaoBeans.isNullOrEmpty()) {
                                                    val childDatas =
                                                        Gson().fromJson<MutableList<FileDaoBean>>(
                                                            datasAll[j].fileDaoBeans,
                                                            object : TypeToken<List<FileDaoBean>>() {}.type
                                                        )
                                                    if (childDatas.size > 0) {
                                                        for (d in 0 until childDatas.size) {
                                                            if (childDatas[d].isFolder && !childDatas[d].fileDaoBeans.isNullOrEmpty()) {
                                                                val twoChildDatas = Gson().fromJson<MutableList<FileDaoBean>>(
                                                                    childDatas[d].fileDaoBeans,
                                                                    object : TypeToken<List<FileDaoBean>>() {}.type
                                                                )
                                                                for (f in twoChildDatas.size - 1 downTo 0) {
                                                                    if (twoChildDatas[f].creatTime == datas[i].creatTime) {
                                                                        twoChildDatas.removeAt(f)
                                                                        childDatas[d].fileDaoBeans =
                                                                            Gson().toJson(twoChildDatas)
                                                                        datasAll[j].fileDaoBeans =
                                                                            Gson().toJson(childDatas)
                                                                        mViewModel.updateFile(
                                                                            datasAll[j],
                                                                            "search_udapte_fifle"
                                                                        )

                                                                        isNeedDelete = true
                                                                        break
                                                                    }
                                                                }
                                                            }

                                                        }
                                                    }
                                                }
                                            }

                                            if (isNeedDelete) {
                                                datas.removeAt(i)
                                            }
                                        }
                                        // Deletes report search_deleta_fifle and nested removals
                                        // report search_udapte_fifle. Either one sets the refresh
                                        // flag and redraws from datas, which was already trimmed.
                                        // Any non-null status hides the bars and dismisses the
                                        // progress dialog.
                                        mViewModel.status.observe(this@JSSSearchActivity, Observer {
                                            it?.let {
                                                if (it == "search_deleta_fifle" || it == "search_udapte_fifle") {
                                                    JSSMmkvUtil.set("isrefresh", true)
                                                    mAdapter.notifyDataSetChanged()
                                                }
                                                this@JSSSearchActivity.findViewById<LinearLayout>(R.id.ly_top_file).visibility =
                                                    View.GONE
                                                this@JSSSearchActivity.findViewById<LinearLayout>(R.id.ly_buttom_action).visibility =
                                                    View.GONE
                                                GXProgressDialog?.dismiss()
                                            }
                                        })
                                    }
                                }
                            }
                        }
                    }
                })
                show()
                // The text and title are set again after show(), so the reused dialog always shows
                // the delete prompt.
                setContentText("确定删除该文件吗？")
                setTitle("温馨提示")
            }
        }

        // Calls reName for each chosen item that has images. The other listeners hide this button
        // when more than one non-folder item is chosen.
        findViewById<TextView>(R.id.tv_rename).setOnClickListener {
            if (datas.size > 0) {
                for (i in datas.indices) {
                    if (datas[i].isChoose) {
                        if (!datas[i].images.isNullOrEmpty()) {
                            reName(i, "renmae_search_fifle")
                        }
                    }
                }
            }
        }

        findViewById<RecyclerView>(R.id.rv_document).adapter = mAdapter
        // The empty view appears when setNewInstance hands the adapter an empty datas list.
        val emptyView: View = LayoutInflater.from(this).inflate(R.layout.duod_layout_empty, null)
        mAdapter.setEmptyView(emptyView)
        mAdapter.setOnItemChildClickListener(object :
            OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Tapping the more icon toggles that item's selection, then counts the selected
                // non-folder items. A count below 2 shows rename, and 0 hides both bars. Example:
                // two files selected give a count of 2, so rename is hidden and the bars stay
                // visible.
                if (view.id == R.id.iv_file_more) {
                    mAdapter.updateItems(position)
                    var count = 0
                    for (i in datas.indices) {
                        if (datas[i].isChoose) {
                            if (!datas[i].isFolder) {
                                count++
                            }
                        }
                    }

                    if (count < 2) {
                        findViewById<TextView>(R.id.tv_rename).visibility = View.VISIBLE
                    } else {
                        findViewById<TextView>(R.id.tv_rename).visibility = View.GONE
                    }

                    if (count == 0) {
                        findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.VISIBLE
                    }
                }
            }
        })
        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(madapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Types 3, 4 and 6 open the photo preview, and every other type opens
                // JSSComplateActivity. Both paths need a non-empty images field and a non-null
                // creatTime, because of the !! on it.
                if (datas[position].type == 3 || datas[position].type == 4  || datas[position].type == 6) {
                    if (!datas[position].images.isNullOrEmpty()) {
                        val photos: MutableList<String> = java.util.ArrayList<String>()
                        val imgs = Gson().fromJson<MutableList<String>>(
                            datas[position].images,
                            object : TypeToken<List<String>>() {}.type
                        )
                        for (i in imgs.indices) {
                            photos.add(imgs[i])
                        }
                        // The preview path always passes level 0 in Photo, whatever the item's
                        // real level is.
                        val photo = Photo(
                            photos,
                            getType(datas[position].type),
                            datas[position].title,
                            datas[position].cardType,
                            0,
                            datas[position].creatTime!!
                        )

                        startActivity(
                            Intent(
                                this@JSSSearchActivity,
                                JSSPreviewPhotoActivity::class.java
                            ).putExtra("photos", photo)
                        )

                    }
                } else {
                    if (!datas[position].images.isNullOrEmpty()) {
                        val photos: MutableList<String> = ArrayList<String>()
                        val imgs = Gson().fromJson<MutableList<String>>(
                            datas[position].images,
                            object : TypeToken<List<String>>() {}.type
                        )
                        for (i in imgs.indices) {
                            photos.add(imgs[i])
                        }

                        // fileId is the id of the saved record that holds the item: the item's own
                        // id at level 0, or the id of its top-level ancestor at level 1 or 2. It
                        // stays 0 when no ancestor matches.
                        var fileId = 0
                        if (datas[position].level == 0) {
                            fileId = datas[position].id
                        } else if (datas[position].level == 1) {
                            for (i in 0 until datasAll.size) {
                                if (datasAll[i].isFolder && !datasAll[i].fileDaoBeans.isNullOrEmpty()) {
                                    val childDatas =
                                        Gson().fromJson<MutableList<FileDaoBean>>(
                                            datasAll[i].fileDaoBeans,
                                            object :
                                                TypeToken<List<FileDaoBean>>() {}.type
                                        )
                                    if (childDatas.size > 0) {
                                        for (d in childDatas.size - 1 downTo 0) {
                                            if (childDatas[d].creatTime == datas[position].creatTime) {
                                                fileId = datasAll[i].id
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                        } else if (datas[position].level == 2) {
                            // The ancestor is found by matching creatTime among the grandchildren.
                            // The break ends only the current subfolder's scan, and fileId takes
                            // the id of the top-level folder being searched.
                            for (i in 0 until datasAll.size) {
                                if (datasAll[i].isFolder && !datasAll[i].fileDaoBeans.isNullOrEmpty()) {
                                    val childDatas =
                                        Gson().fromJson<MutableList<FileDaoBean>>(
                                            datasAll[i].fileDaoBeans,
                                            object :
                                                TypeToken<List<FileDaoBean>>() {}.type
                                        )
                                    if (childDatas.size > 0) {
                                        for (d in 0 until childDatas.size) {
                                            if (childDatas[d].isFolder && !childDatas[d].fileDaoBeans.isNullOrEmpty()) {
                                                val twoChildDatas = Gson().fromJson<MutableList<FileDaoBean>>(
                                                    childDatas[d].fileDaoBeans,
                                                    object : TypeToken<List<FileDaoBean>>() {}.type
                                                )
                                                for (j in twoChildDatas.size - 1 downTo 0) {
                                                    if (twoChildDatas[j].creatTime == datas[position].creatTime) {
                                                        fileId = datasAll[i].id
                                                        break
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // This path passes the item's real level, so together with fileId the next
                        // screen has the holding record and the item's depth in it.
                        val photo = Photo(
                            photos,
                            getType(datas[position].type),
                            datas[position].title,
                            datas[position].cardType,
                            datas[position].level,
                            datas[position].creatTime!!
                        )
                        startActivity(
                            Intent(
                                this@JSSSearchActivity,
                                JSSComplateActivity::class.java
                            ).putExtra("id", fileId).putExtra("photos", photo)
                        )
                    }
                }
                // Opening any item ends selection mode.
                mAdapter.updateAllItems(false)
                findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
            }
        })
    }

    override fun startObserve() {

    }

    /**
     * Rebuilds the search results from the full file list. The keyword defaults to the current
     * one (the intent's or the last typed). A null or empty keyword leaves the current results untouched and
     * issues no query.
     */
    private fun getData(searchKeyword: String? = keyword) {
        // A null or empty keyword leaves everything as it is, including the refresh spinner.
        if (!searchKeyword.isNullOrEmpty()){
            // The query result arrives through fileList. The observer below rebuilds the matches
            // each time fileList emits.
            mViewModel.queryFileList()
            // One observer at a time, filtering with this keyword.
            mViewModel.fileList.removeObservers(this)
            mViewModel.fileList.observe(this, object : Observer<MutableList<FileDaoBean>?> {
                override fun onChanged(fileList: MutableList<FileDaoBean>?) {
                    fileList?.let {
                        // datasAll takes the new top-level list. datas is a fresh list, so matches
                        // from the last search don't carry over.
                        datasAll = it
                        datas = mutableListOf()
                        if (fileList.size > 0) {
                            val gson = Gson()
                            val type = object : TypeToken<List<FileDaoBean>>() {}.type
                            for (a in fileList.indices) {
                                // A top-level file counts as a match if its title contains the
                                // keyword, case-sensitively. Top-level folders are never added
                                // themselves, but their children JSON is searched.
                                if (!fileList[a].isFolder && fileList[a].title.contains(searchKeyword)) {
                                    datas.add(fileList[a])
                                } else if (!fileList[a].fileDaoBeans.isNullOrEmpty()) {
                                    val childDatas =
                                        gson.fromJson<MutableList<FileDaoBean>>(
                                            fileList[a].fileDaoBeans,
                                            type
                                        )
                                    for (b in childDatas.indices) {
                                        // Second-level folders are likewise not added, and their
                                        // children are searched instead. At the third level, any
                                        // item whose title contains the keyword is added, folder
                                        // or not.
                                        if (!childDatas[b].isFolder && childDatas[b].title.contains(searchKeyword)) {
                                            datas.add(childDatas[b])
                                        } else if (!childDatas[b].fileDaoBeans.isNullOrEmpty()) {
                                            val twoChildDatas = gson.fromJson<MutableList<FileDaoBean>>(
                                                childDatas[b].fileDaoBeans,
                                                type
                                            )
                                            for (c in twoChildDatas.indices) {
                                                if (twoChildDatas[c].title.contains(searchKeyword)) {
                                                    datas.add(twoChildDatas[c])
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // The spinner is stopped here only when the list has entries.
                            // onRefresh also stops it.
                            findViewById<SmartRefreshLayout>(R.id.sry_content).finishRefresh()
                        }
                        // datas goes to the adapter only after it is fully built, so an empty
                        // result shows the empty view.
                        mAdapter.setNewInstance(datas)
                    }
                }
            })
        }

    }

    /**
     * getData runs with the current keyword: the intent's, or the last one typed in the box.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        getData()
        // Stops the spinner right away, which also covers the cases where getData issues no query
        // or the list is empty. Both action bars are hidden as well.
        findViewById<SmartRefreshLayout>(R.id.sry_content).finishRefresh()
        findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
    }

    /**
     * The search reruns each time the activity resumes, including the first time, so edits made on
     * screens opened from here show up on return.
     */
    override fun onResume() {
        super.onResume()
        getData()

    }

    /**
     * Turns a record type into the label passed in Photo. Types 3 and 5 are matched as plain
     * numbers beside the two named constants, and any type not matched gets the default label.
     */
    private fun getType(type: Int): String {
        return when (type) {
            JSScanConstant.TYPE_IDCARD -> "证件扫描"
            3 -> "拍图识字"
            JSScanConstant.TYPE_QR -> "二维码扫描"
            5 -> "拍照翻译"
            else -> "文档扫描"
        }
    }
}
