/*
 * Shows the user's scanned documents and folders as a list that can be opened up to three levels
 * deep. The top level comes from the view model's fileList, and the two deeper levels are decoded
 * from the fileDaoBeans JSON of the folder that was opened. The field level decides which list
 * getDatas returns, and every handler reads, sorts and edits rows through getDatas, so level must
 * be set before sortData and setNewInstance run. The fields positon and childPositon remember
 * which rows were opened. Each onResume calls toOne, which returns to the top level and queries
 * again; the observer then sorts the result newest first and gives it to the adapter.
 */
package com.jf.scan.lightning.ui.mine

import android.annotation.SuppressLint
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jf.scan.lightning.R
import com.jf.scan.lightning.adapter.JSSMineDocumentAdapter
import com.jf.scan.lightning.dao.FileDaoBean
import com.jf.scan.lightning.dao.Photo
import com.jf.scan.lightning.dialog.JSSCommonTipDialog
import com.jf.scan.lightning.dialog.JSSEditContentDialog
import com.jf.scan.lightning.dialog.JSSMoreFoldDialog
import com.jf.scan.lightning.dialog.JSSProgressDialog
import com.jf.scan.lightning.dialog.JSSSortDialog
import com.jf.scan.lightning.ext.showSoftInput
import com.jf.scan.lightning.ui.base.BaseJSSVMFragment
import com.jf.scan.lightning.ui.camera.JSScanConstant
import com.jf.scan.lightning.ui.home.JSSComplateActivity
import com.jf.scan.lightning.ui.ssxscan.JSSShareFileScan
import com.jf.scan.lightning.util.CardType
import com.jf.scan.lightning.util.JSSInitDataUtil
import com.jf.scan.lightning.util.JSSMmkvUtil
import com.jf.scan.lightning.util.JSSRxUtils
import com.jf.scan.lightning.util.JSSStatusBarUtil
import com.jf.scan.lightning.util.JSSToastUtils
import com.jf.scan.lightning.vm.JSSCameraViewModel
import com.jf.scan.lightning.vm.queryFileList
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.io.File
import java.lang.reflect.Type

/**
 * Pull-to-refresh on sry_content calls onRefresh here directly, and initVM gets the view model
 * from Koin.
 */
class JSSMineDocumentFragment : BaseJSSVMFragment<JSSCameraViewModel>(), OnRefreshListener {

    /**
     * Built lazily, so requireActivity() is first called on first use, after the fragment is
     * attached.
     */
    internal val mAdapter by lazy {
        JSSMineDocumentAdapter(requireActivity())
    }

    /**
     * 0 is the top list, 1 is inside a top-level folder, and 2 is inside a folder of that folder;
     * getDatas has no list for any other value.
     */
    internal var level = 0
    /**
     * Index in datas of the folder opened from level 0. It also picks the top-level row whose id
     * is sent with a file at level 1 or 2, and it is the parent used for new subfolders.
     */
    internal var positon = 0
    /**
     * Index in childDatas of the folder opened from level 1.
     */
    internal var childPositon = 0
    internal var isRefresh = false
    /**
     * Points to whichever list getDatas last returned and is not a copy, so sorting or adding
     * through it changes datas, childDatas or childTwoDatas.
     */
    private var oldDatas = mutableListOf<FileDaoBean>()
    internal var datas = mutableListOf<FileDaoBean>()
    /**
     * Rows decoded from the fileDaoBeans JSON of datas[positon]; childTwoDatas holds the same for
     * childDatas[childPositon].
     */
    var childDatas = mutableListOf<FileDaoBean>()
    var childTwoDatas = mutableListOf<FileDaoBean>()
    var editContentDialog: JSSEditContentDialog? = null
    var progressDialog: JSSProgressDialog? = null
    internal var commonTipDialog: JSSCommonTipDialog? = null
    internal var moreFoldDialog: JSSMoreFoldDialog? = null
    internal var sortDialog: JSSSortDialog? = null
    var isInvertSord = true
    /**
     * Index chosen in the sort dialog, read by sortData as 0 to 5; onRefresh sets it back to 0.
     */
    internal var sortType = 0
    override fun initVM(): JSSCameraViewModel =
        getViewModel()

