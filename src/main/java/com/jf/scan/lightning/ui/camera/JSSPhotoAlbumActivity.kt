/*
 * Lists the device's images from the media store, lets the user pick one or several, copies the
 * picks into the app's save area and returns them to the caller as a Photo extra. initView reads
 * the launch extras to set the pick limit, then asks for storage permissions. Each grant runs
 * getSystemPhotoList, which fills paths and hands it to the adapter. Taps on an item's choose icon
 * change its isChoose flag through the adapter and keep isSelectorNumber in step. The next-step
 * button runs showProgress, which copies the chosen files, moves the progress dialog and, once
 * every chosen file is copied, calls toPreview to set result 701 and finish.
 */
package com.jf.scan.lightning.ui.camera

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jf.scan.lightning.R
import com.jf.scan.lightning.adapter.JSSXChoosePictureAdapter
import com.jf.scan.lightning.bean.JSSFastPhotoAlbumBean
import com.jf.scan.lightning.dao.Photo
import com.jf.scan.lightning.dialog.JSSPermissionsTipDialog
import com.jf.scan.lightning.dialog.JSSProgressDialog
import com.jf.scan.lightning.ext.copySdcardFile
import com.jf.scan.lightning.ui.base.BaseJSSActivity
import com.jf.scan.lightning.ui.ssxscan.JSSFileUtilSup
import com.jf.scan.lightning.util.JSSDateUtils
import com.jf.scan.lightning.util.JSSRxUtils
import com.jf.scan.lightning.util.JSSStatusBarUtil
import com.jf.scan.lightning.util.JSSToastUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.File

/**
 * 照片
 */
class JSSPhotoAlbumActivity : BaseJSSActivity() {

    /**
     * Read from the "contentType" extra, default 0; it decides single or multiple selection in the
     * item listener and the name built in toPreview.
     */
    var contentType = 0 ///菜单类型

    /**
     * The next-step check and showProgress both compare against this count, so it must match the
     * number of rows whose isChoose is true.
     */
    var isSelectorNumber = 0 //已经选了几张
    /**
     * Read from the "isSelectorqNumber" extra; it is used only as the new numberTip when isagin is
     * not 0.
     */
    var isSelectorqNumber = 0 //可以选中多少张

    var isagin = 0//判断是否从拍照扫描返回的；
    var cardType: String? = null //判断类型 如果是卡证类型 需要有名字传过来
    var zmPermissionsDialog: JSSPermissionsTipDialog? = null

    /**
     * Rows handed to the adapter; the item listener and showProgress read isChoose from them by
     * adapter position.
     */
    var paths: MutableList<JSSFastPhotoAlbumBean> = ArrayList()
    private val mAdapter: JSSXChoosePictureAdapter by lazy { JSSXChoosePictureAdapter(this) }
    /**
     * Absolute paths of the copies made by showProgress, in row order.
     */
    var photos: MutableList<String> = ArrayList()
    var dialogGX: JSSProgressDialog? = null
    /**
     * Starts at 20; cardType can change it, and a nonzero isagin replaces it with
     * isSelectorqNumber.
     */
    var numberTip = 20 //多选时限制多少张

