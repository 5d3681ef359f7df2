/*
 * Obtains a Baidu OCR access token from an AK/SK pair and caches the pair in MMKV, so later runs
 * skip the account lookup. initOcr stores the context and listeners in this singleton. It then
 * either fetches the pair through BaiduAccountRequest or goes straight to initData with the cached
 * pair. initData hands the pair to the OCR SDK. All three outcomes (SDK success, SDK error,
 * account-fetch error) set JSSAppConfig.gotToken and notify both listeners: true with the token on
 * success, or false with an empty string on failure. initOcr must run first, because initData
 * reads the lateinit mContext.
 */
package com.jf.scan.lightning.ui.ssxscan

import accountprobe.remote.core.BaiduAccountCallback
import accountprobe.remote.core.BaiduAccountRequest
import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.AccessToken
import com.jf.scan.lightning.config.JSSAppConfig
import com.jf.scan.lightning.util.JSSMmkvUtil
import com.jf.scan.lightning.util.JSSObjectUtils

@SuppressLint("StaticFieldLeak")
object JSSOcrUtilSup {

    private var ak: String? = null
    private var sk: String? = null
    /**
     * Set only by initOcr; if initData runs before it, reading this throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mContext: Context
    /**
     * Both listeners are overwritten on every initOcr call, so only the most recent caller hears
     * the result of a pending request.
     */
    private var mListener: InitListener? = null
    private var mTokenListener: TokenListener? = null

    /**
     * 获取百度 ocr 帐号信息
     */
    private fun getAccountInfro() {

        BaiduAccountRequest
            .create("YOUR_APP_ID", false, "YOUR_APP_SECRET",
                object : BaiduAccountCallback() {
                    override fun baiduInfro(akValue: String?, skValue: String?) {
                        ak = akValue
                        sk = skValue
                        // These stored values are what initOcr reads back later, so the account
                        // lookup repeats only while either key is empty.
                        JSSMmkvUtil.set("baidu_ak",ak)
                        JSSMmkvUtil.set("baidu_sk",sk)
                        initData()
                    }

                    override fun error() {
                        // A failed account lookup is reported like a failed token request: false
                        // to the init listener and an empty string as the token.
                        JSSAppConfig.gotToken = false
                        mListener?.onResult(false)
                        mTokenListener?.onResult("")

                    }

                })
    }


    fun initData() {
        OCR.getInstance(mContext).initAccessTokenWithAkSk(object :
            OnResultListener<AccessToken> {
            override fun onResult(result: AccessToken) {
                Log.e("AK，SK方式获取token成功", "信息")
                // 使用Ak Sk的方式获取Token成功
                JSSAppConfig.gotToken = true
                mListener?.onResult(true)
                mTokenListener?.onResult(result.accessToken)
            }

            override fun onError(error: OCRError) {
                error.printStackTrace()
                Log.e("AK，SK方式获取token失败", error.message.toString())
                // Only two codes get a toast, one about the network connection and one about the
                // device's local time; every other code fails silently apart from the log.
                when (error.errorCode) {
                    283504 -> {
                        toToast(mContext, "请检查网络是否连接!")
                    }
                    283602 -> {
                        toToast(mContext, "请确保不要改变设备的本地时间!")
                    }
                }
                // Failure paths pass an empty string rather than null, so token listeners can test
                // for emptiness instead of null.
                JSSAppConfig.gotToken = false
                mListener?.onResult(false)
                mTokenListener?.onResult("")

            }

        }, mContext, ak,sk)

    }


    private fun toToast(context: Context, message: String) {
        // The OCR callbacks run on a worker thread: the toast goes to the main thread, so the
        // callback goes on to the listeners.
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }


    fun initOcr(
        mContext: Context,
        mListener: InitListener? = null,
        mTokenListener: TokenListener? = null
    ) {
        this.mContext = mContext
        this.mListener = mListener
        this.mTokenListener = mTokenListener
        ak = JSSMmkvUtil.getString("baidu_ak")
        sk = JSSMmkvUtil.getString("baidu_sk")
        // If either key is missing, both values are fetched again and both are overwritten.
        if (JSSObjectUtils.isEmpty(ak) || JSSObjectUtils.isEmpty(sk)) {
            getAccountInfro()
        } else {
            initData()
        }

    }

    interface InitListener {
        fun onResult(success: Boolean?)
    }

    interface TokenListener {
        fun onResult(token: String?)
    }

}
