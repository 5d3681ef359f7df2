/*
 * Lists gallery images for the user to pick from, copies the picked ones to new files and returns
 * a path to the caller. initView shows a loading dialog and asks for storage permissions. A grant
 * runs getSystemPhotoList, which reads MediaStore, keeps image files that exist and fills the
 * adapter; a refusal opens the tip dialog. Item taps keep isSelectorNumber in step with each
 * bean's isChoose flag, up to numberTip. The next-step button runs showProgress, which copies the
 * chosen files and returns once the copies match the count.
 */
package com.jf.scan.lightning.ui.translate

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jf.scan.lightning.R
import com.jf.scan.lightning.adapter.JSSChoosePictureAdapter
import com.jf.scan.lightning.bean.JSSFastPhotoAlbumBean
import com.jf.scan.lightning.dialog.JSSPermissionsTipDialog
import com.jf.scan.lightning.ui.base.BaseJSSActivity
import com.jf.scan.lightning.ui.ssxscan.JSSFileUtilSup
import com.jf.scan.lightning.util.JSSRxUtils
import com.jf.scan.lightning.util.JSSStatusBarUtil
import com.jf.scan.lightning.util.JSSToastUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import com.dialog.builder.DialogBuilder
import com.tbruyelle.rxpermissions2.RxPermissions

class JSSPhotoAlbumActivity : BaseJSSActivity() {

