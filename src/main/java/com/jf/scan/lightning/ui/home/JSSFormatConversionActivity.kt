/*
 * Lets the user pick an output image format and a file name for a scanned photo, then converts the
 * image through object storage. Tapping convert uploads the first path of photos to a BOS bucket
 * on a worker thread while a progress dialog and timers run on the main thread. Once the upload
 * reports full progress, a short timer leads to a download of the same object with an image format
 * processing parameter. The downloaded file replaces the first path, and the photo goes to
 * JSSScanSaveActivity before this screen finishes. progressDisposable is the one timer slot shared
 * by the upload thread, the upload callback and onDestroy.
 */
package com.jf.scan.lightning.ui.home

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.baidubce.BceClientException
import com.baidubce.auth.DefaultBceCredentials
import com.baidubce.services.bos.BosClient
import com.baidubce.services.bos.BosClientConfiguration
import com.baidubce.services.bos.model.BosProgressCallback
import com.baidubce.services.bos.model.ObjectMetadata
import com.baidubce.services.bos.model.PutObjectRequest
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.jf.scan.lightning.R
import com.jf.scan.lightning.api.JSSBaseRetrofitClient
import com.jf.scan.lightning.dao.Photo
import com.jf.scan.lightning.dialog.JSSEditContentDialog
import com.jf.scan.lightning.dialog.JSSProgressDialog
import com.jf.scan.lightning.dialog.JSSSelectionFormatDialog
import com.jf.scan.lightning.ui.base.BaseJSSVMActivity
import com.jf.scan.lightning.util.JSSRxUtils
import com.jf.scan.lightning.util.JSSStatusBarUtil
import com.jf.scan.lightning.util.JSSToastUtils
import com.jf.scan.lightning.util.isInternetAvailable
import com.jf.scan.lightning.vm.JSSCameraViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.io.File
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit

/**
 * 完成 图片格式转换
 */
class JSSFormatConversionActivity : BaseJSSVMActivity<JSSCameraViewModel>() {
    /**
     * Photo item read from the intent; only paths[0] is previewed, uploaded and, after a
     * successful conversion, replaced by the downloaded file's path, so photos and its paths must
     * be set before converting.
     */
    var photos: Photo? = null
    /**
     * Set from the "name" extra; the conversion check reads the name from the et_name view
     * instead, through a local of the same name.
     */
    var name: String? = null
    var originalFormat: String? = null
    /**
     * Target format chosen in the format dialog; null or empty blocks conversion, otherwise its
     * text follows "f_" in the processing URL.
     */
    var format: String? = null
    var selectionFormatDialog: JSSSelectionFormatDialog? = null
    var editContentDialog: JSSEditContentDialog? = null
    /**
     * When true, the convert click returns before starting an upload.
     */
    var isLoad = false;

    private var progressDialog: JSSProgressDialog? = null
    /**
     * Holds whichever interval timer is current; each new timer disposes the previous one first,
     * so the upload callback's 4-tick timer cancels the 20-tick toast timer, and onDestroy
     * disposes the last one.
     */
    private var progressDisposable: Disposable? = null

    private fun showView() {
        updateImage()
    }

