/*
 * Shows the pages of one stored scan record and lets the user add, edit, rename, delete, share and
 * save them. The Photo and record id come from the intent in initView; initData reads both,
 * queries the record and finds the entry the Photo stands for. At level 0 that entry is the root
 * FileDaoBean; at level 1 it is a child, and at level 2 a grandchild, stored as JSON in the
 * fileDaoBeans fields and matched by creatTime. Every image or name change edits that entry,
 * re-serializes each list up to the root, and saves the whole root through the view model. The
 * result is then read from the status LiveData under the matching event key.
 */
package com.jf.scan.lightning.ui.home

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jf.scan.lightning.adapter.JSSPhotoComplateAdapter
import com.jf.scan.lightning.adapter.JSSPhotoComplateChooseAdapter
import com.jf.scan.lightning.bean.JSSFastPhotoAlbumBean
import com.jf.scan.lightning.dao.FileDaoBean
import com.jf.scan.lightning.dao.Photo
import com.jf.scan.lightning.dialog.JSSPermissionsTipDialog
import com.jf.scan.lightning.dialog.JSSProgressDialog
import com.jf.scan.lightning.dialog.JSSShareDialog
import com.jf.scan.lightning.ext.copySdcardFile
import com.jf.scan.lightning.ui.base.BaseJSSVMActivity
import com.jf.scan.lightning.ui.camera.JSSCameraNewActivity
import com.jf.scan.lightning.ui.camera.JSSPhotoPreviewActivity
import com.jf.scan.lightning.ui.camera.JSScanConstant
import com.jf.scan.lightning.ui.ssxscan.JSSShareFileScan
import com.jf.scan.lightning.util.JSSFileUtils
import com.jf.scan.lightning.util.JSSMmkvUtil
import com.jf.scan.lightning.util.JSSRxUtils
import com.jf.scan.lightning.util.JSSStatusBarUtil
import com.jf.scan.lightning.util.JSSToastUtils
import com.jf.scan.lightning.vm.JSSCameraViewModel
import com.jf.scan.lightning.vm.queryFile
import com.tbruyelle.rxpermissions2.RxPermissions
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.io.File
import java.util.ArrayList
import com.jf.scan.lightning.R

/**
 * 文件管理---编辑----文件（删除，编辑图片）
 */

class JSSComplateActivity : BaseJSSVMActivity<JSSCameraViewModel>() {
    /**
     * The record being shown; initView sets it from the "photos" extra, and most later code
     * unwraps it and its paths with !!, so it must hold a list by then.
     */
    var photos: Photo? = null
    /**
     * Root record loaded by queryFile and replaced on each fileBean emission; every save writes
     * this whole object, even when only a nested entry changed.
     */
    var fileDaoBean: FileDaoBean = FileDaoBean()
    /**
     * Children of the root, decoded from fileDaoBean.fileDaoBeans at levels 1 and 2; the entry at
     * childPositon is edited in place and then re-serialized.
     */
    var childDatas: MutableList<FileDaoBean> = mutableListOf()
    /**
     * Grandchildren list of the matched child at level 2; the entry at childTwoPositon is the one
     * being edited.
     */
    var childTwoDatas: MutableList<FileDaoBean> = mutableListOf()
    /**
     * Record id from the "id" extra, 0 when absent; initData passes it to queryFile.
     */
    private var fileId: Int = 0
    /**
     * Depth of the shown entry: 0 for the root itself, 1 for a child, 2 for a grandchild.
     */
    var level = 0
    var childPositon = 0
    var childTwoPositon = 0
    private var GXProgressDialog: JSSProgressDialog? = null
    var isSelectorNumber = 0
    /**
     * Type of the matched entry, set in initData; isAdd checks it and it is sent on to the camera
     * and preview screens.
     */
    private var contentType: Int = 0
    private var cardType: String? = null
    private var GXShareDialog: JSSShareDialog? = null
    private var permissionsDialog: JSSPermissionsTipDialog? = null
    var paths: MutableList<JSSFastPhotoAlbumBean> = mutableListOf()
    val adapter by lazy { JSSPhotoComplateChooseAdapter(this) }
    /**
     * Attached to ry_photo in initView and fed photos.paths, so it shows the current pages.
     */
    val mAdapter by lazy { JSSPhotoComplateAdapter(this) }

