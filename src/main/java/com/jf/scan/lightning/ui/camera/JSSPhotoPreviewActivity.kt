/*
 * Shows the pages handed over from the camera in a pager and lets the user rotate, crop, retake,
 * watermark or delete them, or copy and export a scanned QR text, before finishing the scan. The
 * intent supplies a Photo, a content type and a card type. photos holds the working list of page
 * paths. marketPhotos, when non-null, holds a parallel list of watermarked copies, and copyPhotos
 * holds a separate working copy for the two-image card layout. Every edit writes a new PNG and
 * replaces the path at the pager's current index, then notifies the adapter. Completion branches
 * on contentType into recognition or saving: recognition results come back through view-model
 * LiveData, which opens a result screen with request code 777, and onActivityResult closes this
 * screen with 999 when that screen answers 778 or 779.
 */
package com.jf.scan.lightning.ui.camera

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.baidu.ocr.ui.crop.CropView
import com.baidu.ocr.ui.crop.FrameOverlayView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.jf.scan.lightning.R
import com.jf.scan.lightning.adapter.JSSPhotoPreviewAdapter
import com.jf.scan.lightning.bean.WordsResultBean
import com.jf.scan.lightning.dao.FileDaoBean
import com.jf.scan.lightning.dao.Photo
import com.jf.scan.lightning.dialog.JSSCommonTipDialog
import com.jf.scan.lightning.dialog.JSSEditContentDialog
import com.jf.scan.lightning.dialog.JSSIKnowTipDialog
import com.jf.scan.lightning.dialog.JSSIdentifyTextDialog
import com.jf.scan.lightning.dialog.JSSProgressDialog
import com.jf.scan.lightning.ext.drawTextToBitmap
import com.jf.scan.lightning.ext.readPictureDegree
import com.jf.scan.lightning.ext.rotateBitmap
import com.jf.scan.lightning.ext.rotaingImageView
import com.jf.scan.lightning.ext.saveBitmap
import com.jf.scan.lightning.ui.base.BaseJSSVMActivity
import com.jf.scan.lightning.ui.ssxscan.JSSFileUtilSup
import com.jf.scan.lightning.util.JSSRxUtils
import com.jf.scan.lightning.util.JSSStatusBarUtil
import com.jf.scan.lightning.util.JSSToastUtils
import com.jf.scan.lightning.vm.JSSCameraViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import com.umeng.analytics.MobclickAgent
import java.util.ArrayList

/**
 * 拍照预览页面
 */
class JSSPhotoPreviewActivity : BaseJSSVMActivity<JSSCameraViewModel>() {


    /**
     * The page list the pager shows and that insertFile saves; crop, rotate, delete and retake all
     * write into its paths by the pager's current index, so each path index must match its adapter
     * position.
     */
    var photos: Photo? = null
    /**
     * Nothing in this class assigns this object itself; when it is non-null, crop, delete, retake
     * and two-image completion keep its paths aligned index by index with photos, and showCorp
     * reads the page to crop from it instead of from photos.
     */
    var marketPhotos: Photo? = null
    /**
     * Built in initView only for the two-image card types, with its own copy of the path list, so
     * rotations in two-image mode leave photos untouched until iv_left_complate copies the list
     * back.
     */
    var copyPhotos: Photo? = null
    /**
     * Read from the intent with a default of 0; it picks the title, which buttons are shown and
     * the completion path, and the values 3, 7 and 8 are tested here as literals rather than
     * through JSScanConstant.
     */
    var contentType = 0
    var cardType: String = ""
    /**
     * When true, the delete button is hidden, so pages can't be removed while editing.
     */
    var isEdit = false
    /**
     * Created on first access; initView attaches it to the pager only when the intent carried
     * photos.
     */
    val mAdapter: JSSPhotoPreviewAdapter by lazy {  JSSPhotoPreviewAdapter(this)  }

    /**
     * Created on the first showBackTip call and reused afterwards.
     */
    var commonTipDialog: JSSCommonTipDialog? = null
    //保存识别结果内容
    var identifyText: MutableList<WordsResultBean>? = ArrayList()

    //识别文字弹窗
    private var GXIdentifyTextDialog: JSSIdentifyTextDialog? = null
    /**
     * Created lazily by verifyLicence, which sets content type 1 on it before each licence
     * recognition.
     */
    var DuoDIKnowTipDialogXT: JSSIKnowTipDialog? = null
    //编辑识别内容弹窗
    var editContentDialog: JSSEditContentDialog? = null

