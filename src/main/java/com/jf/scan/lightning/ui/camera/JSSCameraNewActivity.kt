/*
 * Collects page images for a scan. Each shot goes through the system camera into a file made by
 * takePicture and joins paths once the result arrives non-empty; the album button asks
 * JSSPhotoAlbumActivity for the remaining count. handOn merges shot and album pages into one
 * Photo, reads a QR code for the QR type, and either returns the Photo to a caller that asked for
 * a result or opens the preview page, finishing in both cases.
 */
package com.jf.scan.lightning.ui.camera

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.jf.scan.lightning.R
import com.jf.scan.lightning.dao.Photo
import com.jf.scan.lightning.ui.base.BaseJSSActivity
import com.jf.scan.lightning.ui.ssxscan.JSSFileUtilSup
import com.jf.scan.lightning.util.JSSDateUtils
import com.jf.scan.lightning.util.JSSRxUtils
import com.jf.scan.lightning.util.JSSStatusBarUtil
import com.jf.scan.lightning.util.JSSToastUtils
import java.io.File

/**
 * 拍摄页面: 用设备相机 (系统拍照界面) 拍照或从相册选图, 页数够了交给预览页。
 * 被要求返回结果时 (重拍/添加 isagin 1、2 以 601, 首页图像恢复以 701) 把页面交回调用方。
 */
class JSSCameraNewActivity : BaseJSSActivity() {

    var contentType = 0
    var cardType: String? = null
    var isagin = 0 //0 首页, 1 预览页重拍, 2 文件详情添加
    var isSelectorqNumber = 0 //重拍/添加时可拍的张数
    var numberTip = 20 //最多拍几张
    val paths: MutableList<String> = ArrayList()
    /**
     * The camera writes into this file, so the file is set before launch and read when the result
     * comes back.
     */
    private var shootFile: File? = null