    override fun setLayoutId(): Int {
        return R.layout.duod_activity_photo_album
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        val imageBack = findViewById<ImageView>(R.id.iv_back)
        imageBack.setOnClickListener { finish() }

        if (intent != null) {
            contentType = intent.getIntExtra("contentType", 0)
            isSelectorqNumber = intent.getIntExtra("isSelectorqNumber", 0)
            isagin = intent.getIntExtra("isagin", 0)  //0 来源下一步 1 来源拍照
            cardType = intent.getStringExtra("cardType")//判断卡证类型把图片名字传过来
            // 如果是卡证更改为可以选取多少
            when (cardType) {
                "卡证(双拼)" -> {
                    numberTip = 2
                }
                "卡证" -> {
                    numberTip = 20
                }
                "护照" -> {
                    numberTip = 20
                }
                "户口本" -> {
                    numberTip = 20
                }
                "行驶证" -> {
                    numberTip = 20
                }
                "身份证" -> {
                    numberTip = 2
                }
                "银行卡" -> {
                    numberTip = 20
                }
                "驾驶证" -> {
                    numberTip = 20
                }
                "户口本(双拼)" -> {
                    numberTip = 2
                }
            }
            // For example, isagin 1 with isSelectorqNumber 5 gives a limit of 5 whatever cardType
            // set. Without that extra the limit becomes 0, so in multiple mode the first tap on an
            // unchosen row shows the toast.
            if (isagin != 0) {//如果是从拍照的页面做上一步过来的 这里需要更改一下；
                numberTip = isSelectorqNumber
            }
        }




        val lyTopTitle = findViewById<View>(R.id.ly_top_title)
        JSSStatusBarUtil.setPaddingSmart(this, lyTopTitle)

        // The photo list is filled only after a grant arrives, so the grid stays empty until then.
        checkAndRequestPermission()

        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_choose_state) {

                // In these types any tap sets the count to 1, so next step is enabled once
                // anything has been tapped.
                if (contentType == 3 || contentType == 4 || contentType == 5 || contentType == 7 || contentType == 8) {//单图选择

                    mAdapter.updateSingleItems(position)
                    isSelectorNumber = 1

                } else {



                        // The limit only blocks adding a new row; tapping an already chosen row
                        // always passes so it can be unchosen. With a limit of 2 and two rows
                        // chosen, a third row shows the toast and the count stays 2.
                        if (isSelectorNumber == numberTip && !paths[position].isChoose && contentType!=4) {
                            JSSToastUtils.showShort("最多支持选择${numberTip}张")
                        } else {
                            //item选中
                            mAdapter.updateItems(position)
                            //记录选中数量
                            if (paths[position].isChoose) {
                                isSelectorNumber += 1
                            } else {
                                isSelectorNumber -= 1
                            }
                        }

                }
                // The label is rewritten on every tap, including blocked ones.
                findViewById<TextView>(R.id.tv_selector_number).text = "已选择图片${isSelectorNumber}张"
            }
        }


        val tvNextStep = findViewById<TextView>(R.id.tv_next_step)
        JSSRxUtils.doubleClick(tvNextStep, object : JSSRxUtils.OnEvent {
            override fun onEventClick() {
                if (isSelectorNumber > 0) {
                    if (!isLoad) {
                        showView()
                    }

                } else {
                    JSSToastUtils.showShort("请选择图片")
                }
            }
        })
    }


    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {

        // requestEach emits once per permission in permissions, so a grant of both permissions calls
        // getSystemPhotoList twice. The list is cleared at the start of each call, so the result
        // is the same list either way.
        RxPermissions(this).requestEach(*permissions)
            .subscribe { permission ->
                if (permission.granted) {
                    getSystemPhotoList(this);
                } else {
                    // After a denial, a true rationale flag means the system prompt can still be
                    // shown, so type 1 asks again. False means it will not show, so type 2 sends
                    // the user to the app's settings page.
                    if (permission.shouldShowRequestPermissionRationale) {
                        showPermissionDialog(1)
                    } else {
                        showPermissionDialog(2)
                    }
                }
            }
    }


    var isLoad: Boolean = false
    private fun showView() {
        showProgress()
    }

    @SuppressLint("SuspiciousIndentation")
    private fun showProgress() {//显示生成loading 并且对照片进行拷贝操作；
        // A fresh list on each run keeps paths from an earlier run out of the result.
        photos = ArrayList();
        if (dialogGX == null) {
            dialogGX = JSSProgressDialog(this)
        }
        // The same dialog object is reused on later runs.
        dialogGX!!.showDialog(supportFragmentManager)
        // 拷贝到自己的目录
        updateProgress(0)

        var copiedCount = 0
        // Each chosen file is copied into the app's save area under a name taken from the current
        // time in milliseconds and its row, so copies made in the same millisecond stay apart. The
        // preview opens only when the number of copied paths equals isSelectorNumber, so a chosen
        // file that is missing or has an empty path keeps that count from being reached.
        for (i in 0..paths.size - 1) {
            if (paths[i].isChoose) {
                if (!paths[i].path.isNullOrEmpty() && File(paths[i].path).exists()) {
                    //复制文件
                    val saveFile = JSSFileUtilSup.getSaveFile(
                        this@JSSPhotoAlbumActivity,
                        System.currentTimeMillis().toString() + "_" + i + ".jpg"
                    )
                    copySdcardFile(paths[i].path, saveFile.getAbsolutePath())
                    photos.add(saveFile.getAbsolutePath())
                    copiedCount++
                    updateProgress(copiedCount)
                    // With three rows chosen and all files present, the third copy makes the size
                    // 3, which closes the dialog and returns the result.
                    if (photos.size == isSelectorNumber) {
                        dialogGX?.dismiss()
                        toPreview()
                    }
                }
            }
        }

    }

    private fun toPreview() {
        var name: String = ""
        // A contentType outside 0 to 8 leaves name empty, so allName is only the date text.
        when (contentType) {
            0 -> {
                name = "文档扫描"
            }
            1 -> {
                name = "证件扫描"
            }
            2 -> {
                name = "拍图识字"
            }
            3 -> {
                name = "营业执照核验"
            }
            4 -> {
                name = "试卷分析"
            }
            5 -> {
                name = "格式转换"
            }
            6 -> {
                name = "拍照翻译"
            }
            7 -> {
                name = "合格证识别"
            }
            8 -> {
                name = "车型识别"
            }
        }

        val timeInMillis = System.currentTimeMillis()
        val allName = name + JSSDateUtils.convertMsToDate(timeInMillis)

        // Holds the copied paths, not the original media paths, together with the name, the name
        // plus date, the cardType or an empty string, and the same time in milliseconds.
        val photo = Photo(
                photos,
            name, allName,
            cardType ?: "",
            0, timeInMillis
        )

        val intent = Intent()
        intent.putExtra("photos", photo)
        // The caller reads the Photo from the "photos" extra under result code 701.
        setResult(701, intent)
        finish()
    }


    fun getSystemPhotoList(context: Context) {
        // Clearing first keeps repeated grants from adding every image twice.
        paths.clear()
        val contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val mContentResolver = context.contentResolver

        // With no projection, selection or sort order, this asks for every column of every image
        // row in the provider's default order.
        val cursor = mContentResolver.query(
            contentUri,
            null,
            null,
            null,
            null
        )

        // When the query fails or returns no rows, the method returns only on SDK versions below
        // 14. On newer versions a null cursor lists nothing.
        if (cursor == null || cursor.count <= 0) {
            try {
                if (Integer.parseInt(Build.VERSION.SDK) < 14) {
                    cursor?.close()
                    return
                }
            } catch (e: Exception) {
            }
        }


        while (cursor != null && cursor.moveToNext()) {
            //查询数据
            val imagePath = cursor.getString(
                cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            );
            // The extension is the text after the last dot. "/a/IMG.JPG" gives "JPG", then "jpg",
            // and is kept. A path with no dot yields the whole path, which matches none of the
            // four types.
            val extension = imagePath.substring(imagePath.lastIndexOf(".") + 1, imagePath.length);
            val lowerExtension = extension.toLowerCase()

            if (lowerExtension == "jpg" || lowerExtension == "png" || lowerExtension == "jpeg" || lowerExtension == "bmp") {

                //用于展示相册初始化界面
                val file = File(imagePath)
                // Rows whose file is not on disk are skipped, so paths lists only files present
                // when the list was loaded.
                if (file.exists()) {
                    val bean = JSSFastPhotoAlbumBean()
                    bean.path = imagePath
                    paths.add(bean)
                }
            }
        }

        // The cursor is closed once the rows are read.
        try {
            cursor?.close()
        } catch (e: Exception) {
        }
        // The adapter is set again on every load, and setNewInstance gives it the refreshed list.
        var qrvPhoto = findViewById<RecyclerView>(R.id.rv_photo_album)
        qrvPhoto.setAdapter(mAdapter)
        mAdapter.setNewInstance(paths)
    }

    private fun updateProgress(index: Int) {
        // The dialog is touched on the UI thread, and only while it is showing, so calls made
        // after it closes do nothing.
        runOnUiThread {
            if (dialogGX != null && dialogGX!!.dialog != null && dialogGX!!.dialog!!.isShowing) {
                dialogGX?.updateProgress(
                    index,
                    isSelectorNumber
                )
            }
        }
    }

    /**
     * requestEach emits one result per entry here, in this order: write first, then read.
     */
    val permissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * Type 1 re-requests the permissions and type 2 opens the app details settings.
     */
    private fun showPermissionDialog(type: Int) {
        if (zmPermissionsDialog == null) {
            zmPermissionsDialog = JSSPermissionsTipDialog(this)
        }


        // The listener is set again on each call, so sure() acts on the type of the latest call
        // even though the dialog object is reused.
        zmPermissionsDialog!!.setOnSelectButtonListener(object :
            JSSPermissionsTipDialog.OnSelectQuitListener {
            override fun sure() {

                if (type == 1) {
                    checkAndRequestPermission()
                } else {
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    intent.data = Uri.fromParts("package", packageName, null)
                    startActivity(intent)
                }

            }
        })
        zmPermissionsDialog?.show()


    }
}
