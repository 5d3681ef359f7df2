package com.jf.scan.lightning.ui.home

import android.os.Bundle
import android.util.Base64
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.jf.scan.lightning.R
import com.jf.scan.lightning.dao.FileDaoBean
import com.jf.scan.lightning.dao.Photo
import com.jf.scan.lightning.bean.JSSFastStretchRestoreResponse
import com.jf.scan.lightning.dialog.JSSCommonTipDialog
import com.jf.scan.lightning.dialog.JSSEditContentDialog
import com.jf.scan.lightning.dialog.JSSProgressDialog
import com.jf.scan.lightning.ui.base.BaseJSSVMActivity
import com.jf.scan.lightning.ui.ssxscan.JSSOcrUtilSup
import com.jf.scan.lightning.util.JSSFileUtils
import com.jf.scan.lightning.util.JSSMmkvUtil
import com.jf.scan.lightning.util.JSSRxUtils
import com.jf.scan.lightning.util.JSSStatusBarUtil
import com.jf.scan.lightning.vm.JSSCameraViewModel
import java.io.File
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import org.koin.androidx.viewmodel.ext.android.getViewModel
import com.google.gson.Gson
import com.jf.scan.lightning.ui.ssxscan.JSSFileUtilSup

/**
 * Shows one photo passed in by intent and sends it for stretch restore when the right-hand button
 * reads "下一步". It then saves the returned image as a new file record and changes that button to
 * "重命名" so the record can be renamed.
 */
class JSSTensileActivity : BaseJSSVMActivity<JSSCameraViewModel>() {

    /**
     * Set from the "photos" intent extra in initView. Its first path is displayed, compressed for
     * upload, and later overwritten with the restored file's path.
     */
    private var photos: Photo? = null

    /**
     * Stays null until a restore result is saved in the observer. The rename branch can only be
     * reached after toComplate runs, and that happens after this is assigned.
     */
    private var photoDaoBean: FileDaoBean? = null

    private var editContentDialog: JSSEditContentDialog? = null

    /**
     * Created with argument 2 on the first "下一步" click and reused after that. It is dismissed on a
     * compression error, a missing token, an exception, or when a restore response arrives.
     */
    private var GXProgressDialog: JSSProgressDialog? = null

    private var commonTipDialog: JSSCommonTipDialog? = null

    /**
     * The dialog is built once, and its confirm listener finishes the activity, so every path that
     * shows this tip ends the screen after the user confirms. The listener is set again on each
     * call, after show.
     */
    private fun showTip() {
        if (commonTipDialog == null) {
            commonTipDialog = JSSCommonTipDialog(
                this, "", "图片恢复失败",
                false
            )
        }
        commonTipDialog!!.show()
        commonTipDialog!!.setConfirmListen(object : JSSCommonTipDialog.OnClickListen {


            override fun onClickConfrim() {
                finish()
            }
        })
    }

    // Compresses the first image, then fetches an OCR token and sends the image for stretch restore
    fun startTensile() {


        // Requires photos, its paths and at least one entry, because the first path is
        // dereferenced here. Luban's ignoreBy(100) leaves images under about 100 KB uncompressed.
        val compressBuilder = Luban.with(this)
        compressBuilder.load(photos!!.paths!![0])
        compressBuilder.ignoreBy(100)
        compressBuilder.setCompressListener(object : OnCompressListener {


            override fun onSuccess(file: File) {
                // The token is fetched only after compression succeeds. Its callback hands the
                // request to the view model, whose reply arrives through gXStretchRestoreData in
                // startObserve.
                JSSOcrUtilSup.initOcr(
                    this@JSSTensileActivity,
                    null,
                    object : JSSOcrUtilSup.TokenListener {
                        override fun onResult(ocrToken: String?) {

                            try {
                                // This reads the file Luban produced in onSuccess, so the upload is
                                // the compressed image.
                                val imgStr = String(
                                    Base64.encode(
                                        JSSFileUtils.readFileByBytes(file.path),
                                        Base64.NO_WRAP
                                    ), Charsets.UTF_8
                                )

                                val params: HashMap<String, String> =
                                    HashMap()
                                params["image"] = imgStr
                                // The check runs after the file is read and encoded, so a null or
                                // empty token discards that work; no request is sent, the progress
                                // dialog closes and the failure tip shows.
                                if (ocrToken.isNullOrEmpty()) {
                                    runOnUiThread { GXProgressDialog?.dismiss(); showTip() }
                                    return
                                }
                                // The progress dialog is not closed here; it stays open until the
                                // observer in startObserve receives the response.
                                mViewModel.stretchRestore(ocrToken, params)
                            } catch (e: Exception) {
                                // This failure only closes the progress dialog and shows no tip,
                                // so the button still reads "下一步" and the user can start again.
                                e.printStackTrace()
                                if (GXProgressDialog != null) {
                                    GXProgressDialog!!.dismiss()
                                }
                            }

                        }

                    })

            }


            override fun onStart() {


            }

            // A compression failure closes the progress dialog shown by the "下一步" click and shows
            // the failure tip.
            override fun onError(e: Throwable) {
                runOnUiThread { GXProgressDialog?.dismiss(); showTip() }




            }
        })
        // launch only starts the work, so startTensile returns at once and every outcome arrives
        // through the listener above.
        compressBuilder.launch()


    }

    /**
     * After this runs, the right button text is "重命名", so the next click takes the rename branch
     * instead of restoring again.
     */
    private fun toComplate(target: String) {

        findViewById<TextView>(R.id.tv_right).text = "重命名"
        findViewById<ImageView>(R.id.iv_back).setImageResource(R.mipmap.ic_home_back)
        findViewById<TextView>(R.id.tv_title).text = photos!!.title
        Glide.with(this).load(target)
            .into(findViewById<ImageView>(R.id.iv_tensile_content))

    }