    @SuppressLint("CheckResult")
    fun checkAndRequestPermission(type: Int) {
        val rxPermissions = RxPermissions(this)
        rxPermissions
                .request(
                        *permissions
                ).subscribe { granted ->
                    if (granted) {
                        // Each page is passed to imageToPDF with the same target path, so all
                        // pages go into one file named by the current milliseconds.
                        if (type == 1) {
                            var rootPath = JSSFileUtils.getRootPath()
                            val scanPhotoPth = rootPath.path + "/" + resources.getString(R.string.app_name)
                            val fileTemp = File(scanPhotoPth + "/" + System.currentTimeMillis() + ".pdf")
                            for (i in photos!!.paths!!.indices) {
                                JSSShareFileScan.imageToPDF(photos!!.paths!![i], fileTemp.absolutePath)
                                // The toast comes only after the last page and only if the PDF
                                // exists, so an empty page list gives no toast.
                                if (i == photos!!.paths!!.size - 1) {
                                    if (fileTemp.exists()) {
                                        JSSToastUtils.showShort("保存本地成功")
                                    }
                                }
                            }
                        } else if (type == 2) {
                            var rootPath = JSSFileUtils.getRootPath()
                            val scanPhotoPth = rootPath.path + "/" + resources.getString(R.string.app_name)
                            // type 2 copies each image into the app folder as a separate PNG named
                            // by a millisecond timestamp and its index, so two copies in the same
                            // millisecond keep apart.
                            for (i in photos!!.paths!!.indices) {
                                val imageSuffix = ".png"
                                //文件夹路径
                                val file = File(scanPhotoPth)
                                // Only the first pass creates the folder; later passes find it
                                // present.
                                if (!file.exists()) {
                                    file.mkdirs()
                                }
                                // With pages a and b this gives "<millis>_0.png" and
                                // "<millis>_1.png" under the app folder.
                                val fileTemp = File(scanPhotoPth, System.currentTimeMillis().toString() + "_" + i + imageSuffix)
                                val mCurrentPhotoPath = photos!!.paths!![i]
                                mCurrentPhotoPath.copySdcardFile(fileTemp.absolutePath)
                                //插入图库
                                val values: ContentValues = ContentValues()
                                // The DATA column holds the absolute path of the copy just
                                // written.
                                values.put(MediaStore.Images.Media.DATA, fileTemp.absolutePath)
                                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                                // A null from the MediaStore insert (the file is already copied) is
                                // passed over; the broadcast below still asks for a scan.
                                contentResolver.insert(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        values
                                )
                                //发送广播通知更新图库
                                sendBroadcast(
                                        Intent(
                                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                Uri.parse("file://${fileTemp.absolutePath}")
                                        )
                                )
                            }
                            // One toast for the whole batch, shown after the loop whatever each
                            // copy returned.
                            JSSToastUtils.showShort("保存成功")
                        }
                    } else if (!granted) {
                        // A refusal opens the tip dialog, whose confirm button leads to the app's
                        // system settings page.
                        showWaringDialog()
                    } else {
                        showWaringDialog()
                    }
                }
    }

    /**
     * Storage permissions requested together by checkAndRequestPermission; granted is true only if
     * every one of them is granted.
     */
    val permissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * Adding is allowed only for documents, or for ID cards of one of the listed kinds, and only
     * while fewer than 20 pages exist. A document with 19 pages gives true; at 20 it gives false.
     * Any other type gives false.
     */
    private fun isAdd(): Boolean {
        if (contentType == JSScanConstant.TYPE_DOCUMENT) {
            return photos!!.paths!!.size < 20
        } else if (contentType == JSScanConstant.TYPE_IDCARD) {
            when (cardType) {
                "卡证","护照","户口本","银行卡","驾驶证" -> {
                    return (photos!!.paths!!.size < 20)
                }
            }
        }
        return false
    }

