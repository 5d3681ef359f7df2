/*
 * Lists image files from the device's media store so the user can pick one for format conversion.
 * On setup, the screen asks for storage access through RxPermissions. Each granted result reloads
 * the list, while a denial shows a tip dialog that either asks again or opens the app's system
 * settings. Loading reads every image row and keeps files that still exist and whose path ends in
 * jpg, png, jpeg or bmp, in any case, then hands them to the adapter. Tapping a row packs that
 * single path into a Photo, opens the conversion screen with its format and name, and closes this
 * one.
 */
package com.jf.scan.lightning.ui.home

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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jf.scan.lightning.R
import com.jf.scan.lightning.adapter.JSSPhotoFormatAdapter
import com.jf.scan.lightning.bean.JSSFastPhotoAlbumBean
import com.jf.scan.lightning.dao.Photo
import com.jf.scan.lightning.dialog.JSSPermissionsTipDialog
import com.jf.scan.lightning.ui.base.BaseJSSActivity
import com.jf.scan.lightning.util.JSSDateUtils
import com.jf.scan.lightning.util.JSSStatusBarUtil
import java.io.File
import java.io.Serializable
import java.util.ArrayList
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.tbruyelle.rxpermissions2.RxPermissions

class JSSPhotoFormatListActivity : BaseJSSActivity() {
    /**
     * Created on the first denial and reused afterwards; its button listener is replaced on each
     * show, so the latest type decides what sure does.
     */
    private var zmPermissionsDialog: JSSPermissionsTipDialog? = null
    /**
     * Rows shown by the adapter; getSystemPhotoList rebuilds them, and toPreview reads them by
     * click position.
     */
    private var paths: MutableList<JSSFastPhotoAlbumBean> = ArrayList()
    private val mAdapter: JSSPhotoFormatAdapter by lazy {
        JSSPhotoFormatAdapter(this)
    }
    private val permissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
    )

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        // requestEach emits one result per permission, so this callback runs once for each of the
        // two permissions. Every granted result reloads the list, and the reload starts by
        // clearing paths, so rows are not doubled.
        RxPermissions(this).requestEach(
            *permissions
        ).subscribe {
            if (it.granted) {
                getSystemPhotoList(this)
            } else {
                // Type 1 applies when the system would still show a rationale, so asking again is
                // possible; type 2 applies otherwise and sends the user to the app's settings
                // page.
                if (it.shouldShowRequestPermissionRationale) {
                    showPermissionDialog(1)
                } else {
                    showPermissionDialog(2)
                }
            }
        }
    }

    private fun showPermissionDialog(type: Int) {
        if (zmPermissionsDialog == null) {
            zmPermissionsDialog = JSSPermissionsTipDialog(this)
        }
        zmPermissionsDialog!!.setOnSelectButtonListener(object :
            JSSPermissionsTipDialog.OnSelectQuitListener {
            override fun sure() {
                if (type == 1) {
                    checkAndRequestPermission()
                } else {
                    // Opens the system details page for this package, where permissions can be
                    // turned on by hand.
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    val uri: Uri = Uri.fromParts("package", packageName, null)
                    intent.data = uri
                    startActivity(intent)
                }
            }
        })
        zmPermissionsDialog!!.show()
    }

    private fun toPreview(position: Int) {
        val resultPhotoList = ArrayList<String>()
        // The position indexes paths directly, so it must match the list last given to the
        // adapter.
        resultPhotoList.add(paths[position].path!!)
        val time = System.currentTimeMillis()
        // The title joins fixed text with the current time formatted by JSSDateUtils, and the same
        // timestamp is passed as the last argument.
        val photo = Photo(
            resultPhotoList, "格式转换", "格式转换" + JSSDateUtils.convertMsToDate(time), "",
            0,
            time
        )
        val intent = Intent(this, JSSFormatConversionActivity::class.java)
        intent.putExtra("photos", photo)
        intent.putExtra("format", paths[position].format)
        intent.putExtra("name", paths[position].name)
        startActivity(intent)
        // Closing here keeps this list out of the back stack, so going back from the conversion
        // screen skips it.
        finish()
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.rv_photo_album).setBackgroundColor(
            resources.getColor(R.color.color_FFFFFF)
        )
        JSSStatusBarUtil.setPaddingSmart(this, findViewById(R.id.ly_top_title))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        // The adapter is attached only after photos load, so the list stays empty until a
        // permission result is granted.
        findViewById<RecyclerView>(R.id.rv_photo_album).layoutManager = LinearLayoutManager(this)
        checkAndRequestPermission()
        // Touching mAdapter here creates the lazy instance, and getSystemPhotoList later attaches
        // that same instance, so this click listener applies to the shown rows.
        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                toPreview(position)
            }
        })
    }

    override fun initData() {

    }

    fun getSystemPhotoList(context: Context) {
        paths.clear()
        val mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val mContentResolver = context.contentResolver
        // A null projection, selection and sort order return all columns for every image, in the
        // provider's default order.
        val cursor = mContentResolver.query(mImageUri, null, null, null, null)
        // An empty or missing result only returns early on SDK below 14; on newer versions the
        // loop below still runs, and a missing result lists nothing.
        if (cursor == null || cursor.count <= 0) {
            try {
                if (Integer.parseInt(Build.VERSION.SDK) < 14) {
                    if (cursor != null) {
                        cursor.close()
                    }
                    return
                }
            } catch (ex: java.lang.Exception) {
            }
        }
        while (cursor != null && cursor.moveToNext()) {
            val path = cursor.getString(
                cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            )
            // The suffix is everything after the last dot in the path, lowercased for the check,
            // so "/sdcard/IMG_1.JPG" gives "jpg" and is accepted.
            val suffix = path.substring(path.lastIndexOf(".") + 1, path.length)
            val normalizedSuffix = suffix.lowercase()
            if (normalizedSuffix.equals("jpg")
                || normalizedSuffix.equals("png")
                || normalizedSuffix.equals("jpeg")
                || normalizedSuffix.equals("bmp")
            ) {
                val file = File(path)
                // Rows whose file no longer exists on disk are left out.
                if (file.exists()) {
                    val bean = JSSFastPhotoAlbumBean()
                    bean.path = path
                    bean.name = file.name
                    // Format keeps its original case and starts after the last dot of the file
                    // name, e.g. "a.b.PNG" gives "PNG"; a name with no dot gets an empty format.
                    if (file.name.lastIndexOf(".") != -1) {
                        bean.format =
                            file.name.substring(file.name.lastIndexOf(".") + 1, file.name.length)
                    } else {
                        bean.format = ""
                    }
                    paths.add(bean)
                }
            }
        }
        try {
            // The cursor is closed here once the rows are read.
            cursor?.close()
        } catch (ex: java.lang.Exception) {
        }
        // The adapter is attached again on each load, and setNewInstance then replaces its rows
        // with paths.
        findViewById<RecyclerView>(R.id.rv_photo_album).adapter = mAdapter
        mAdapter.setNewInstance(paths)
    }

    override fun setLayoutId(): Int {
        return R.layout.duod_activity_photo_album
    }
}
