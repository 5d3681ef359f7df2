/*
 * Fetches a Baidu OCR access token by calling the token endpoint through Retrofit instead of the
 * OCR SDK. It uses an AK/SK pair cached in MMKV, or one fetched through BaiduAccountRequest.
 * initOcr stores the context and token listener, then takes the fetch path or the cached path;
 * both end in initData. initData runs the request in a coroutine on Dispatchers.IO, so the
 * listener is called from that background thread. Only success sets JSSAppConfig.gotToken;
 * failures leave its previous value untouched.
 */
package com.jf.scan.lightning.ui.ssxscans

import accountprobe.remote.core.BaiduAccountCallback
import accountprobe.remote.core.BaiduAccountRequest
import android.annotation.SuppressLint
import android.content.Context
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.google.gson.Gson
import com.jf.scan.lightning.api.BD_URL
import com.jf.scan.lightning.api.JSSRetrofitClient
import com.jf.scan.lightning.config.JSSAppConfig
import com.jf.scan.lightning.util.JSSMmkvUtil
import com.jf.scan.lightning.util.JSSObjectUtils
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

@SuppressLint("StaticFieldLeak")
object JSSOcrUtil {

    private var ak: String? = null
    private var sk: String? = null
    private lateinit var mContext: Context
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
                        JSSMmkvUtil.set("baidu_ak",ak)
                        JSSMmkvUtil.set("baidu_sk",sk)
                        initData()
                    }

                    override fun error() {
                        mTokenListener?.onError("get id failed")
                    }

                })
    }


    fun initData() {
        // Each call creates its own scope and request; nothing here keeps a reference to the job
        // or cancels it.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val hashMap = HashMap<String, Any>()
                hashMap["grant_type"] = "client_credentials"
                // A null ak or sk throws at the non-null assertion, and the catch below reports it
                // to the listener through onError with the exception text.
                hashMap["client_id"] = ak!!
                hashMap["client_secret"] = sk!!
                val apiService = JSSRetrofitClient(BD_URL).service
                val tokenData = apiService.getAcessToken(hashMap)
                val gson = Gson()
                // The response is serialized with Gson and reparsed with JSONObject so that
                // access_token can be read by name; if the key is absent, getString throws and the
                // catch reports it.
                val jsonStr = gson.toJson(tokenData)
                val jsonObject = JSONObject(jsonStr)
                val token = jsonObject.getString("access_token")
                if (token.isNotEmpty()) {
                    Log.e("AK，SK方式获取token成功", "信息")
                    JSSAppConfig.gotToken = true
                    mTokenListener?.onResult(token)
                } else {
                    // An empty token is reported by passing the whole serialized response as the
                    // error text.
                    mTokenListener?.onError(jsonStr)
                }
            } catch (e: Exception) {
                mTokenListener?.onError(e.toString())
            }
        }
    }

    private fun toToast(context: Context, message: String) {
        Looper.prepare()
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
         Looper.loop()
    }


    fun initOcr(
        mContext: Context,
        mTokenListener: TokenListener? = null
    ) {
        this.mContext = mContext
        this.mTokenListener = mTokenListener
        ak = JSSMmkvUtil.getString("baidu_ak")
        sk = JSSMmkvUtil.getString("baidu_sk")
        // If either stored value is empty, both are fetched again and overwritten in MMKV before
        // initData runs.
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
        fun onResult(token: String)
        fun onError(error: String?)
    }

}