    override fun startObserve() {


        mViewModel.gXStretchRestoreData.observe(this, object : Observer<JSSFastStretchRestoreResponse> {


            override fun onChanged(data: JSSFastStretchRestoreResponse?) {
                // The dialog is dismissed before the check, so both the success and the failure
                // paths close it.
                GXProgressDialog?.dismiss()
                // A null response, or a null or empty image field, is treated as a failed restore.
                if (data?.image.isNullOrEmpty()) {
                    showTip()
                    return
                }
                // 恢复后的图片存入应用目录, 作为一条文件记录保存, 然后可以重命名
                val file = JSSFileUtilSup.getSaveFile(this@JSSTensileActivity, "${System.currentTimeMillis()}.jpg")
                // The file name is the current time in milliseconds plus ".jpg". The decoded bytes
                // are written as they are, with no check that they form a JPEG.
                file.writeBytes(Base64.decode(data!!.image, Base64.DEFAULT))
                photos!!.paths!![0] = file.absolutePath
                val bean = FileDaoBean()
                bean.title = photos!!.title
                bean.creatTime = System.currentTimeMillis()
                // images is a JSON array holding one path, for example ["/dir/1700.jpg"].
                bean.images = Gson().toJson(listOf(file.absolutePath))
                photoDaoBean = bean
                mViewModel.insertFile(bean, "tensile_insert")
                // When status reports "tensile_insert", the new row id (0 if none) is copied into
                // bean so that a later updateFile targets that row, and "isrefresh" is set for
                // other screens.
                mViewModel.status.observe(this@JSSTensileActivity, Observer {
                    if (it == "tensile_insert") {
                        bean.id = mViewModel.id.value?.toInt() ?: 0
                        JSSMmkvUtil.set("isrefresh", true)
                    }
                })
                // The header changes right away and does not wait for the insert status.
                toComplate(file.absolutePath)
            }

        })


    }
    override fun initData() {
    }
    override fun initView(savedInstanceState: Bundle?) {
        JSSStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        if (intent != null) {
            // Without the extra, photos stays null and no image is loaded. startTensile still
            // needs it when "下一步" is clicked.
            photos = intent.getParcelableExtra("photos")
        }
        if (photos != null) {
            Glide.with(this).load(photos!!.paths!![0])
                .into(findViewById<ImageView>(R.id.iv_tensile_content))
        }


        findViewById<ImageView>(R.id.iv_back).setOnClickListener {

            // Leaving through back stores "isFirst" as true before finishing.
            JSSMmkvUtil.set("isFirst", true)
            finish()
        }
        findViewById<TextView>(R.id.tv_title).text = "图像恢复"
        findViewById<TextView>(R.id.tv_right).text = "下一步"

        // One button serves both steps, and its trimmed text chooses the action: "下一步" starts the
        // restore and "重命名" opens the rename dialog.
        JSSRxUtils.doubleClick(findViewById<TextView>(R.id.tv_right), object : JSSRxUtils.OnEvent {
            override fun onEventClick() {


                if (findViewById<TextView>(R.id.tv_right).text.toString().trim()
                        .equals("下一步")
                ) {
                    if (GXProgressDialog == null) {
                        GXProgressDialog = JSSProgressDialog(this@JSSTensileActivity, 2)
                    }
                    GXProgressDialog!!.showDialog(supportFragmentManager)
                    // Progress starts at step 0 of 2.
                    GXProgressDialog!!.updateProgress(0, 2)
                    this@JSSTensileActivity.startTensile()


                } else if (findViewById<TextView>(R.id.tv_right).text.toString().trim()
                        .equals("重命名")
                ) {
                    // The dialog is created once with the title present at that moment. Later
                    // opens reuse it, so those constructor arguments are not refreshed.
                    if (editContentDialog == null) {

                        editContentDialog = JSSEditContentDialog(
                            this@JSSTensileActivity,
                            "重命名",
                            findViewById<TextView>(R.id.tv_title).text.toString().trim(),
                            photos!!.title
                        )
                    }
                    editContentDialog!!.setConfirmListen(object : JSSEditContentDialog.OnClickListen {
                        override fun onClickConfrim(content: String) {
                            // An empty name leaves both the record and the title unchanged.
                            if (content.isEmpty()) {
                                return
                            }
                            // photoDaoBean is non-null here because this branch is reachable only
                            // after the restore observer assigned it.
                            photoDaoBean!!.title = content

                            mViewModel.updateFile(photoDaoBean!!, "update_tensile_insert")
                            // updateFile gives status a new LiveData on every call, so only
                            // this rename's listener hears its result and sets the title.
                            mViewModel.status.observe(
                                this@JSSTensileActivity,
                                object : Observer<String> {
                                    override fun onChanged(data: String) {
                                        if (data.equals("update_tensile_insert")) {
                                            JSSMmkvUtil.set("isrefresh", true)
                                            // The displayed title changes only after the update
                                            // status returns, so the screen shows the stored name.
                                            findViewById<TextView>(R.id.tv_title).text = content

                                        }
                                    }

                                })
                        }

                    })
                    editContentDialog!!.show()


                }


            }


        })
    }
    /**
     * This instance becomes mViewModel, which startObserve and the click handlers rely on.
     */
    override fun initVM(): JSSCameraViewModel {


        // Builds the view model for JSSCameraViewModel through Koin.
        return getViewModel()
    }

    var isLoad = false
    /**
     * Supplies the layout that holds rl_top, iv_back, tv_title, tv_right and iv_tensile_content,
     * the views this activity looks up by id.
     */
    override fun setLayoutId(): Int {
        return R.layout.duod_activity_tensile
    }
}
