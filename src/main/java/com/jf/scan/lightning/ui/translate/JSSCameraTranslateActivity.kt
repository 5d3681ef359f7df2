package com.jf.scan.lightning.ui.translate

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.jf.scan.lightning.R
import com.jf.scan.lightning.bean.TranslationResponse
import com.jf.scan.lightning.bean.base.JSSResultData
import com.jf.scan.lightning.ui.base.BaseJSSVMActivity
import com.jf.scan.lightning.ui.camera.takePicture
import com.jf.scan.lightning.ui.ssxscan.JSSOcrUtilSup
import com.jf.scan.lightning.util.JSSRxUtils
import com.jf.scan.lightning.util.JSSStatusBarUtil
import com.jf.scan.lightning.vm.JSSCameraViewModel
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.io.File

/**
 * 拍照翻译: 用设备相机拍一张或从相册 (JSSPhotoAlbumActivity, 以 701 交回路径) 选一张, 翻译图中文字并显示译文
 */
class JSSCameraTranslateActivity : BaseJSSVMActivity<JSSCameraViewModel>() {
    private var shootFile: File? = null

    override fun setLayoutId() = R.layout.duod_activity_camera_translate

    override fun initVM(): JSSCameraViewModel = getViewModel()

    override fun startObserve() {
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        JSSStatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_top))
        findViewById<TextView>(R.id.tv_title).text = "拍照翻译"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        JSSRxUtils.doubleClick(findViewById<TextView>(R.id.tv_shoot)) { shootFile = takePicture(100) }
        JSSRxUtils.doubleClick(findViewById<TextView>(R.id.tv_album)) {
            startActivityForResult(Intent(this, JSSPhotoAlbumActivity::class.java), 700)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == RESULT_OK && (shootFile?.length() ?: 0) > 0) {
            translate(shootFile!!.absolutePath)
        } else if (requestCode == 700 && resultCode == 701) {
            data?.getStringExtra("photos")?.let { translate(it) }
        }
    }

    private fun translate(path: String) {
        Glide.with(this).load(path).into(findViewById<ImageView>(R.id.iv_translate_pic))
        val resultView = findViewById<TextView>(R.id.tv_translate_result)
        resultView.text = "翻译中…"
        JSSOcrUtilSup.initOcr(this, null, object : JSSOcrUtilSup.TokenListener {
            override fun onResult(token: String?) {
                lifecycleScope.launch {
                    val file = File(path)
                    val params = hashMapOf<String, RequestBody>(
                        "from" to "auto".toRequestBody(), "to" to "zh".toRequestBody(), "v" to "3".toRequestBody()
                    )
                    val image = MultipartBody.Part.createFormData("image", file.name, file.asRequestBody("image/*".toMediaType()))
                    val data = if (token.isNullOrEmpty()) null else mViewModel.getTranslation(token, params, image)
                    @Suppress("UNCHECKED_CAST")
                    resultView.text = (data as? JSSResultData.Success<TranslationResponse>)?.data?.sumDst ?: "翻译失败"
                }
            }
        })
    }
}
