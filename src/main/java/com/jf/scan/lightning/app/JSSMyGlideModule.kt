/*
 * Sets Glide's app-wide default request options: low-RAM devices decode to RGB_565, others to
 * ARGB_8888, and hardware bitmaps are disallowed in both cases. Manifest parsing is switched off,
 * so Glide modules declared in the manifest are not loaded.
 */
package com.jf.scan.lightning.app

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions

@GlideModule
class JSSMyGlideModule : AppGlideModule() {

    @SuppressLint("CheckResult")
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        val mRequestOptions = RequestOptions()
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        mRequestOptions.swap(
            when (am.isLowRamDevice) {
                true -> {
                    //低内存设备，则使用RGB_565
                    DecodeFormat.PREFER_RGB_565
                }
                else -> {
                    //非低内存设备，则使用ARGB_8888
                    DecodeFormat.PREFER_ARGB_8888
                }
            }, builder
        )
    }

    /**
     * Changes these options in place and then installs them as the builder's defaults; the results
     * of format and disallowHardwareConfig are not used, hence the CheckResult suppression.
     */
    @SuppressLint("CheckResult")
    fun RequestOptions.swap(format: DecodeFormat, builder: GlideBuilder) {
        this.format(format)
        //禁止使用硬件模式的 bitmap
        this.disallowHardwareConfig()
        builder.setDefaultRequestOptions(this)
    }

    override fun isManifestParsingEnabled(): Boolean {
        return false
    }
}