    /**
     * Number of beans marked chosen, raised or lowered by the item click listener; showProgress
     * compares its copy count against it.
     */
    var isSelectorNumber: Int = 0
    var zmPermissionsDialog: JSSPermissionsTipDialog? = null
    var loading: DialogBuilder? = null
    /**
     * Rows from the last gallery scan and the list the adapter shows, so click positions index
     * straight into it.
     */
    var paths: MutableList<JSSFastPhotoAlbumBean> = arrayListOf()
    private val mAdapter by lazy { JSSChoosePictureAdapter(this) }
    var photos: MutableList<String> = arrayListOf()
    /**
     * Selection cap; initView sets it to 1 before any tap can happen.
     */
    var numberTip: Int = 20
    val permissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        val rxPermission = RxPermissions(this)
        // requestEach emits once per permission, so one request can run getSystemPhotoList
        // twice or open the dialog more than once.
        rxPermission.requestEach(
            *permissions
        ).subscribe { permission ->
            when {
                // On a grant the gallery is scanned again and the list refilled.
                permission.granted -> {
                    getSystemPhotoList(this)
                }

                // If the user refused but may still be asked, dialog type 1 repeats the request on
                // confirm.
                permission.shouldShowRequestPermissionRationale -> {
                    showPermissionDialog(1)
                }

                else -> {
                    // If the user refused and may not be asked again, dialog type 2 opens the
                    // settings screen.
                    showPermissionDialog(2)
                }
            }
        }
    }

    /**
     * 显示权限弹框
     *
     * @param type 1、继续申请，2、跳设置
     */
    private fun showPermissionDialog(type: Int) {
        // The loading dialog is closed here because a refusal means no scan will run to close it.
        loading?.dismiss()
        // One dialog is reused and its listener is replaced on each call, so the latest type
        // decides what confirm does.
        if (zmPermissionsDialog == null) {
            zmPermissionsDialog = JSSPermissionsTipDialog(this)
        }
        zmPermissionsDialog!!.apply {
            setOnSelectButtonListener(object : JSSPermissionsTipDialog.OnSelectQuitListener {
                override fun sure() {
                    if (type == 1) {
                        checkAndRequestPermission()
                    } else {
                        val intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS)
                        val uri = Uri.fromParts("package", packageName, null)
                        intent.data = uri
                        startActivity(intent)
                    }
                }

            })
            show()
        }
    }

    @SuppressLint("SuspiciousIndentation")
    private fun showProgress() {
        // Only chosen beans whose source file still exists are copied, each to a new name built
        // from the current time.
        photos = arrayListOf()

        paths.forEachIndexed { index, alubmBean ->
            if (alubmBean.isChoose) {
                val orgPath = alubmBean.path
                if (!orgPath.isNullOrEmpty() && File(orgPath).exists()) {
                    //复制改名字
                    var saveTemp =
                        JSSFileUtilSup.getSaveFile(this, "${System.currentTimeMillis()}.jpg")

                    copySdcardFile(orgPath, saveTemp.absolutePath)
                    photos.add(saveTemp.absolutePath)

                    // The result is sent only when the copy count reaches isSelectorNumber, and it
                    // carries the last copy's path. With numberTip 1, the first copy sends it; if
                    // a chosen source is missing, the count never matches and nothing is sent.
                    if (photos.size == isSelectorNumber) {
                        toPreview(saveTemp.absolutePath)
                    }
                }
            }
        }
    }

    private fun toPreview(path: String) {
        val intent= Intent()
        intent.putExtra("photos",path )

        // Result code 701 and the "photos" extra are what the caller reads.
        setResult(701, intent)
        finish()
    }


    /**
     * Copies in 1 KB chunks and returns 0, or -1 on any exception such as a source that cannot be
     * opened.
     */
    fun copySdcardFile(fromFile: String?, toFile: String?): Int {
        return try {
            val input = FileInputStream(fromFile)
            val output = FileOutputStream(toFile)
            val buffer = ByteArray(1024)
            var count: Int
            // read returns -1 at the end of the stream, which ends the loop.
            while (input.read(buffer).also { count = it } > 0) {
                output.write(buffer, 0, count) //将内容写到新文件当中
            }
            input.close()
            output.close()
            0
        } catch (ex: Exception) {
            -1
        }
    }

    fun getSystemPhotoList(activity: Context) {
        // The list is cleared first so repeat scans do not add the same rows twice.
        paths.clear()
        val cursor: Cursor? = activity.getContentResolver()
            .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)

        // With no cursor, the check below does not return on current platforms, so the loop
        // lists nothing.
        if (cursor == null || cursor.getCount() <= 0) {
            try {
                // The scan stops early only on platforms older than API 14.
                if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    cursor?.close()
                    return
                }
            } catch (e: Exception) {
            }
        }
        while (cursor != null && cursor.moveToNext()) {
            var path: String =
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))
            // The extension is the text after the last dot: "/a/photo.JPG" gives "jpg". A path
            // with no dot gives start 0, so the whole path is compared.
            var startIndex: Int = path.lastIndexOf(".") + 1

            var imageTail: String = path.substring(startIndex, path.length).lowercase()

            if ((imageTail == "jpg"
                        || imageTail == "png"
                        || imageTail == "jpeg"
                        || imageTail == "bmp")
                && File(path).exists()
            ) {
                val bean = JSSFastPhotoAlbumBean()
                bean.path = path
                paths.add(bean)
            }
        }

        try {
            // The cursor is closed once the rows are read.
            cursor?.close()
        } catch (e: Exception) {
        }

        // The adapter is attached after scanning. The click listener reads isChoose back through
        // paths after updateItems, so it depends on the adapter holding these same beans.
        findViewById<RecyclerView>(R.id.rv_photo_album).adapter = mAdapter
        mAdapter.setNewInstance(paths)
        loading?.dismiss()

    }

    override fun setLayoutId(): Int {
        return R.layout.duod_activity_photo_album
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // This limits the picker to one image.
        numberTip =1
        var titleBar = findViewById<View>(R.id.ly_top_title)
        JSSStatusBarUtil.setPaddingSmart(this, titleBar)

        // The loading dialog closes once the gallery is listed or permission is asked again.
        loading = DialogBuilder.create(this).setCancelable(false).show()
        checkAndRequestPermission()


        mAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_choose_state) {
                // At the cap, a tap on an unchosen item only shows the toast. With numberTip 1 and
                // one item chosen, tapping another item keeps the count at 1. Tapping the chosen
                // item clears it and drops the count to 0.
                if (isSelectorNumber == numberTip && !paths[position].isChoose) {
                    JSSToastUtils.showShort("最多支持选择${numberTip}张")
                } else {
                    mAdapter.updateItems(position)
                    if (paths[position].isChoose) {
                        isSelectorNumber += 1
                    } else {
                        isSelectorNumber -= 1
                    }
                }
                // The label is refreshed on every tap, including refused ones.
                findViewById<TextView>(R.id.tv_selector_number).text = "已选择图片${isSelectorNumber}张"
            }
        }

        JSSRxUtils.doubleClick(findViewById<TextView>(R.id.tv_next_step), object : JSSRxUtils.OnEvent {

            override fun onEventClick() {
                // Copying needs at least one selection.
                if (isSelectorNumber > 0) {
                    showProgress()
                } else {
                    JSSToastUtils.showShort("请选择图片")
                }
            }

        })
    }


}