    //再扫一张的索引
    var aginIndex = 0
    /**
     * All four observers follow one pattern: a non-null result opens JSSAllPhotoResultActivity
     * with its own typeResult code and request 777, an empty result shows a toast, and the
     * progress dialog is dismissed in either case.
     */
    override fun startObserve() {
        // Uses typeResult 0 and passes only the result field, with no page image, unlike the other
        // three observers.
        mViewModel.redWineData.observe(this, Observer {
            if (null != it && it.result != null) {
                val intent =
                    Intent(this@JSSPhotoPreviewActivity, JSSAllPhotoResultActivity::class.java)
                        .putExtra("typeResult", 0)
                        .putExtra("redWineResult", it.result)
                // Request code 777 lets onActivityResult close this screen when the result screen
                // answers 778 or 779.
                startActivityForResult(intent, 777)
            } else {
                JSSToastUtils.showShort("无识别结果")
            }
            // Runs after both branches so a failed recognition doesn't leave the progress dialog
            // on screen.
            if (dialogGX != null) {
                dialogGX?.dismiss()
            }
        })
        //营业执照: 打开结果页, 无结果时提示后关闭 (BusinessLicenseObserver)
        mViewModel.businessLicenseData.observe(this, BusinessLicenseObserver(this))

        // typeResult 2; the first page path goes along as the image, so this branch needs photos
        // to hold at least one page.
        mViewModel.carIdentyData.observe(this, Observer {
            if (null != it && it.result != null) {
                val intent =
                    Intent(this@JSSPhotoPreviewActivity, JSSAllPhotoResultActivity::class.java)
                        .putExtra("typeResult", 2)
                        .putExtra("image", photos?.paths!![0])
                        .putExtra("carResult", it)
                startActivityForResult(intent, 777)
            } else {
                JSSToastUtils.showShort("无识别结果")
            }
            if (dialogGX != null) {
                dialogGX?.dismiss()
            }
        })
        // This response is checked on words_result rather than result, and only that field is
        // passed on, with typeResult 4.
        mViewModel.carQualityData.observe(this, Observer {

            if (null != it && it.words_result != null) {
                val intent =
                    Intent(this@JSSPhotoPreviewActivity, JSSAllPhotoResultActivity::class.java)
                        .putExtra("typeResult", 4)
                        .putExtra("image", photos?.paths!![0])
                        .putExtra("carQualityResult", it.words_result)
                startActivityForResult(intent, 777)
            } else {
                JSSToastUtils.showShort("无识别结果")
            }
            if (dialogGX != null) {
                dialogGX?.dismiss()
            }
        })
        // typeResult 3; the whole response and the first page path are passed, as for vehicle
        // recognition.
        mViewModel.sealIdentyData.observe(this, Observer {
            if (null != it && it.result != null) {
                val intent =
                    Intent(this@JSSPhotoPreviewActivity, JSSAllPhotoResultActivity::class.java)
                        .putExtra("typeResult", 3)
                        .putExtra("image", photos?.paths!![0])
                        .putExtra("sealResult", it)
                startActivityForResult(intent, 777)
            } else {
                JSSToastUtils.showShort("无识别结果")
            }
            if (dialogGX != null) {
                dialogGX?.dismiss()
            }
        })
    }

    /**
     * Nothing to load here; every intent extra is read in initView.
     */
    override fun initData() {

    }