    override fun setLayoutResId(): Int {
        return R.layout.duod_fragment_mine_document
    }

    /**
     * Only starts the query; the rows arrive through the fileList observer in startObserve.
     */
    override fun initData() {
        getData()
    }

    override fun startObserve() {
        mViewModel.fileList.observe(this) {
            if (it != null) {
                // The spinner is stopped before the level check, so it also stops when the result
                // is dropped.
                requireView().findViewById<SmartRefreshLayout>(R.id.sry_content).finishRefresh()
                // A result that lands after a folder was opened is dropped: the open folder's
                // lists and positon still refer to the top-level list they came from.
                if (level != 0) return@observe
                datas = it
                // 按照日期先排序
                datas.sortWith(compareBy { bean -> bean.creatTime })
                // Sorting ascending and then reversing gives newest first: creatTime 10, 30, 20
                // becomes 10, 20, 30 and then 30, 20, 10. compareBy puts a null creatTime first,
                // so such rows end up last.
                datas.reverse()
                // Aliasing oldDatas to datas means getDatas at level 0 and the adapter share one
                // list.
                oldDatas = datas
                mAdapter.setNewInstance(oldDatas)
                mAdapter.updateAllItems(false)
            }
        }
    }
    @SuppressLint("MissingInflatedId")
    override fun initView() {
        requireView().findViewById<SmartRefreshLayout>(R.id.sry_content).setEnableRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.sry_content).setOnRefreshListener(this)
        // Writes true under "isFirstDocument" in MMKV each time the view is set up.
        JSSMmkvUtil.set("isFirstDocument", true)
        // The three top bars are padded the same way because only one of them is shown at a time.
        JSSStatusBarUtil.setPaddingSmart(requireActivity(), requireView().findViewById<LinearLayout>(R.id.ly_top))
        JSSStatusBarUtil.setPaddingSmart(requireActivity(), requireView().findViewById<LinearLayout>(R.id.ly_top_file))
        JSSStatusBarUtil.setPaddingSmart(requireActivity(), requireView().findViewById<LinearLayout>(R.id.ly_search))
        requireView().findViewById<TextView>(R.id.tv_cancel)
            .setOnClickListener {
                // Leaving selection mode puts back the plain top bar and hides the file bar and
                // the bottom action bar.
                requireView().findViewById<LinearLayout>(R.id.ly_top).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE
                mAdapter.updateAllItems(false)
            }

        // 全选
        requireView().findViewById<TextView>(R.id.tv_all_selector)
            .setOnClickListener {
                mAdapter.updateAllItems(true)
                // Counts chosen rows that are not folders after selecting all. Rename is hidden
                // only when the count is above one: 2 files and 1 folder give 2, so it is hidden.
                // A count of 0 or 1 leaves its visibility as it was.
                var chosenCount = 0
                for (i in 0 until getDatas().size) {
                    if (getDatas()[i].isChoose && !getDatas()[i].isFolder){
                        chosenCount += 1
                    }
                }
                if (chosenCount > 1){
                    requireView().findViewById<TextView>(R.id.tv_rename).visibility = View.GONE
                }
            }