    //上传图片并转换格式
    private fun updateImage() {
        // Created once and reused on later attempts.
        if (progressDialog == null) {
            progressDialog = JSSProgressDialog(
                this, 3
            )
        }

        progressDialog?.showDialog(supportFragmentManager)
        // Starts the bar at 0 of 1 before any byte counts arrive.
        showProgressDialog(0, 1)
        val config: BosClientConfiguration = BosClientConfiguration()
        config.credentials = DefaultBceCredentials(
            "YOUR_ACCESS_KEY_ID",
            "YOUR_SECRET_ACCESS_KEY"
        )
        // The endpoint comes from the system property named by JSSBaseRetrofitClient.HOST_PROPERTY
        // with trailing slashes removed, or else the default host; the processing URL later
        // appends "/v1/" to config.endpoint, so a trailing slash would double it.
        config.setEndpoint(System.getProperty(JSSBaseRetrofitClient.HOST_PROPERTY)?.trimEnd('/') ?: "https://fsh.bcebos.com")
        // Path-style access puts the bucket name in the URL path, matching the processing URL
        // built later with the bucket after "/v1/".
        config.setPathStyleAccessEnable(true)
        config.socketTimeoutInMillis = 10000
        config.connectionTimeoutInMillis = 10000
        val bosClient = BosClient(config)
        // putObject blocks, so the upload runs off the main thread; UI changes from here go
        // through runOnUiThread or the main-thread scheduler.
        val thread = Thread {
            var time = System.currentTimeMillis()
            // The millisecond prefix keeps repeated uploads of one file apart; the key then holds
            // the whole local path, so "/storage/x.jpg" gives "<millis>//storage/x.jpg".
            var objectKey = "$time/" + photos!!.paths!![0]
            val file = File(photos!!.paths!![0])
            val putObjectRequest = PutObjectRequest("ntyy-pro", objectKey, file)
            val metadata = ObjectMetadata()
            putObjectRequest.objectMetadata = metadata
            putObjectRequest.progressCallback = object : BosProgressCallback<PutObjectRequest>() {
                override fun onProgress(
                    progress: Long, total: Long, request: PutObjectRequest?
                ) {
                    // Only the final callback acts, so the bar jumps. With progress = total = 900
                    // it shows 300/900 here, 450/900 when the delay timer ends and 900/900 when
                    // the download is ready, all by integer division.
                    if (progress >= total) {
                        showProgressDialog(
                            progress.toInt() / 3, total.toInt()
                        )
                        // Valid for 60 * 30 = 1800 seconds; the URL is used only for the log line
                        // and the emptiness check.
                        val url =
                            bosClient.generatePresignedUrl("ntyy-pro", objectKey, 60 * 30)
                        // 预签名地址带有签名参数，只记录路径
                        Log.v("formatUrl", url.path + "")
                        if (!url.toString().isEmpty()) {
                            progressDisposable?.dispose()
                            // Emits 0 to 3, the first at once and then one per second, so
                            // completion runs on the main thread about three seconds after the
                            // upload ends.
                            progressDisposable = Observable.intervalRange(
                                0, 4, 0, 1, TimeUnit.SECONDS
                            ).observeOn(
                                AndroidSchedulers.mainThread()
                            ).doOnNext {

                            }.doOnComplete {
                                val formatImageUrl = config.endpoint + "/v1/"
                                val formatUrl =
                                    formatImageUrl + "ntyy-pro" + "/" + objectKey + "?x-bce-process=image/format,f_" + format
                                showProgressDialog(
                                    progress.toInt() / 2, total.toInt()
                                )
                                // If the activity was destroyed during the delay, no download
                                // starts.
                                if (isDestroyed) {
                                    return@doOnComplete
                                }
                                // Glide's submit().get() blocks until the file is ready, so it
                                // runs on its own thread instead of the main thread where
                                // doOnComplete runs.
                                val thread = Thread {
                                    try {
                                        // If this fetch of the uploaded object throws, the catch
                                        // below ends the flow before any download starts; its
                                        // content is not read, and closing it frees the connection.
                                        bosClient.getObject("ntyy-pro", objectKey).close()
                                        Glide.with(this@JSSFormatConversionActivity)
                                            .downloadOnly()
                                            .load(formatUrl)
                                            .listener(object : RequestListener<File> {
                                                override fun onLoadFailed(
                                                    e: GlideException?,
                                                    model: Any?,
                                                    target: Target<File>?,
                                                    isFirstResource: Boolean
                                                ): Boolean {
                                                    // Closes the dialog with the failure toast;
                                                    // returning false keeps Glide's normal failure path,
                                                    // so get() below then throws.
                                                    dismssProgressDialog(true)
                                                    Glide.with(this@JSSFormatConversionActivity)
                                                        .onDestroy()
                                                    return false
                                                }

                                                override fun onResourceReady(
                                                    resource: File?,
                                                    model: Any?,
                                                    target: Target<File>?,
                                                    dataSource: DataSource?,
                                                    isFirstResource: Boolean
                                                ): Boolean {
                                                    // Fills the bar to progress/total before closing the
                                                    // dialog without a toast.
                                                    showProgressDialog(
                                                        progress.toInt(), total.toInt()
                                                    )
                                                    dismssProgressDialog(false)
                                                    // If Glide hands back no existing file, the dialog
                                                    // is already closed and the user stays here with no
                                                    // message.
                                                    if (resource != null && resource.exists()) {
                                                        // The save screen then receives the converted file
                                                        // instead of the original.
                                                        photos!!.paths!![0] = resource.absolutePath
                                                        // Passes photos, including any new title, and
                                                        // contentType 5; finish() follows so back does not
                                                        // return to this screen.
                                                        startActivity(
                                                            Intent(
                                                                this@JSSFormatConversionActivity,
                                                                JSSScanSaveActivity::class.java
                                                            ).putExtra(
                                                                "photos",
                                                                photos!!
                                                            )
                                                                .putExtra(
                                                                    "contentType",
                                                                    5
                                                                )
                                                        )
                                                        finish()
                                                        Glide.with(this@JSSFormatConversionActivity)
                                                            .onDestroy()
                                                    }
                                                    return false
                                                }

                                            })
                                            .submit().get()
                                    } catch (e: BceClientException) {
                                        // Fetching the uploaded object failed, so the flow ends
                                        // with the failure toast.
                                        dismssProgressDialog(
                                            true
                                        )
                                    } catch (e: ExecutionException) {
                                        // onLoadFailed has already closed the dialog and told the user
                                    }
                                }
                                thread.start()
                            }.subscribe()
                        } else {
                            dismssProgressDialog(true)
                        }
                    }
                }
            }
            try {
                progressDisposable?.dispose()
                // Twenty ticks one second apart; tick 10, about ten seconds in, shows the waiting
                // toast unless the upload callback has replaced this timer first.
                progressDisposable = Observable.intervalRange(
                    0, 20, 0, 1, TimeUnit.SECONDS
                ).observeOn(
                    AndroidSchedulers.mainThread()
                ).doOnNext {
                    if (it == 10L) JSSToastUtils.showShort("正在努力转换中，请稍后")
                }.doOnComplete {
                    progressDisposable?.dispose()
                }.subscribe()
                // Blocks this thread until the upload ends; the progress callback above fires
                // during it.
                bosClient.putObject(putObjectRequest)
            } catch (e: BceClientException) {
                // A failed upload ends the flow with the failure toast and no download.
                dismssProgressDialog(true)
            }
        }
        thread.start()
    }