    override fun setLayoutId() = R.layout.duod_activity_camera_new

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        JSSStatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))
        contentType = intent.getIntExtra("contentType", 0)
        cardType = intent.getStringExtra("cardType")
        isagin = intent.getIntExtra("isagin", 0)
        isSelectorqNumber = intent.getIntExtra("isSelectorqNumber", 0)
        val type = cardType.orEmpty()
        // A caller's count wins for reshoot or add. If none is passed, that count is 0, so the
        // first shot hands on at once. Single-image types cap at 1, a cardType containing "身份证"
        // caps at 2, and all others at 20.
        numberTip = when {
            isagin != 0 -> isSelectorqNumber
            contentType == 3 || contentType == 4 || contentType == 5 || contentType == 7 || contentType == 8 -> 1
            type.contains("身份证") || type.contains("户口本(双拼)") || type.contains("卡证(双拼)") -> 2
            else -> 20
        }
        findViewById<TextView>(R.id.tv_title).text = if (cardType.isNullOrEmpty()) typeName() else cardType
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // takePicture returns null when no camera app exists, and onActivityResult then returns
        // early.
        JSSRxUtils.doubleClick(findViewById<TextView>(R.id.tv_shoot)) { shootFile = takePicture(100) }
        JSSRxUtils.doubleClick(findViewById<TextView>(R.id.tv_album)) {
            // Requests only the pages still allowed: a cap of 20 with 3 shot leaves 17. The pick
            // comes back on request 700 and is accepted only with result 701 and a photos extra.
            startActivityForResult(
                Intent(this, JSSPhotoAlbumActivity::class.java)
                    .putExtra("contentType", contentType)
                    .putExtra("isagin", 1)
                    .putExtra("isSelectorqNumber", numberTip - paths.size)
                    .putExtra("cardType", cardType), 700
            )
        }
        JSSRxUtils.doubleClick(findViewById<TextView>(R.id.tv_complete)) {
            if (paths.isEmpty()) JSSToastUtils.showShort("请先拍照") else handOn(null)
        }
        updateNumber()
    }

    private fun typeName() = when (contentType) {
        JSScanConstant.TYPE_DOCUMENT -> "文档扫描"
        JSScanConstant.TYPE_IDCARD -> "证件扫描"
        3 -> "文字提取"
        JSScanConstant.TYPE_QR -> "二维码扫描"
        else -> "拍照扫描"
    }

    private fun updateNumber() {
        findViewById<TextView>(R.id.tv_number).text = "已拍${paths.size}/${numberTip}张"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == RESULT_OK) {
            val file = shootFile ?: return
            // A missing or empty file has length 0 and is skipped. Reaching the cap hands on
            // without tapping complete.
            if (file.length() > 0) {
                paths.add(file.absolutePath)
                updateNumber()
                if (paths.size >= numberTip) handOn(null)
            }
        } else if (requestCode == 700 && resultCode == 701 && data != null) {
            val photo = data.getParcelableExtra<Photo>("photos") ?: return
            handOn(photo)
        }
    }

    /**
     * 拍的页在前, 相册选的页在后; 二维码扫描时先识别图中的二维码
     */
    private fun handOn(album: Photo?) {
        val time = System.currentTimeMillis()
        // With no album Photo, a new one is built from the type name, the formatted time and
        // cardType. With one, its other fields are kept and only paths is replaced.
        val photo = album ?: Photo(ArrayList(), typeName(), typeName() + JSSDateUtils.convertMsToDate(time), cardType ?: "", 0, time)
        // Copying paths first puts shots before album pages: 2 shots plus 3 picks give 5 pages,
        // with the shots at 0 and 1.
        val all = ArrayList(paths)
        all.addAll(album?.paths.orEmpty())
        photo.paths = all
        if (contentType == JSScanConstant.TYPE_QR && all.isNotEmpty()) {
            // Only the first page is scanned; a null result shows a toast, but the hand-off still
            // goes on.
            photo.qrtext = decodeQr(all[0])
            if (photo.qrtext == null) JSSToastUtils.showShort("未识别到二维码")
        }
        // callingActivity is non-null only when this screen was started for a result. It then gets
        // 701 for isagin 0, or 601 for reshoot or add.
        if (callingActivity != null) {
            setResult(if (isagin == 0) 701 else 601, Intent().putExtra("photos", photo))
        } else {
            startActivity(
                Intent(this, JSSPhotoPreviewActivity::class.java)
                    .putExtra("photos", photo)
                    .putExtra("contentType", contentType)
                    .putExtra("cardType", cardType)
            )
        }
        finish()
    }

    private fun decodeQr(path: String): String? = try {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        // Bounds are read first, then the image is sampled by the whole ratio to 1600: a 4000×3000
        // photo gives 4000/1600 = 2, so it decodes at about 2000×1500.
        options.inSampleSize = maxOf(1, maxOf(options.outWidth, options.outHeight) / 1600)
        options.inJustDecodeBounds = false
        val bitmap = BitmapFactory.decodeFile(path, options)
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        // TRY_HARDER trades speed for accuracy. Any exception, including no code found or a null
        // bitmap, becomes null.
        QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source)), mapOf(DecodeHintType.TRY_HARDER to true)).text
    } catch (e: Exception) {
        null
    }
}

/**
 * 交给设备相机拍照, 照片写入应用目录; 返回照片将写入的文件, 没有相机时提示并返回 null
 */
fun Activity.takePicture(requestCode: Int): File? {
    // The file is named by the current milliseconds. getUriForFile throws unless a FileProvider
    // with the authority "<package>.fileprovider" is declared.
    val file = JSSFileUtilSup.getSaveFile(this, "${System.currentTimeMillis()}.jpg")
    val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        .putExtra(MediaStore.EXTRA_OUTPUT, uri)
        .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
    return try {
        startActivityForResult(intent, requestCode)
        file
    } catch (e: ActivityNotFoundException) {
        JSSToastUtils.showShort("未找到相机")
        null
    }
}
