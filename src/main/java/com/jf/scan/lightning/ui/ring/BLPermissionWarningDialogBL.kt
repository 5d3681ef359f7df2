/*
 * Dialog telling the user where to enable a permission in system settings, with a button that
 * opens this app's details page there. The constructor's type picks the wording, and the content
 * text is built with the app name taken from resources.
 */
package com.jf.scan.lightning.ui.ring

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.TextView
import com.jf.scan.lightning.R
import com.jf.scan.lightning.dialog.JSSBaseDialog
import com.jf.scan.lightning.ext.click
import com.jf.scan.lightning.util.JSSSpanUtils
import kotlinx.android.synthetic.main.mp_dialog_permission_warn.*

/**
 * 权限警告弹框
 */
class BLPermissionWarningDialogBL(val activity: Activity,var type:Int = 0) : JSSBaseDialog(activity) {
    override fun getContentViewId(): Int = R.layout.mp_dialog_permission_warn
    override fun setEnterAnim(): AnimatorSet? = null
    override fun setExitAnim(): AnimatorSet? = null
    // Width scale 1f, with no enter or exit animation.
    override fun setWidthScale(): Float = 1f
    override fun init() {
        // Only type 1 gives the send-SMS instructions. Any other value, including the default 0,
        // gives the storage-permission instructions.
        if (type == 1) {
            JSSSpanUtils.with(findViewById(R.id.tv_content))
                .append("在【设置】>【应用程序】>【")
                .append(activity.getString(R.string.app_name))
                .append("】>【信息】> 启用发送短信 ")
                .create()
        } else {
            JSSSpanUtils.with(findViewById(R.id.tv_content))
                .append("在【设置】>【应用程序】>【")
                .append(activity.getString(R.string.app_name))
                .append("】>【权限】>【存储】中启用储存权限 ")
                .create()
        }

        tv_sure.click {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            // The settings screen reads the target app from a "package" scheme URI, for example
            // package:com.example.app, which Uri.fromParts builds from the package name.
            intent.data = Uri.fromParts("package", activity.packageName, null)
            activity.startActivity(intent)
            // The dialog closes after launching settings, so it is not still showing when the user
            // returns.
            dismiss()
        }
        tv_cancel.click {
            dismiss()
        }
    }
}