    /**
     * Called from worker threads and Glide callbacks, hence runOnUiThread; true adds the failure
     * toast after closing the dialog.
     */
    fun dismssProgressDialog(isShowTip: Boolean) {
        runOnUiThread {
            progressDialog?.dismiss()
            if (isShowTip) JSSToastUtils.showShort("转换失败，请重试")
        }
    }

    /**
     * Hops to the main thread because it is called from the upload and Glide threads.
     */
    fun showProgressDialog(progress: Int, total: Int) {
        runOnUiThread {
            progressDialog?.updateProgress(progress, total)
        }
    }


    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        val topView = findViewById<RelativeLayout>(R.id.rl_top)
        JSSStatusBarUtil.setPaddingSmart(this, topView)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        // Extras are read once here; a missing "photos" extra leaves photos null, and the convert
        // path would then fail on its !! checks.
        if (intent != null) {
            photos = intent.getParcelableExtra("photos")
            name = intent.getStringExtra("name")
            originalFormat = intent.getStringExtra("format")
        }
        if (photos != null) {
            // Previews the first path only.
            Glide.with(this).load(photos!!.paths!![0])
                .into(findViewById<ImageView>(R.id.iv_translation_content))
        }
        if (originalFormat != null) {
            findViewById<TextView>(R.id.tv_format).setText(originalFormat)
        }
        JSSRxUtils.doubleClick(findViewById<LinearLayout>(R.id.ly_name), object : JSSRxUtils.OnEvent {
            override fun onEventClick() {
                // The rename dialog is created once, but its listener is set again on each click.
                if (editContentDialog == null) {
                    editContentDialog =
                        JSSEditContentDialog(this@JSSFormatConversionActivity, "文件名", "重命名", "")
                }
                editContentDialog?.setConfirmListen(object : JSSEditContentDialog.OnClickListen {
                    override fun onClickConfrim(content: String) {
                        // An empty name is rejected with a toast and the old name kept.
                        if (content.isNotEmpty()) {
                            findViewById<TextView>(R.id.et_name).setText(content)
                            // The title rides on photos to the save screen.
                            photos!!.title = content

                        } else {
                            JSSToastUtils.showShort("文件名不能为空")
                        }
                    }

                })

                editContentDialog?.show()
                // Called after show() so the field is prefilled with the current trimmed name.
                editContentDialog?.setContent(
                    "文件名",
                    "重命名",
                    findViewById<TextView>(R.id.et_name).text.toString().trim()
                )
            }
        })

        JSSRxUtils.doubleClick(findViewById<LinearLayout>(R.id.ly_format), object : JSSRxUtils.OnEvent {
            override fun onEventClick() {
                if (selectionFormatDialog == null) {
                    // The dialog is built once with the format passed in the intent. Later choices
                    // are kept in format, and originalFormat is not changed.
                    selectionFormatDialog = JSSSelectionFormatDialog(this@JSSFormatConversionActivity, originalFormat)
                }
                selectionFormatDialog?.setConfirmListen(object : JSSSelectionFormatDialog.OnClickListen {
                    override fun onClickConfrim(content: String) {
                        if (content.isNotEmpty()) {
                            // Only a non-empty choice replaces format and the label.
                            format = content
                            findViewById<TextView>(R.id.et_format).setText(content)
                        }

                    }

                })

                selectionFormatDialog?.show()

            }
        })

        JSSRxUtils.doubleClick(findViewById<TextView>(R.id.tv_conversion), object : JSSRxUtils.OnEvent {
            override fun onEventClick() {
                // Checks run in order: network, chosen format, non-empty name, then the isLoad
                // guard.
                if (!isInternetAvailable()) {
                    JSSToastUtils.showShort("当前网络不可用")
                    return
                }
                if (format.isNullOrEmpty()) {
                    JSSToastUtils.showShort("请选择输出格式")
                } else {
                    val name = findViewById<TextView>(R.id.et_name).text.toString().trim()
                    if (name.isEmpty()) {
                        JSSToastUtils.showShort("请输入文件名")
                    } else {
                        if (isLoad) return
                        showView()
                    }
                }
            }
        })

    }

    override fun setLayoutId(): Int {
        return R.layout.duod_activity_format_conversion
    }

    override fun initVM(): JSSCameraViewModel {
        return getViewModel()
    }

    override fun startObserve() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing the pending timer stops its doOnComplete from starting a download after the
        // screen is gone.
        progressDisposable?.dispose()
    }
}