    /**
     * The extras must be read first, because the title, pager and per-type layout branches below
     * all depend on photos, contentType and cardType.
     */
    override fun initView(savedInstanceState: Bundle?) {
        JSSStatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))
        //获取图片数据
        if (intent != null) {
            // May be null when the extra is missing; the pager setup and most handlers then check
            // photos before use.
            photos = intent.getParcelableExtra("photos")
            contentType = intent.getIntExtra("contentType", 0)
            // The empty default keeps the contains checks on cardType from receiving null.
            cardType = intent.getStringExtra("cardType") ?: ""
            isEdit = intent.getBooleanExtra("isEdit", false)
            if (isEdit) {
                findViewById<ImageView>(R.id.iv_delete).visibility = View.GONE
            }
        }
        //返回弹窗
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            showBackTip()
        }
        // For types 3, 7 and 8 the right-hand text becomes a retake button that only finishes this
        // screen.
        if (contentType == 3 || contentType == 7 || contentType == 8) {
            findViewById<TextView>(R.id.tv_right).text = "重拍"
            findViewById<TextView>(R.id.tv_right).setOnClickListener {
                finish()
            }
        }
        // Only these four types set a title; any other type keeps the title from the layout.
        when (contentType) {
            JSScanConstant.TYPE_DOCUMENT -> {
                findViewById<TextView>(R.id.tv_title).text = "文档扫描"
            }
            //获取页面标题
            JSScanConstant.TYPE_IDCARD -> {
                findViewById<TextView>(R.id.tv_title).text = "证件扫描"
            }
            JSScanConstant.TYPE_QR -> {
                findViewById<TextView>(R.id.tv_title).text = "二维码扫描"
            }
            3 -> {
                findViewById<TextView>(R.id.tv_title).text = "文字提取"
            }
        }
        // Keeps one neighbouring page on each side of the current one laid out.
        findViewById<ViewPager2>(R.id.imgs_viewpager).offscreenPageLimit = 1
        if (photos != null) {
            findViewById<ViewPager2>(R.id.imgs_viewpager).adapter = mAdapter
            // The delete handler later removes from photos.paths and calls notifyDataSetChanged
            // without passing a new list, so it relies on the adapter reading this same list.
            mAdapter.setNewInstance(photos?.paths)
            // The counter starts on the first page, so three pages show "1/3".
            findViewById<TextView>(R.id.tv_photo_number).text =
                "1/" + photos?.paths!!.size
        }
        when (contentType) {
            // Type 3 (text extraction) shows the rotate-left button, relabels crop, hides retake
            // and watermark, and swaps the complte_dui block for complte_next.
            3 -> {
                findViewById<TextView>(R.id.tv_to_left).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_corp_photo).text = "裁剪图片"
                findViewById<TextView>(R.id.tv_agin_shoot).visibility = View.GONE
                findViewById<TextView>(R.id.tv_wate_matermark).visibility = View.GONE
                findViewById<TextView>(R.id.complte_next).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.complte_dui).visibility = View.GONE

            }
            JSScanConstant.TYPE_IDCARD -> {
                // Card types photographed as a pair switch to the two-image layout, and the pager
                // is pointed at copyPhotos' separate list so rotations there don't reach photos.
                if (cardType.contains("身份证") || cardType.contains("户口本(双拼)") || cardType.contains("卡证(双拼)")) {
                    val paths: MutableList<String> = ArrayList()
                    paths.addAll(photos!!.paths!!)
                    copyPhotos = Photo(paths, photos!!.type, photos!!.title, cardType, 0, photos!!.creatTime)
                    showCardTwo()
                    if(copyPhotos!= null){
                        mAdapter.setNewInstance(copyPhotos?.paths)
                    }

                }
            }
            // QR results hide the image area and every image-editing control, showing the decoded
            // text with export and copy buttons instead.
            JSScanConstant.TYPE_QR -> {
                photos?.let {
                    if (it.qrtext != null) {
                        findViewById<TextView>(R.id.tv_qr_text).text = it.qrtext
                    }
                }
                // The text view is made visible even when qrtext is null, in which case it keeps
                // whatever text the layout gives it.
                findViewById<TextView>(R.id.tv_qr_text).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_export).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_copy).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_agin_shoot).visibility = View.GONE
                findViewById<TextView>(R.id.tv_wate_matermark).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ly_selector_index).visibility = View.GONE
                findViewById<FrameLayout>(R.id.fy_imags).visibility = View.GONE
                findViewById<TextView>(R.id.tv_corp_photo).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ly_complte).visibility = View.GONE
            }

        }
        //页面滑动处理
        findViewById<ViewPager2>(R.id.imgs_viewpager).registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            // Updates the counter and greys out the arrows at the ends; with 3 pages, position 2
            // shows "3/3" with next disabled. The single-page case is tested first because a lone
            // page is both first and last.
            override fun onPageSelected(position: Int) {
                if (photos != null) {
                    findViewById<TextView>(R.id.tv_photo_number).text =
                        (position + 1).toString() + "/" + photos?.paths!!.size
                    when {
                        photos?.paths!!.size == 1 -> {
                            findViewById<ImageView>(R.id.iv_next_photo).isEnabled = false
                            findViewById<ImageView>(R.id.iv_next_photo).setImageResource(R.mipmap.ic_next_photo_grey)
                            findViewById<ImageView>(R.id.iv_back_photo).isEnabled = false
                            findViewById<ImageView>(R.id.iv_back_photo).setImageResource(R.mipmap.ic_back_photo_grey)
                        }
                        position + 1 == 1 -> {
                            findViewById<ImageView>(R.id.iv_back_photo).isEnabled = false
                            findViewById<ImageView>(R.id.iv_back_photo).setImageResource(R.mipmap.ic_back_photo_grey)
                            findViewById<ImageView>(R.id.iv_next_photo).isEnabled = true
                            findViewById<ImageView>(R.id.iv_next_photo).setImageResource(R.mipmap.ic_next_photo)
                        }
                        position + 1 == photos?.paths!!.size -> {
                            findViewById<ImageView>(R.id.iv_next_photo).isEnabled = false
                            findViewById<ImageView>(R.id.iv_next_photo).setImageResource(R.mipmap.ic_next_photo_grey)
                            findViewById<ImageView>(R.id.iv_back_photo).isEnabled = true
                            findViewById<ImageView>(R.id.iv_back_photo).setImageResource(R.mipmap.ic_back_photo)
                        }
                        else -> {
                            findViewById<ImageView>(R.id.iv_next_photo).isEnabled = true
                            findViewById<ImageView>(R.id.iv_next_photo).setImageResource(R.mipmap.ic_next_photo)
                            findViewById<ImageView>(R.id.iv_back_photo).isEnabled = true
                            findViewById<ImageView>(R.id.iv_back_photo).setImageResource(R.mipmap.ic_back_photo)
                        }
                    }
                }
            }
        })
        //返回上一页
        findViewById<ImageView>(R.id.iv_back_photo).setOnClickListener {
            // The arrows are disabled at either end by onPageSelected, so this step only runs
            // while a previous page exists.
            findViewById<ViewPager2>(R.id.imgs_viewpager).setCurrentItem(
                findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem - 1
            )
        }
        //下一张
        findViewById<ImageView>(R.id.iv_next_photo).setOnClickListener {
            findViewById<ViewPager2>(R.id.imgs_viewpager).setCurrentItem(
                findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem + 1
            )
        }
        //删除当前图片
        findViewById<ImageView>(R.id.iv_delete).setOnClickListener {
            // Removes the current page from photos and the same index from copyPhotos and
            // marketPhotos when they are long enough, so the three lists stay aligned.
            if (photos != null) {
                // Only runs when the current index is inside photos.paths.
                if (photos?.paths!!.size > findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem) {
                    photos?.paths!!.removeAt(findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem)
                    copyPhotos?.let {
                        if (it.paths!!.size > findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem) {
                            it.paths!!.removeAt(findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem)
                        }
                    }
                    marketPhotos?.let {
                        if (it.paths!!.size > findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem) {
                            it.paths!!.removeAt(findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem)
                        }
                    }

                    mAdapter.notifyDataSetChanged()

                    // Deleting the last page closes the screen; otherwise the counter is clamped
                    // with minOf, so with three pages and the third deleted, currentItem 2 and
                    // size 2 give min(3, 2) and "2/2".
                    if (photos!!.paths!!.size == 0) {
                        findViewById<TextView>(R.id.tv_photo_number).text = "0/0"
                        finish()
                    } else {
                        // The pager keeps the index, which now holds the page after the deleted one.
                        findViewById<TextView>(R.id.tv_photo_number).text =
                            minOf(findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem + 1, photos?.paths!!.size).toString() + "/" + photos?.paths!!.size
                        // Reloads the two-image views: index 0 goes into iv_one and every later
                        // index into iv_two, so with more than two pages iv_two ends up showing
                        // the last one.
                        for (i in photos!!.paths!!.indices) {
                            if (i == 0) {
                                Glide.with(this).load(photos?.paths!![i]).into(findViewById(R.id.iv_one))
                            } else {
                                Glide.with(this).load(photos?.paths!![i]).into(findViewById(R.id.iv_two))
                            }
                        }
                    }
                }
            }
        }
        //重新拍摄: 先确认, 再以 600 打开拍摄页 (RetakeConfirmListener), 601 时替换当前页
        JSSRxUtils.doubleClick(findViewById<TextView>(R.id.tv_agin_shoot), RetakeEventListener(this))
        //水印: 输入文字后在每一页画上水印 (WatermarkEventListener)
        JSSRxUtils.doubleClick(findViewById<TextView>(R.id.tv_wate_matermark), WatermarkEventListener(this))
        //复制功能
        JSSRxUtils.doubleClick(findViewById<TextView>(R.id.tv_copy), object : JSSRxUtils.OnEvent {
            // Copies the QR text to the clipboard as plain text, and only when qrtext is non-null;
            // otherwise the tap does nothing.
            override fun onEventClick() {
                photos?.let {
                    if (it.qrtext != null) {
                        (getSystemService(CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(
                            ClipData.newPlainText(
                                "Label",
                                it.qrtext
                            )
                        )
                        Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()

                    }
                }
            }
        })
        //导出为文本后用其他应用打开 (ExportEventListener)
        JSSRxUtils.doubleClick(findViewById<TextView>(R.id.tv_export), ExportEventListener(this))
        //点击裁剪按钮
        JSSRxUtils.doubleClick(findViewById<TextView>(R.id.tv_corp_photo),object : JSSRxUtils.OnEvent {
            override fun onEventClick() {
                // showCorp(true) loads the current page into the crop view before showing it.
                showCorp(true)

            }

        })
        //关闭裁剪
        JSSRxUtils.doubleClick(
            findViewById<ImageView>(R.id.iv_corp_colse),
            object : JSSRxUtils.OnEvent {
                override fun onEventClick() {
                    showCorp(false)

                }
            })
        //完成裁剪
        JSSRxUtils.doubleClick(findViewById<ImageView>(R.id.iv_corp_complate), object :
            JSSRxUtils.OnEvent {
            // Crops the area inside the overlay frame, saves it as a new PNG, and puts the new
            // path at the current index of marketPhotos (when present) and of photos;
            // showCorp(false) runs whether or not the crop and save succeeded.
            override fun onEventClick() {


                val frameRect =
                    findViewById<FrameOverlayView>(R.id.overlay_view).frameRect
                // A null crop leaves every path unchanged and only closes the crop view.
                val bitmap = findViewById<CropView>(R.id.crop_view).crop(frameRect)
                if (bitmap != null) {
                    // Each saved page is named by the current time in milliseconds.
                    val timeStamp: String =
                        System.currentTimeMillis().toString()  // 以当前时间的毫秒数作为系统图片名称
                    val saveFile = JSSFileUtilSup.getSaveFile(
                        this@JSSPhotoPreviewActivity,
                        "$timeStamp.png"
                    )
                    val saved = saveBitmap(bitmap, saveFile)
                    if (saved) {
                        // The cropped bitmap is freed only after the file is written; the list
                        // then points at the file instead.
                        bitmap.recycle()
                        if (marketPhotos != null) {
                            marketPhotos!!.paths!![findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem] =
                                saveFile.absolutePath
                        }
                        photos!!.paths!![findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem] =
                            saveFile.absolutePath
                        // Only the edited page is rebound, leaving the other pages as they are.
                        mAdapter.notifyItemChanged(findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem)

                    }

                }
                showCorp(false)
            }
        })
        //左旋 90
        JSSRxUtils.doubleClick(
            findViewById<TextView>(R.id.tv_to_left),
            object : JSSRxUtils.OnEvent {
                // Decodes the current page, applies the degree from readPictureDegree through
                // rotateBitmap when it is non-zero, turns the result by -90 with rotaingImageView,
                // and saves it as a new PNG that replaces only the photos path at the current
                // index.
                override fun onEventClick() {

                    if (photos != null && photos!!.paths!!.size > 0) {
                        // decodeFile returns null for a file it can't decode, and the null check
                        // below then skips the rotation.
                        var rawBitmap: Bitmap? = BitmapFactory.decodeFile(
                            photos?.paths!![findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem],
                            BitmapFactory.Options()
                        )
                        val degree: Int = readPictureDegree(
                            photos?.paths!![findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem]
                        )
                        if (degree != 0) { // 旋转图片
                            rawBitmap = rotateBitmap(rawBitmap, degree)
                        }
                        if (rawBitmap != null) {
                            val bitmap = rotaingImageView(-90, rawBitmap)
                            if (bitmap != null) {
                                //保存图片
                                val timeStamp: String =
                                    System.currentTimeMillis()
                                        .toString()  // 以当前时间的毫秒数作为系统图片名称
                                val saveFile = JSSFileUtilSup.getSaveFile(
                                    this@JSSPhotoPreviewActivity,
                                    "$timeStamp.png"
                                )
                                val saved = saveBitmap(bitmap, saveFile)
                                if (saved) {
                                    bitmap.recycle()
                                    photos!!.paths!![findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem] =
                                        saveFile.absolutePath
                                    mAdapter.notifyItemChanged(findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem)

                                }
                            }
                        }
                    }
                }
            })
        //进入双图旋转
        JSSRxUtils.doubleClick(
            findViewById<TextView>(R.id.tv_to_left_one),
            object : JSSRxUtils.OnEvent {
                // The button is made visible only by showCardTwo, which runs right after
                // copyPhotos is built, so copyPhotos exists here. A fresh copy of marketPhotos' or
                // photos' paths is taken and shown in the pager for rotation.
                override fun onEventClick() {
                    if (marketPhotos != null) {
                        var paths: MutableList<String> = mutableListOf()
                        paths.addAll(marketPhotos!!.paths!!)
                        copyPhotos!!.paths = paths
                    } else {
                        var paths: MutableList<String> = mutableListOf()
                        paths.addAll(photos!!.paths!!)
                        copyPhotos!!.paths = paths
                    }
                    mAdapter.setNewInstance(copyPhotos!!.paths)
                    showLeftTwo()

                }
            })
        //关闭双图旋转
        JSSRxUtils.doubleClick(
            findViewById<ImageView>(R.id.iv_left_colse),
            object : JSSRxUtils.OnEvent {
                // Closing without completing leaves the rotations in copyPhotos only; the next
                // entry copies the paths again and drops them.
                override fun onEventClick() {
                    closeLeftTwo()
                }
            })
        //完成双图旋转
        JSSRxUtils.doubleClick(
            findViewById<ImageView>(R.id.iv_left_complate),
            object : JSSRxUtils.OnEvent {
                // Copies copyPhotos' paths into a new list for marketPhotos (when present) or
                // photos, then reloads the two stacked images, hiding iv_two when only one page is
                // left.
                override fun onEventClick() {
                    if (marketPhotos != null) {
                        val paths: MutableList<String> = mutableListOf()
                        // A new list is used so that later rotations in copyPhotos don't change
                        // the list just stored.
                        paths.addAll(copyPhotos!!.paths!!)
                        marketPhotos!!.paths = paths
                        Glide.with(this@JSSPhotoPreviewActivity).load(marketPhotos!!.paths!![0])
                            .into(findViewById(R.id.iv_one))
                        if (marketPhotos!!.paths!!.size >= 2) {
                            Glide.with(this@JSSPhotoPreviewActivity).load(marketPhotos!!.paths!![1])
                                .into(findViewById(R.id.iv_two))
                        } else {
                            findViewById<ImageView>(R.id.iv_two).visibility = View.GONE
                        }
                    } else {
                        val paths: MutableList<String> = mutableListOf()
                        paths.addAll(copyPhotos!!.paths!!)
                        photos!!.paths = paths
                        Glide.with(this@JSSPhotoPreviewActivity).load(photos!!.paths!![0])
                            .into(findViewById(R.id.iv_one))
                        if (photos!!.paths!!.size >= 2) {
                            Glide.with(this@JSSPhotoPreviewActivity).load(photos!!.paths!![1])
                                .into(findViewById(R.id.iv_two))
                        } else {
                            findViewById<ImageView>(R.id.iv_two).visibility = View.GONE
                        }
                    }
                    closeLeftTwo()
                }
            })
        //双图模式下左旋 90
        JSSRxUtils.doubleClick(
            findViewById<TextView>(R.id.tv_to_left_one_action),
            object : JSSRxUtils.OnEvent {
                // Works like the single-page rotation, but on copyPhotos' list, which the pager
                // shows in this mode; the whole adapter is refreshed afterwards.
                override fun onEventClick() {
                    if (copyPhotos != null && copyPhotos!!.paths!!.size > 0) {
                        var rawBitmap: Bitmap? = BitmapFactory.decodeFile(
                            copyPhotos!!.paths!![findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem],
                            BitmapFactory.Options()
                        )
                        val degree: Int = readPictureDegree(
                            copyPhotos!!.paths!![findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem]
                        )
                        if (degree != 0) { // 旋转图片
                            rawBitmap = rotateBitmap(rawBitmap, degree)
                        }
                        if (rawBitmap != null) {
                            val bitmap = rotaingImageView(-90, rawBitmap!!)
                            if (bitmap != null) {
                                //保存图片
                                val timeStamp: String =
                                    System.currentTimeMillis()
                                        .toString()  // 以当前时间的毫秒数作为系统图片名称
                                val saveFile = JSSFileUtilSup.getSaveFile(
                                    this@JSSPhotoPreviewActivity,
                                    "$timeStamp.png"
                                )
                                val saved = saveBitmap(bitmap, saveFile)
                                if (saved) {
                                    bitmap.recycle()
                                    copyPhotos!!.paths!![findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem] =
                                        saveFile.absolutePath
                                    mAdapter.notifyDataSetChanged()

                                }
                            }
                        }
                    }
                }
            })
        //立即验证
        JSSRxUtils.doubleClick(
            findViewById<TextView>(R.id.tv_immediate_verification),
            object : JSSRxUtils.OnEvent {
                // Business licences open the recognised-text dialog with code 1; every other type
                // maps contentType to a label, logs it and opens JSSScanReusltActivity with
                // request 777.
                override fun onEventClick() {
                    when (contentType) {
                        JSScanConstant.TYPE_BUSINESS_LICENSE -> {
                            showIdentifyTextDialog(1)
                        }
                        else -> {
                            // Stays empty when contentType matches none of the branches, and the
                            // empty string is then logged and passed on.
                            var result: String = ""
                            when(contentType){
                                JSScanConstant.TYPE_DOCUMENT ->result ="文档整理"
                                    JSScanConstant.TYPE_IDCARD->result ="证件扫描"
                                    JSScanConstant.TYPE_INVOICE->result ="发票报销"
                                    JSScanConstant.TYPE_QR->result ="二维码扫描"
                                    JSScanConstant.TYPE_CLASSPPT->result ="课件PPT"
                                    JSScanConstant.TYPE_IDENTIFY_TEXT->result ="文字识别"
                                    JSScanConstant.TYPE_BOOK_LIBRARY->result ="图书管理"
                                    JSScanConstant.TYPE_VEHICLE_NUMBER->result ="车牌识别"
                                    JSScanConstant.TYPE_BUSINESS_LICENSE->result ="营业执照"
                                    JSScanConstant.TYPE_RENTAL_CERTIFICATE->result ="租房合同"
                                    JSScanConstant.TYPE_CUSTOMS_FINDING->result ="房本"
                                    JSScanConstant.TYPE_WXDOCUMENTMANAGEMENT->result ="文档整理"
                                    JSScanConstant.TYPE_WXIDCARD->result ="证件扫描"
                                    JSScanConstant.TYPE_WXQR->result ="二维码扫描"
                                JSScanConstant.TYPE_WXBUSINESSLICENSE->result ="文档整理"
                                    JSScanConstant.TYPE_WXISTUDENTID->result ="学生证"
                                    JSScanConstant.TYPE_WXPOETICAILIMAGES->result ="诗词识别"
                                    JSScanConstant.TYPE_WXSWORDNOTEBOOK->result ="单词本"
                                JSScanConstant. TYPE_INFORMATION->result ="4S汽车采集"

                            }
                            // The same label serves as the analytics event id and as the cardType
                            // extra for the result screen.
                            addResult(result)
                            //跳转到结果页面
                            startActivityForResult(
                                Intent(
                                    this@JSSPhotoPreviewActivity,
                                    JSSScanReusltActivity::class.java
                                )
                                    .putExtra("cardType", result)
                                    //更新文件列表页
                                    .putExtra("isUpdateFile", true),
                                    777
                            )
                        }
                    }
                }
            })
        //完成操作
        JSSRxUtils.doubleClick(
            findViewById<LinearLayout>(R.id.ly_complte),
            object : JSSRxUtils.OnEvent {
                override fun onEventClick() {

                    // 文字提取 (3) 先识别每一页 (JSSPhotoPreviewEventListener), 合格证 (7)、车型 (8) 走云端识别;
                    // 其余编辑时以 1009 交回页面, 否则存为文件记录后以 999 关闭 (IdentifyTextSelectListener)
                    when (contentType) {
                        3 -> JSSPhotoPreviewEventListener(this@JSSPhotoPreviewActivity).onEventClick()
                        7, 8 -> CloudRecognizeEventListener(this@JSSPhotoPreviewActivity).onEventClick()
                        else -> IdentifyTextSelectListener(this@JSSPhotoPreviewActivity, contentType).sure(1)
                    }

                }
            })
    }

    /**
     * Returns from two-image rotation to the stacked two-image view with the bottom bar;
     * showLeftTwo reverses each of these five visibility changes.
     */
    private fun closeLeftTwo() {
        findViewById<FrameLayout>(R.id.fy_imags).visibility = View.GONE
        findViewById<NestedScrollView>(R.id.nv_img_two).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.ry_to_left).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ly_buttom).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ly_selector_index).visibility = View.GONE
    }

    private fun showLeftTwo() {
        findViewById<FrameLayout>(R.id.fy_imags).visibility = View.VISIBLE
        findViewById<NestedScrollView>(R.id.nv_img_two).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.ry_to_left).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ly_buttom).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ly_selector_index).visibility = View.VISIBLE
    }


    /**
     * Needs photos to hold at least one page; the second image loads only when there are two or
     * more, and crop, retake and the page index are hidden in this layout.
     */
    private fun showCardTwo() {
        findViewById<NestedScrollView>(R.id.nv_img_two).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.fy_imags).visibility = View.GONE
        Glide.with(this).load(photos!!.paths!![0]).into(findViewById(R.id.iv_one))
        if (photos!!.paths!!.size >= 2) {
            Glide.with(this).load(photos!!.paths!![1]).into(findViewById(R.id.iv_two))
        }
        findViewById<TextView>(R.id.tv_corp_photo).visibility = View.GONE
        findViewById<TextView>(R.id.tv_agin_shoot).visibility = View.GONE
        findViewById<TextView>(R.id.tv_to_left_one).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ly_selector_index).visibility = View.GONE
    }

    /**
     * true hides the pager, index and bottom bar, shows the crop views and loads the current page,
     * taken from marketPhotos when it is non-null and otherwise from photos, but only when the
     * index is in range; false reverses this.
     */
    private fun showCorp(corpstate: Boolean) {
        if (corpstate) {
            //显示裁剪
            findViewById<FrameLayout>(R.id.fy_imags).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ly_selector_index).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ly_buttom).visibility = View.GONE
            findViewById<FrameLayout>(R.id.fl_crop).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.ry_corp).visibility = View.VISIBLE
            if (marketPhotos != null) {
                if (marketPhotos!!.paths!!.size > findViewById<ViewPager2>(R.id.imgs_viewpager)!!.currentItem) {
                    findViewById<CropView>(R.id.crop_view).setFilePath(marketPhotos!!.paths!![findViewById<ViewPager2>(R.id.imgs_viewpager)!!.currentItem])
                }
            } else {
                if (photos!!.paths!!.size > findViewById<ViewPager2>(R.id.imgs_viewpager)!!.currentItem) {
                    findViewById<CropView>(R.id.crop_view).setFilePath(photos!!.paths!![findViewById<ViewPager2>(R.id.imgs_viewpager)!!.currentItem])
                }
            }

        } else {
            //关闭裁剪
            findViewById<FrameLayout>(R.id.fy_imags).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ly_selector_index).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ly_buttom).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.fl_crop).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.ry_corp).visibility = View.GONE
            // Clears the file from the crop view once cropping closes.
            findViewById<CropView>(R.id.crop_view).setFilePath(null)
        }
    }

    override fun setLayoutId() = R.layout.duod_activity_photo_preview

    override fun initVM(): JSSCameraViewModel {
        // The view model comes from Koin's getViewModel.
        return getViewModel<JSSCameraViewModel>()
    }

    /**
     * 记下识别结果的类型 (统计事件)
     */
    fun addResult(result: String) {
        // The label string itself becomes the event id sent through MobclickAgent.
        MobclickAgent.onEvent(this, result)
    }

    /**
     * 在子线程中执行水印任务: 压缩每一页后画上水印
     */
    fun process(task: JSSMarketTask) {
        // The task runs on whatever thread calls process; this method adds no scheduling of its
        // own.
        task.invoke()
    }

    /**
     * 立即验证: 识别营业执照 (CloudRecognizeEventListener); 识别不到时的提示为"未识别到营业执照信息"
     */
    private fun verifyLicence() {
        // The tip dialog is built once and gets content type 1 before each licence recognition.
        if (DuoDIKnowTipDialogXT == null) DuoDIKnowTipDialogXT = JSSIKnowTipDialog(this)
        DuoDIKnowTipDialogXT?.setContentType(1)
        CloudRecognizeEventListener(this).onEventClick()
    }

    /**
     * 显示识别文字弹窗
     */
    fun showIdentifyTextDialog(dialogType: Int) {
        // The dialog is built once; its words and select listener are set again on every call
        // because the instance is reused.
        if (GXIdentifyTextDialog == null) {
            GXIdentifyTextDialog = JSSIdentifyTextDialog(
                this@JSSPhotoPreviewActivity,
                identifyText
            )
        }
        GXIdentifyTextDialog?.wordsResults = identifyText
        // The select listener gets the same dialogType that the buttons below dispatch on.
        GXIdentifyTextDialog?.selectActionListener = IdentifyTextSelectListener(this, dialogType)
        GXIdentifyTextDialog?.showDialog(supportFragmentManager)
        GXIdentifyTextDialog?.setOnSelectButtonListener(object :
            JSSIdentifyTextDialog.OnSelectButtonListener {
            override fun onLeftButtonClick(view: View?) {
                GXIdentifyTextDialog?.dismiss()
                // These codes are local to the dialog: 1 recognises the business licence (立即验证),
                // 3 starts vehicle recognition, 5 the business licence again, 8 the seal, and 2
                // records 名片扫描.
                when (dialogType) {
                    1 -> verifyLicence()
                    2 -> {
                        addResult("名片扫描")
                    }
                    3 -> mViewModel.carIdenty()
                    // Code 4, and any code not listed, does nothing after the dialog closes.
                    4 -> {
                    }
                    5 ->                         //营业执照识别
                        mViewModel.businessLicense()
                    8 -> mViewModel.sealIden()
                }
            }

            override fun onRightButtonClick(view: View?) {
                // The edit dialog is built once from the identify dialog's current words and
                // reused on later taps; its button listener is set again each time.
                if (editContentDialog == null) {
                    editContentDialog = JSSEditContentDialog(
                        this@JSSPhotoPreviewActivity,
                        GXIdentifyTextDialog!!.wordsResults
                    )
                }
                editContentDialog?.showDialog(supportFragmentManager)
                editContentDialog?.setOnSelectButtonListener(object :
                    JSSEditContentDialog.OnSelectButtonListener {
                    override fun onLeftButtonClick(
                        view: View?
                    ) {
                        editContentDialog?.dismiss()
                        // Confirming the edit runs the same dispatch as the identify dialog's left
                        // button.
                        when (dialogType) {
                            1 -> verifyLicence()
                            2 -> {
                                addResult("名片扫描")
                            }
                            3 -> mViewModel.carIdenty()
                            4 -> {
                            }
                            5 ->
                                //营业执照识别
                                mViewModel.businessLicense()
                            8 -> mViewModel.sealIden()
                        }
                    }

                    // Text clicks in the edit dialog are ignored.
                    override fun onClickText(text: String) {}

                })
            }
        })
    }
    /**
     * Handles 600/601 (a retaken page) and 777 with 778 or 779 (the result screens). Every
     * exception thrown in here, including a missing "photos" extra, is caught and dropped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode == 600 && resultCode == 601) {
                if (data != null) {
                    // The !! throws when the retake screen returns no photos extra, and the catch
                    // below swallows it.
                    val retaken = data.getParcelableExtra<Photo>("photos")!!
                    if (retaken.paths != null && retaken.paths!!.size > 0) {
                        //重新拍摄替换
                        if (photos != null) {
                            // Only the first retaken path is used, and it replaces the page at
                            // aginIndex in photos and, when present, in marketPhotos.
                            photos!!.paths!![aginIndex] = retaken.paths!![0]
                            if (marketPhotos != null) {
                                marketPhotos!!.paths!![aginIndex] = retaken.paths!![0]
                            }
                            mAdapter.notifyItemChanged(aginIndex)
                        }
                    }
                }

            }
            when {
                // 778 saves the pages to the file list before closing, while 779 closes without
                // saving; both return 999.
                requestCode == 777 && resultCode == 778 -> {
                    //保存进文件列表
                    insertFile()
                    setResult(999)
                    finish()
                }
                requestCode == 777 && resultCode == 779 -> {
                    //不保存进文件列表
                    setResult(999)
                    finish()
                }
            }
        } catch (e: Exception) {
        }
    }


    /**
     * 给图片绘制文字并保存，替换 marketPhotos 中对应位置的图片
     */
    fun addMarket(bitmap: Bitmap, text: String, index: Int): Boolean {
        // Returns true only when the watermarked bitmap is saved and its path replaces
        // marketPhotos at index. The source bitmap is freed whenever drawing succeeds, and the
        // marked bitmap is freed only when saving fails.
        val markBitmap = drawTextToBitmap(this, bitmap, text)
        if (markBitmap != null) {
            bitmap.recycle()
            val saveFile = JSSFileUtilSup.getSaveFile(this, "${System.currentTimeMillis()}.png")
            // These log lines read index 0 of both lists, so photos and marketPhotos must each
            // hold at least one page before this call.
            Log.v("fiflepath", photos!!.paths!![0])
            Log.v("fiflepathMarket", marketPhotos!!.paths!![0])
            if (saveBitmap(markBitmap, saveFile)) {
                marketPhotos!!.paths!![index] = saveFile.absolutePath
                Log.v("fiflepath", photos!!.paths!![0])
                Log.v("fiflepathMarket", marketPhotos!!.paths!![0])
                return true
            }
            markBitmap.recycle()
        }
        return false
    }

    /**
     * Builds a file record from photos, with its title, the current time, level 0, contentType and
     * cardType, stores the page paths as a JSON array, and inserts it through the view model with
     * the tag "save_insert".
     */
    private fun insertFile() {
        if (photos != null) {
            updateProgress(0)
            val bean = FileDaoBean()
            val time = System.currentTimeMillis()
            //标记为文件
            bean.isFolder = false
            //文件名称
            bean.title = photos!!.title
            //创建时间
            bean.creatTime = time
            //文件级别
            bean.level = 0
            //文件类型
            bean.type = contentType
            //证件类型
            bean.cardType =  cardType
            val images: MutableList<String> = java.util.ArrayList()
            // Progress steps once per page; two pages report 0, 1 and 2 of 2.
            for (i in photos!!.paths!!.indices) {
                images.add(photos!!.paths!![i])
                updateProgress(i + 1)
            }
            // Gson turns the path list into a JSON array string, such as ["a.png","b.png"].
            val imagesJson: String = Gson().toJson(images)
            bean.images = imagesJson
            mViewModel.insertFile( bean,"save_insert")
        }
    }
    fun updateProgress(index: Int) {
        // Updates only while the progress dialog is showing; the total is always the size of
        // photos.paths.
        if (dialogGX != null && dialogGX!!.dialog != null && dialogGX!!.dialog!!.isShowing) {
            dialogGX!!.updateProgress(index, photos!!.paths!!.size)
        }
    }
    /**
     * Nothing in this class creates this dialog; the recognition observers dismiss it and
     * updateProgress writes to it.
     */
    var dialogGX: JSSProgressDialog? = null
    override fun onBackPressed() {
        // Back presses go through the same confirmation as the top back button.
        showBackTip()
    }

    /**
     * 是否退出提示
     */
    fun showBackTip() {
        if (commonTipDialog == null) {
            // Built once; the confirm listener is set again on every call and finishes the screen
            // when confirmed.
            commonTipDialog = JSSCommonTipDialog(this@JSSPhotoPreviewActivity,"提示","返回将放弃已拍摄页面，确认返回吗？")
        }
        commonTipDialog?.setConfirmListen(object : JSSCommonTipDialog.OnClickListen {
            override fun onClickConfrim() {
                finish()
            }
        })
        // The title and text are set again after show, each time the dialog opens.
        commonTipDialog?.show()
        commonTipDialog?.setTitle("提示")
        commonTipDialog?.setContentText("返回将放弃已拍摄页面，确认返回吗？")
    }
}