    /**
     * Puts the header and panels back into the normal view: left text cleared, back arrow shown,
     * title from photos, right button reading "批量", bottom bar shown, and the delete button and
     * choose list hidden.
     */
    fun showOld() {
        findViewById<TextView>(R.id.tv_left).text = ""
        findViewById<TextView>(R.id.tv_left).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_title).text = photos!!.title
        findViewById<TextView>(R.id.tv_right).text = "批量"
        findViewById<LinearLayout>(R.id.ly_buttom).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_delete).visibility = View.GONE
        findViewById<RecyclerView>(R.id.ry_photo_choose).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rly_photo).visibility = View.VISIBLE
    }

    private fun showProgressDialog() {
        // The dialog is built once and reused on each later call.
        if (GXProgressDialog == null) {
            GXProgressDialog = JSSProgressDialog(this, 1)
        }
        GXProgressDialog!!.showDialog(supportFragmentManager)
    }

    private fun showWaringDialog() {
        // The dialog is created once, but the listener is set again on every call before it is
        // shown.
        if (permissionsDialog == null) {
            permissionsDialog = JSSPermissionsTipDialog(this)
        }
        permissionsDialog!!.setOnSelectButtonListener(
                object : JSSPermissionsTipDialog.OnSelectQuitListener {
                    override fun sure() {
                        permissionsDialog!!.dismiss()
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        val uri = Uri.fromParts("package", packageName, null)
                        intent.data = uri
                        // Opens this app's details page in system settings under request code 799.
                        startActivityForResult(intent, 799)
                    }
                })

        permissionsDialog!!.show()
    }

    override fun setLayoutId(): Int {
        return R.layout.duod_activity_scan_complate
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Pads the top bar for the status bar.
        JSSStatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))
        findViewById<ImageView>(R.id.iv_back).setImageResource(R.mipmap.ic_home_back)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_right).text = "批量"
        findViewById<RecyclerView>(R.id.ry_photo).adapter = mAdapter

        // fileId and level are read here, and initData needs them for its query and lookup.
        if (intent != null) {
            photos = intent.getParcelableExtra<Photo>("photos")
            fileId = intent.getIntExtra("id", 0)
            photos?.let {
                level = it.level
                findViewById<TextView>(R.id.tv_title).text = it.title
                // The adapter gets the list only when it has pages; otherwise it stays empty.
                if (it.paths != null) {
                    if (it.paths!!.size > 0) {
                        mAdapter.setNewInstance(it.paths)
                    }
                }
            }
        }

        // The right button starts batch selection, and the left button returns through showOld.
        findViewById<TextView>(R.id.tv_right).setOnClickListener(BatchSelectClickListener(this))
        findViewById<TextView>(R.id.tv_left).setOnClickListener {
            showOld()
        }
        JSSRxUtils.doubleClick(findViewById<TextView>(R.id.tv_delete),
                TvDeleteEvent(this)//点击删除
        )
        JSSRxUtils.doubleClick(findViewById<TextView>(R.id.tv_edit), object : JSSRxUtils.OnEvent {
            override fun onEventClick() {
                // Opens the preview in edit mode under request 1008; a 1009 result replaces all
                // pages in onActivityResult.
                startActivityForResult(
                        Intent(this@JSSComplateActivity, JSSPhotoPreviewActivity::class.java)
                                .putExtra("photos", photos)
                                .putExtra("contentType", contentType)
                                .putExtra("cardType", cardType)
                                .putExtra("isEdit", true)
                        , 1008
                )
            }
        }
        )
        JSSRxUtils.doubleClick(findViewById<TextView>(R.id.tv_add), object : JSSRxUtils.OnEvent {
            override fun onEventClick() {
                // The camera is told how many pages it may still add. With 17 pages it gets 3; at
                // 20 a toast is shown instead. A 601 result under request 600 appends the new
                // pages.
                if (photos!!.paths!!.size < 20) {
                    startActivityForResult(
                            Intent(this@JSSComplateActivity, JSSCameraNewActivity::class.java)
                                    .putExtra("contentType",contentType)
                                    .putExtra("isagin", 2)
                                    .putExtra("isSelectorqNumber", 20 - (photos!!.paths!!.size))
                                    .putExtra("cardType", cardType)

                            ,600)
                } else {
                    JSSToastUtils.showShort("当前已有20张图片，不可继续添加")
                }
            }
        }
        )
        JSSRxUtils.doubleClick(findViewById<TextView>(R.id.tv_share),
                TvShareEvent(this)//分享
        )
    }

    //图片编辑更新1
    fun updateDaoImage(list: MutableList<String>, keyEvent: String = "complate_update_images") {
        // The list is stored as JSON in the matched entry. Each enclosing list is then
        // re-serialized into its parent, up to the root, and the root is saved. If the stored
        // positions fall outside the lists, nothing is written.
        if (level == 0) {
            val gson = Gson()
            val imagesUp = gson.toJson(list)
            fileDaoBean!!.images = imagesUp
            updateImagesAction(fileDaoBean, keyEvent)
        } else if (level == 1) {
            if (childDatas.size > childPositon) {
                val gson = Gson()
                var daoBean = childDatas!![childPositon]
                daoBean.images = gson.toJson(list)
                val childrenJson = gson.toJson(childDatas)
                fileDaoBean.fileDaoBeans = childrenJson
                updateImagesAction(fileDaoBean, keyEvent)
            }
        } else if (level == 2) {
            // Both indices must be in range, because the grandchild list is written into the child
            // before the child list is written into the root.
            if (childTwoDatas.size > childTwoPositon && childDatas.size > childPositon) {
                val gson = Gson()
                var daoBean = childTwoDatas!![childTwoPositon]
                daoBean.images = gson.toJson(list)
                val childTwoJson = gson.toJson(childTwoDatas)
                var parentChild = childDatas[childPositon]
                parentChild.fileDaoBeans = childTwoJson
                val childrenJson = gson.toJson(childDatas)
                fileDaoBean.fileDaoBeans = childrenJson
                updateImagesAction(fileDaoBean, keyEvent)
            }
        }
    }

    //图片编辑更新2
    private fun updateImagesAction(daoBean: FileDaoBean, keyEvent: String) {
        // updateFile gives status a new LiveData on every call, so this observer hears only this
        // update's result; earlier ones stay attached to LiveData that no longer change.
        mViewModel.updateFile(daoBean, keyEvent)
        mViewModel.status.observe(this, Observer {
            // Only the image key counts. It sets the "isrefresh" flag in MMKV, closes the progress
            // dialog opened by the caller and refreshes the choose adapter.
            if (it == "complate_update_images") {
                JSSMmkvUtil.set("isrefresh", true)

                if (GXProgressDialog != null) {
                    GXProgressDialog!!.dismiss()
                }
                adapter.notifyDataSetChanged()
            }
        })
    }

    //修改名称
    public fun updateNameDao(name: String) {
        // Renaming follows the same chain as updateDaoImage, with title in place of images. When
        // the save reports "complate_update_name", the Photo and the header take the new name.
        // Each call adds one more observer for this activity.
        if (level == 0) {
            fileDaoBean.title = name
            mViewModel.updateFile(fileDaoBean, "complate_update_name")
            mViewModel.status.observe(this, Observer {
                if (it == "complate_update_name") {
                    JSSMmkvUtil.set("isrefresh", true)
                    photos!!.title = name
                    findViewById<TextView>(R.id.tv_title).text = name
                }
            })
        } else if (level == 1) {
            if (childDatas.size > childPositon) {
                // Only the child's title changes; the root's title stays the same at this level.
                childDatas[childPositon].title = name
                val gson = Gson()
                val childrenJson = gson.toJson(childDatas)

                fileDaoBean.fileDaoBeans = childrenJson
                mViewModel.updateFile(fileDaoBean, "complate_update_name")
                mViewModel.status.observe(this, Observer {
                    if (it == "complate_update_name") {
                        JSSMmkvUtil.set("isrefresh", true)
                        photos!!.title = name
                        findViewById<TextView>(R.id.tv_title).text = name
                    }
                })
            }
        } else if (level == 2) {
            if (childTwoDatas.size > childTwoPositon && childDatas.size > childPositon) {

                // The grandchild is renamed, its list is written into the parent child, and the
                // child list is written into the root before the save.
                childTwoDatas[childTwoPositon].title = name
                val gson = Gson()
                val childTwoJson = gson.toJson(childTwoDatas)

                var parentChild = childDatas[childPositon]
                parentChild.fileDaoBeans = childTwoJson
                val childrenJson = gson.toJson(childDatas)
                fileDaoBean.fileDaoBeans = childrenJson

                mViewModel.updateFile(fileDaoBean, "complate_update_name")
                mViewModel.status.observe(this, Observer {
                    if (it == "complate_update_name") {
                        JSSMmkvUtil.set("isrefresh", true)
                        photos!!.title = name
                        findViewById<TextView>(R.id.tv_title).text = name
                    }
                })
            }
        }
    }

    override fun initData() {
        // The progress dialog stays up until fileBean emits. A null record means the file was
        // deleted, so the screen shows a toast and closes.
        showProgressDialog()
        mViewModel.queryFile(fileId)
        mViewModel.fileBean.observe(this, Observer {
            if (it != null) {
                fileDaoBean = it
                // At the root level the type and card type come straight from the record.
                if (level == 0) {
                    contentType = fileDaoBean.type
                    cardType = fileDaoBean.cardType//卡片类型
                } else if (level == 1) {
                    // Finds the child whose creatTime equals the Photo's. If none matches,
                    // childPositon keeps its earlier value, 0 at start.
                    val type = object : TypeToken<MutableList<FileDaoBean>>() {}.type
                    val gson = Gson()
                    childDatas = if (fileDaoBean!!.fileDaoBeans.isNullOrEmpty()) {
                        mutableListOf()
                    } else {
                        gson.fromJson(fileDaoBean!!.fileDaoBeans, type)
                    }
                    if (childDatas!!.size > 0) {
                        for (i in childDatas.indices!!) {
                            if (childDatas[i].creatTime == photos!!.creatTime) {
                                childPositon = i
                                contentType = childDatas[i].type
                                cardType = childDatas[i].cardType//卡片类型

                                break
                            }
                        }
                    }
                } else if (level == 2) {
                    // Each child's grandchildren are decoded in turn. The search stops at the
                    // first grandchild whose creatTime matches, keeping both indices, and
                    // childTwoDatas is left holding that child's list.
                    val gson = Gson()
                    val type = object : TypeToken<MutableList<FileDaoBean>>() {}.type
                    childDatas = if (fileDaoBean!!.fileDaoBeans.isNullOrEmpty()) {
                        mutableListOf()
                    } else {
                        gson.fromJson(fileDaoBean!!.fileDaoBeans, type)
                    }
                    if (childDatas!!.size > 0) {
                        outer@ for (i in childDatas.indices) {
                            if (!childDatas[i].fileDaoBeans.isNullOrEmpty()) {
                                childTwoDatas = gson.fromJson(childDatas[i].fileDaoBeans, type)
                            }
                            if (childTwoDatas.size > 0) {
                                for (j in childTwoDatas.indices) {
                                    if (childTwoDatas[j].creatTime == photos!!.creatTime) {
                                        childPositon = i
                                        childTwoPositon = j
                                        contentType = childTwoDatas[j].type
                                        cardType = childTwoDatas[j].cardType//卡片类型
                                        break@outer
                                    }
                                }
                            }

                        }
                    }

                }
                // This is decided here, after contentType and cardType are known, because isAdd
                // depends on them.
                findViewById<TextView>(R.id.tv_add).visibility = if (isAdd()) View.VISIBLE else View.GONE

                GXProgressDialog?.dismiss()
            } else {
                GXProgressDialog?.dismiss()
                JSSToastUtils.showShort("当前文件已被删除")
                finish()
            }
        }
        )

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any exception in this body, such as a failed cast of the returned Photo, is caught and
        // dropped.
        try {
            super.onActivityResult(requestCode, resultCode, data)
            // Camera pages are appended to the current list, and the full list is then copied and
            // saved. With 18 pages plus 2 new ones the count reaches 20 and the add button is
            // hidden.
            if (requestCode == 600 && resultCode == 601) {
                //拍照的路径
                if (data != null) {
                    var photo = data.getParcelableExtra<Parcelable>("photos") as Photo
                    photos!!.paths!!.addAll(photo.paths!!)
                    mAdapter.notifyDataSetChanged()
                    photos?.let {
                        showProgressDialog()
                        var paths = mutableListOf<String>()
                        for (i in it.paths!!.indices) {
                            paths.add(it.paths!![i])
                        }
                        //图片编辑更新1
                        updateDaoImage(paths!!)
                        if (paths!!.size == 20) {
                            findViewById<TextView>(R.id.tv_add).visibility = View.GONE
                        }


                    }
                }
            }
            // The preview's returned paths replace the whole list. The adapter gets the new list,
            // and the full list is saved again.
            if (requestCode == 1008 && resultCode == 1009) {
                //拍照的路径
                if (data != null) {
                    var photo = data.getParcelableExtra<Parcelable>("photos") as Photo
                    photos!!.paths=ArrayList()
                    photos!!.paths!!.addAll(photo.paths!!)
                    mAdapter.setNewInstance(photos!!.paths)
                    photos?.let {
                        showProgressDialog()
                        var paths = mutableListOf<String>()
                        for (i in it.paths!!.indices) {
                            paths.add(it.paths!![i])
                        }
                        //图片编辑更新1
                        updateDaoImage(paths!!)
                    }
                }
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Left empty; the observers are registered in initData and in the update methods.
     */
    override fun startObserve() {

    }

    /**
     * The view model comes from Koin through getViewModel.
     */
    override fun initVM(): JSSCameraViewModel = getViewModel()

    override fun onDestroy() {
        super.onDestroy()
    }
}