        requireView().findViewById<TextView>(R.id.tv_back_level)
            .setOnClickListener {
                // Goes up one level, 2 to 1 or 1 to 0. At level 0 the level does not change, and
                // the back button is hidden once the top is reached.
                if (level == 2) {
                    level = 1
                    requireView().findViewById<ImageView>(R.id.iv_add_fold).visibility = View.VISIBLE
                } else if (level == 1) {
                    level = 0
                    requireView().findViewById<ImageView>(R.id.iv_add_fold).visibility = View.VISIBLE
                }
                if (level == 0) {
                    requireView().findViewById<TextView>(R.id.tv_back_level).visibility = View.GONE
                }
                if (requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).visibility == View.VISIBLE) {
                    requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).visibility =
                        View.GONE
                }
                if (requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility == View.VISIBLE) {
                    requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility =
                        View.GONE
                }
                if (requireView().findViewById<LinearLayout>(R.id.ly_search).visibility == View.VISIBLE) {
                    requireView().findViewById<LinearLayout>(R.id.ly_search).visibility =
                        View.GONE
                }
                if (requireView().findViewById<LinearLayout>(R.id.ly_top).visibility == View.GONE) {
                    requireView().findViewById<LinearLayout>(R.id.ly_top).visibility =
                        View.VISIBLE
                }
                // The list of the new level is sorted again with the current sortType. childDatas
                // is kept, so going back from level 2 shows the level-1 list as it was last
                // edited.
                sortData()
                mAdapter.setNewInstance(getDatas())
            }
        requireView().findViewById<ImageView>(R.id.iv_search)
            .setOnClickListener {
                // Opening search shows the keyboard, clears the old keyword and swaps the top bar
                // for the search bar.
                requireView().findViewById<ImageView>(R.id.iv_search).showSoftInput()
                requireView().findViewById<EditText>(R.id.et_search_content).setText("")
                requireView().findViewById<LinearLayout>(R.id.ly_top).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ly_search).visibility = View.VISIBLE

            }
        requireView().findViewById<TextView>(R.id.tv_cancle)
            .setOnClickListener {
                requireView().findViewById<LinearLayout>(R.id.ly_top).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ly_search).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
                // The result is unused; the call only points oldDatas at the current level's list
                // before the adapter is notified.
                getDatas()
                mAdapter.notifyDataSetChanged()
            }
        requireView().findViewById<EditText>(R.id.et_search_content)
            .setOnEditorActionListener { view, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A keyword that is not blank is trimmed and sent to JSSSearchActivity with
                    // request code 300, and then toOne moves back to the top level and queries
                    // again. True is returned for the search action even when the input is blank
                    // and only the toast is shown; other actions return false, so the EditText
                    // handles them as usual.
                    val content = view.text.toString()
                    if (content.trim().isNotEmpty()) {
                        startActivityForResult(
                            Intent(
                                requireActivity(),
                                JSSSearchActivity::class.java
                            ).putExtra("keyword", view.text.toString().trim()),
                            300
                        )
                        toOne()
                    } else {
                        JSSToastUtils.showShort("搜索内容不能为空")
                    }
                    true
                } else {
                    false
                }

            }
        requireView().findViewById<TextView>(R.id.tv_share)
            .setOnClickListener {
                // Gathers the image paths of every chosen row at the current level. A folder or a
                // row with no images adds nothing, and openFileByApp is called even when the list
                // is empty.
                val fileList = arrayListOf<File>()
                if (getDatas().size > 0){
                    for (i in 0 until getDatas().size) {
                        if (getDatas()[i].isChoose) {
                            if (!getDatas()[i].images.isNullOrEmpty()) {
                                // The TypeToken keeps the generic MutableList<String> type, which
                                // Gson needs to decode the images JSON because the type argument
                                // is erased at runtime.
                                val type: Type = object : TypeToken<MutableList<String>>() {}.type
                                val list: MutableList<String> =
                                    Gson().fromJson(getDatas()[i].images, type)
                                for (j in 0 until list.size) {
                                    fileList.add(File(list[j]))
                                }
                            }
                        }
                    }
                }
                // After the share is handed off, the bars and the selection are reset as on
                // cancel.
                JSSShareFileScan.openFileByApp(requireActivity(), fileList)
                requireView().findViewById<LinearLayout>(R.id.ly_top).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE
                mAdapter.updateAllItems(false)
            }
        // 删除: 当前层选中的文件, 第 1、2 层改写所在文件夹的 JSON
        requireView().findViewById<TextView>(R.id.tv_delete)
            .setOnClickListener(DeleteFilesClickListener(this))

        // 重命名
        requireView().findViewById<TextView>(R.id.tv_rename)
            .setOnClickListener {
                if (getDatas().size > 0){
                    for (i in 0 until getDatas().size) {
                        // reName is called for each chosen row at the current level, with
                        // "renmae_fifle" as its from tag.
                        if (getDatas()[i].isChoose) {
                            reName(i, "renmae_fifle")
                        }
                    }
                }
            }
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_document)
        recyclerView.adapter = mAdapter
        // Inflated without a parent and handed to the adapter, which shows it when the current
        // list is empty.
        val emptyView = LayoutInflater.from(requireActivity()).inflate(R.layout.duod_layout_empty, null)
        mAdapter.setEmptyView(emptyView)
        // 文件的勾选与文件夹的更多菜单
        mAdapter.setOnItemChildClickListener(ItemChildClickListener(this))

        // Rows of type 3 to 8 always open the preview screen. Any other row either opens as a
        // folder or, if it is a file, opens in JSSComplateActivity.
        mAdapter.setOnItemClickListener { adapter, view, position ->

            if (getDatas()[position].type == 3 || getDatas()[position].type == 4
                || getDatas()[position].type == 6 || getDatas()[position].type == 5
                || getDatas()[position].type == 7 || getDatas()[position].type == 8){
                // A row whose images JSON is null or empty does nothing when clicked.
                if (!getDatas()[position].images.isNullOrEmpty()) {
                    val listImage = arrayListOf<String>()
                    val type: Type = object : TypeToken<MutableList<String>>() {}.type
                    val list: MutableList<String> =
                        Gson().fromJson(getDatas()[position].images, type)
                        for (i in 0 until list.size) {
                            listImage.add(list[i])
                        }
                    // The current level goes into Photo along with the row's data. creatTime!!
                    // requires the row to have a creation time.
                    val photo = Photo(
                        listImage,
                        getType(getDatas()[position].type),
                        getDatas()[position].title,
                        getDatas()[position].cardType,
                        level,
                        getDatas()[position].creatTime!!
                    )
                    startActivity(
                        Intent(
                            requireActivity(),
                            JSSPreviewPhotoActivity::class.java
                        ).putExtra("photos", photo)
                    )
                }
            }else {
                // Guards against a position that is past the end of the current list.
                if (getDatas().size > position) {
                    mAdapter.updateAllItems(false)
                    // Records which row was opened. At level 2 neither index changes.
                    if (level == 0) { //第一层
                        this.positon = position
                    } else if (level == 1) {
                        childPositon = position
                    }
                    if (getDatas()[position].isFolder) { //是文件夹
                        requireView().findViewById<TextView>(R.id.tv_back_level).visibility =
                            View.VISIBLE
                        if (level == 0) {
                            requireView().findViewById<ImageView>(R.id.iv_add_fold).visibility =
                                View.VISIBLE
                            // The folder's fileDaoBeans JSON is decoded into new objects; null or
                            // empty JSON gives an empty childDatas.
                            if (getDatas()[position].isFolder) {
                                val type: Type = object : TypeToken<MutableList<FileDaoBean>>() {}.type
                                if (!getDatas()[this.positon].fileDaoBeans.isNullOrEmpty()) {
                                    childDatas = Gson().fromJson(
                                        getDatas()[this.positon].fileDaoBeans,
                                        type
                                    )
                                } else {
                                    childDatas = mutableListOf()
                                }

                            }
                            // The level is set before sortData so that getDatas returns
                            // childDatas, the list being sorted and shown.
                            this.level = 1
                            sortData()
                            mAdapter.setNewInstance(getDatas())

                        } else if (level == 1) {
                            // The add-folder button is hidden inside a level-2 folder, where no
                            // further folder can be made.
                            requireView().findViewById<ImageView>(R.id.iv_add_fold).visibility =
                                View.GONE
                            if (getDatas()[position].isFolder) {
                                val type: Type = object : TypeToken<MutableList<FileDaoBean>>() {}.type
                                if (!getDatas()[position].fileDaoBeans.isNullOrEmpty()) {
                                    childTwoDatas = Gson().fromJson(
                                        getDatas()[position].fileDaoBeans,
                                        type
                                    )
                                } else {
                                    childTwoDatas = mutableListOf()
                                }
                            }
                            // A folder clicked at level 2 matches neither branch, so the level
                            // stays 2 and the same list is sorted and set again.
                            this.level = 2
                        }
                        sortData()
                        mAdapter.setNewInstance(getDatas())
                    } else { //不是文件夹
                        if (!getDatas()[position].images.isNullOrEmpty()) {
                            val list = arrayListOf<String>()
                            val type: Type = object : TypeToken<MutableList<String>>() {}.type
                            val images: MutableList<String> =
                                Gson().fromJson(getDatas()[position].images, type)
                            for (i in 0 until images.size) {
                                list.add(images[i])
                            }
                            val photo = Photo(
                                list,
                                getType(getDatas()[position].type),
                                getDatas()[position].title,
                                getDatas()[position].cardType,
                                level,
                                getDatas()[position].creatTime!!
                            )
                            // Nested items live inside a top-level row's JSON, so the id sent is
                            // the top-level row's: the clicked row at level 0, otherwise
                            // datas[positon]. For example, at level 1 with positon 4 the id is
                            // datas[4].id.
                            val id = if (level == 0) datas[position].id else datas[positon].id

                            startActivity(
                                Intent(
                                    requireActivity(),
                                    JSSComplateActivity::class.java
                                )
                                    .putExtra("id", id)
                                    .putExtra("photos", photo)
                            )
                        }
                    }
                    // After any click on a row that is not of type 3 to 8, the bars return to the
                    // plain top bar.
                    requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ly_search).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ly_top).visibility = View.VISIBLE
                }
            }
        }
        // 最新 最近
        JSSRxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.iv_sort),
            object : JSSRxUtils.OnEvent {
                override fun onEventClick() {
                    // The sort dialog is made once and reused. It is told whether the list is at
                    // the top level, preselects the current sortType, and on a choice stores it
                    // and sorts the current list again.
                    if (sortDialog == null) {
                        sortDialog = JSSSortDialog(requireActivity())
                    }
                    if (level != 0) {
                        sortDialog?.setLevel(false)
                    } else {
                        sortDialog?.setLevel(true)
                    }
                    sortDialog?.setMenuPosition(sortType)
                    sortDialog?.setSortListen { position ->
                        sortType = position
                        sortData()
                        mAdapter.notifyDataSetChanged()
                    }
                    sortDialog?.showDialog()
                }
            })
        // 文件夹新增
        requireView().findViewById<ImageView>(R.id.iv_add_fold).setOnClickListener {
            // The more-folder dialog reports "sub_fold" to make a folder inside the current one,
            // or "new_fold" to make a top-level folder.
            if (moreFoldDialog == null) {
                moreFoldDialog = JSSMoreFoldDialog(requireActivity())
            }
            moreFoldDialog?.setConfirmListen { type ->
                if (type == "sub_fold") { //创建子文件夹
                    if (editContentDialog == null) {
                        editContentDialog = JSSEditContentDialog(requireActivity(), "新建文件夹")
                    }
                    editContentDialog?.setContent("新建文件夹", "请输入文件夹名称")
                    editContentDialog?.setConfirmListen { result ->
                        if (result.trim()
                                .isNotEmpty()
                        ) {  //是否要判断同级重名   监听点击确认
                            showProgressDialog()
                            // The parent is the top-level row at positon: at level 1 that is the
                            // open folder (childPositon indexes childDatas, not datas).
                            var entity = datas[positon]
                            // Only levels 0 and 1 can take a subfolder. updateData is given the
                            // parent row, the new folder and the current level.
                            if (level < 2){
                                val childFolder = JSSInitDataUtil.initDefaultFolder(
                                    result.trim(),
                                    CardType.CARD_TYPE_DOCUMENT,
                                    datas
                                )
                                mViewModel.updateData(entity,childFolder,level)
                                // At level 1 the new folder joins the open folder's list on screen
                                if (level == 1) childDatas.add(childFolder)
                                sortData()
                                // The progress dialog closes when status next emits, and a new
                                // observer is registered on each confirm.
                                mViewModel.status.observe(this) { progressDialog?.dismiss() }
                            }else{
                                JSSToastUtils.showShort("子级文件夹已经是最大层啦~")
                            }
                        } else {
                            JSSToastUtils.showShort("文件夹不能为空")
                        }
                    }
                    editContentDialog?.show()
                } else if (type == "new_fold") { //创建父文件夹
                    if (editContentDialog == null) {
                        editContentDialog = JSSEditContentDialog(requireActivity(), "新建文件夹")
                    }
                    editContentDialog?.setContent("新建文件夹", "请输入文件夹名称")
                    editContentDialog?.setConfirmListen { result ->
                        if (result.trim()
                                .isNotEmpty()
                        ) {  //是否要判断同级重名   监听点击确认
                            // This branch passes a copy of datas to initDefaultFolder, while the
                            // subfolder branch passes datas itself.
                            val newFolder = JSSInitDataUtil.initDefaultFolder(
                                result.trim(),
                                CardType.CARD_TYPE_DOCUMENT,
                                datas.toMutableList()
                            )

                            // Only level 0 can take a top-level folder. The new row is stored
                            // through insertData and put at index 0, so it shows first without
                            // being sorted again.
                            if (level < 1){
                                showProgressDialog()
                                datas = oldDatas
                                mViewModel.insertData(newFolder)
                                datas.add(0, newFolder)
                                mAdapter.notifyDataSetChanged()
                                mViewModel.status.observe(this) { progressDialog?.dismiss() }
                            }else{
                                JSSToastUtils.showShort("父级文件夹已经是最大层啦~")
                            }
                        } else {
                            JSSToastUtils.showShort("文件夹不能为空")
                        }
                    }
                    editContentDialog?.show()
                }
            }
            moreFoldDialog?.showDialog()
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        isRefresh = true
        // Refreshing resets the sort to newest first. Only level 0 queries again; deeper lists
        // come from a parent's JSON, so there the spinner just stops.
        sortType = 0
        if (level == 0) {
            getData()
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.sry_content).finishRefresh()
        }
        requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).visibility =
            View.GONE
        requireView().findViewById<LinearLayout>(R.id.ly_top).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ly_search).visibility = View.GONE

    }

    fun sortData(){
        // Sorts the current level's list in place through getDatas and then notifies the adapter;
        // an unknown sortType leaves the order as it is but still notifies. The descending cases
        // sort ascending and then reverse: sizes 5, 1, 3 give 1, 3, 5 for case 4 and 5, 3, 1 for
        // case 5. sortWith is stable, so the reverse also flips the order of rows with equal keys.
        when (sortType) {

            0 -> {//时间降序
                this.getDatas().sortWith(compareBy { it.creatTime })
                this.getDatas().reverse()
            }

            1 -> { //时间升序
                this.getDatas().sortWith(compareBy { it.creatTime })
            }

            2 -> { //名称降序
                this.getDatas().sortWith(TitlePinyinComparator())
                this.getDatas().reverse()

            }
            3 -> { //名称升序
                this.getDatas().sortWith(TitlePinyinAscComparator())
            }

            4 -> { //大小升序
                this.getDatas().sortWith(compareBy { it.size })
            }

            5 -> { //大小降序
                this.getDatas().sortWith(compareBy { it.size })
                this.getDatas().reverse()
            }
        }
        mAdapter.notifyDataSetChanged()
    }
    private fun getData() {
        // Exceptions thrown during the call are caught and ignored; the rows arrive later through
        // fileList.
        try {
            mViewModel.queryFileList()
        }catch (e:Exception){

        }
    }


    private fun getType(type: Int): String {
        // Maps a scan type to the label passed in Photo. Any type not listed falls back to the
        // document-scan label.
        when (type) {
            JSScanConstant.TYPE_IDCARD -> {
                return "证件扫描"
            }

            3 ->  {
                return "拍图识字"
            }

            5 -> {
                return "拍照翻译"
            }

            JSScanConstant.TYPE_QR -> {
                return "二维码扫描"
            }

            else -> {
                return "文档扫描"
            }
        }

    }

    /**
     * 重命名
     */
     fun reName(position: Int, from: String) {
        // The dialog is made once, with the title of the first row renamed, and reused after that.
        // setContent after show puts the current row's title in. The row is read through getDatas
        // when confirm is pressed, so position must still index the current level's list.
        if (editContentDialog == null){
            editContentDialog = JSSEditContentDialog(requireActivity(), "重命名", contents = getDatas()[position].title)
        }
        editContentDialog!!.setConfirmListen { newName ->
            if (newName.isNotEmpty()) {
                if (newName == getDatas()[position].title) {
                    editContentDialog?.close()
                } else {
                    // Spaces are removed from the new title. A name equal to the current title
                    // closes the dialog without saving. RenameConfirmListener saves it at every level ("from" is
                    // the status tag), rewriting the parent's JSON for nested items.
                    RenameConfirmListener(this, from, position).onClickConfrim(newName.replace(" ", ""))
                    JSSToastUtils.showShort("重命名成功")
                    editContentDialog?.close()
                }
            } else {
                JSSToastUtils.showShort("重命名不能未空")
            }
        }
        editContentDialog!!.show()
        editContentDialog!!.setContent("重命名", contents = getDatas()[position].title)
    }


    //当前选择文件夹的集合
     fun getDatas(): MutableList<FileDaoBean> {
        // Points oldDatas at the list for the current level and returns that list itself, so
        // callers change it in place. For a level outside 0 to 2 it returns whatever oldDatas held
        // last.
        when (level) {
            0 -> {
                oldDatas = datas
            }
            1 -> {
                oldDatas = childDatas
            }
            2 -> {
                oldDatas = childTwoDatas
            }
        }
        return oldDatas
    }

     fun showProgressDialog() {
        // Made once, with argument 1, and shown through the child fragment manager.
        if (progressDialog == null) {
            progressDialog = JSSProgressDialog(requireActivity(), 1)
        }
        progressDialog!!.showDialog(childFragmentManager)
    }

    private fun toOne() {
        // Clears every list, zeroes level and both indexes, and resets the bars, so until the
        // query result arrives getDatas returns an empty list.
        isRefresh = true
        childDatas = mutableListOf()
        childTwoDatas = mutableListOf()
        level = 0
        positon = 0
        childPositon = 0
        oldDatas = mutableListOf()
        datas = mutableListOf()
        requireView().findViewById<LinearLayout>(R.id.ly_top).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.ly_search).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ly_top_file).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.ly_buttom_action).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_back_level).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_add_fold).visibility = View.VISIBLE
        getData()
    }

    override fun onResume() {
        super.onResume()
        // Each resume, including a return from preview, search or JSSComplateActivity, goes back
        // to the top level and reloads, so an open folder is not kept.
        toOne()
    }
}
