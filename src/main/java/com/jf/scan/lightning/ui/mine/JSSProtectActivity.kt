/*
 * Builds the app's settings screen, whose rows open the web agreement pages, the about and
 * feedback screens, an update check, and two paths that end the user's session. The update check
 * runs a coroutine that asks the server for a JSON config and shows a version dialog when the
 * server reports a newer version; onDestroy cancels it through updateJob. Account deletion and
 * agreement revocation both post the shared mGoExitTask on mExitHandler after three seconds. That
 * task resets the stored agreement, push and history state, then closes every activity.
 */
package com.jf.scan.lightning.ui.mine

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.google.gson.Gson
import com.jf.scan.lightning.R
import com.jf.scan.lightning.api.JSSRetrofitClient
import com.jf.scan.lightning.api.NEW_URL
import com.jf.scan.lightning.bean.JSSFastSupUpdateInfoBean
import com.jf.scan.lightning.bean.JSSFastSupUpdateRequest
import com.jf.scan.lightning.config.JSSAppConfig
import com.jf.scan.lightning.config.JSSScanAC
import com.jf.scan.lightning.dialog.JSSDeleteDialog
import com.jf.scan.lightning.dialog.JSSDeleteUserDialog
import com.jf.scan.lightning.dialog.JSSNewVersionDialog
import com.jf.scan.lightning.ext.click
import com.jf.scan.lightning.ui.base.BaseJSSActivity
import com.jf.scan.lightning.ui.web.JSSWebHelper
import com.jf.scan.lightning.util.ActivityUtil
import com.jf.scan.lightning.util.JSSAppSizeUtils
import com.jf.scan.lightning.util.JSSAppUtils
import com.jf.scan.lightning.util.JSSChannelUtil
import com.jf.scan.lightning.util.JSSMmkvUtil
import com.jf.scan.lightning.util.JSSRxUtils
import com.jf.scan.lightning.util.JSSScanResultUtils
import com.jf.scan.lightning.util.JSSStatusBarUtil
import com.jf.scan.lightning.util.JSSToastUtils
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity

class JSSProtectActivity : BaseJSSActivity() {

    /**
     * The back arrow just finishes this activity; all other wiring happens in initView.
     */
    override fun initData() {
        findViewById<ImageView>(R.id.iv_pro_back).setOnClickListener { finish() }
    }

    override fun setLayoutId(): Int = R.layout.duod_activity_protect_sup

    /**
     * Each dialog is created on first use and then reused on later clicks; the fields stay null
     * until then.
     */
    var unRegistAccountDialogGX: JSSDeleteDialog? = null
    var unRegistAccountDialogTwoGX: JSSDeleteDialog? = null
    var GXDeleteUserDialog: JSSDeleteUserDialog? = null

    /**
     * Every row handler below is registered through JSSRxUtils.doubleClick except the push toggle,
     * which uses the click extension.
     */
    override fun initView(savedInstanceState: Bundle?) {
        JSSStatusBarUtil.darkMode(this, false)
        // Writes true to the "isFirstHome" key each time this screen is built, whatever its
        // earlier value.
        JSSMmkvUtil.set("isFirstHome", true)
        val rl_pro_top = findViewById<RelativeLayout>(R.id.rl_pro_top)
        JSSStatusBarUtil.setPaddingSmart(this, rl_pro_top)
        val tv_version = findViewById<TextView>(R.id.tv_version)
        tv_version.text = "V " + JSSAppUtils.getAppVersionName()

        val iv_check = findViewById<ImageButton>(R.id.iv_check)
        // The toggle's selected state mirrors the stored push flag, so it shows the saved choice
        // when the screen opens.
        iv_check.isSelected = JSSScanAC.getInstance().push

        iv_check.click {
            // The view is flipped first and the flag is written from it, so view and stored flag
            // stay equal after each tap.
            iv_check.isSelected = !iv_check.isSelected
            JSSScanAC.getInstance().push = iv_check.isSelected
        }


        val rl_update1 = findViewById<RelativeLayout>(R.id.rl_update1)
        JSSRxUtils.doubleClick(rl_update1, object : JSSRxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(this@JSSProtectActivity, "jcgx")
                // The request carries the app source, the install channel and the config key whose
                // value holds the version JSON.
                val request = JSSFastSupUpdateRequest()
                request.appSource = "sdsmds"
                request.channelName = JSSChannelUtil.getChannel(this@JSSProtectActivity)
                request.configKey = "version_message_info"
                // The scope is not tied to the activity; onDestroy cancels updateJob, so no dialog is
                // shown on a closed screen.
                updateJob = CoroutineScope(Dispatchers.Main).launch {
                    try {
                        // A new client is built on every tap; the call runs inside the coroutine,
                        // so a thrown network error falls to the catch below.
                        val apiService = JSSRetrofitClient(NEW_URL).service
                        val jssApiResult =
                            apiService.getUpdate(request)
                        // The "latest version" toast appears for a non-200 code, a null data
                        // object or an empty configValue; a malformed configValue makes Gson throw
                        // and shows the failure toast instead.
                        if (jssApiResult?.code == 200 && jssApiResult.data != null && !jssApiResult.data!!.configValue.isNullOrEmpty()) {
                            val fastSupUpdateInfoBean = Gson().fromJson(
                                jssApiResult.data!!.configValue,
                                JSSFastSupUpdateInfoBean::class.java
                            )
                            val localV = JSSAppUtils.getAppVersionName()
                            // Any status other than 1 is treated as no update available.
                            if (jssApiResult.data!!.status == 1) {
                                // With status 1 but a null bean or null versionId, neither a toast
                                // nor a dialog is shown.
                                if (fastSupUpdateInfoBean != null && fastSupUpdateInfoBean.versionId != null) {
                                    // The local version name and the server versionId are passed
                                    // to isUpdata; only a true result opens the dialog.
                                    val isUpdata = JSSAppSizeUtils.isUpdata(
                                        localV,
                                        fastSupUpdateInfoBean.versionId!!
                                    )
                                    if (isUpdata) {
                                        // Only versionId is checked above; a null versionBody,
                                        // downloadUrl or mustUpdate throws here and is caught
                                        // below as a failed check.
                                        val versionId = fastSupUpdateInfoBean.versionId!!
                                        val versionBody = fastSupUpdateInfoBean.versionBody!!
                                        val downloadUrl = fastSupUpdateInfoBean.downloadUrl!!
                                        val mustUpdate = fastSupUpdateInfoBean.mustUpdate!!
                                        // A new dialog replaces whatever mVersionDialogPSGX held
                                        // before, so only the latest check's dialog is referenced.
                                        mVersionDialogPSGX = JSSNewVersionDialog(
                                            this@JSSProtectActivity,
                                            versionId,
                                            versionBody,
                                            downloadUrl,
                                            mustUpdate
                                        )
                                        mVersionDialogPSGX!!.show()
                                    } else JSSToastUtils.showShort("您已是最新版本")
                                }
                            } else JSSToastUtils.showShort("您已是最新版本")
                        } else JSSToastUtils.showShort("您已是最新版本")
                    } catch (e: Exception) {
                        // A check cancelled at destroy says nothing.
                        if (e !is CancellationException) JSSToastUtils.showShort("检查更新失败")
                    }
                }
            }
        })

        val rl_invite1 = findViewById<RelativeLayout>(R.id.rl_invite1)
        // The agreement rows pass a page key, a title and 0 to showWeb; the SDK and detailed-list
        // rows further down use the three-argument form.
        JSSRxUtils.doubleClick(rl_invite1, JSSRxUtils.OnEvent {
            MobclickAgent.onEvent(this@JSSProtectActivity, "xhys")
            JSSWebHelper.showWeb(
                this@JSSProtectActivity,
                "user_agreement",
                "用户协议",
                0
            )
        })

        val rl_gywm = findViewById<RelativeLayout>(R.id.rl_gywm)
        JSSRxUtils.doubleClick(rl_gywm, JSSRxUtils.OnEvent {
            MobclickAgent.onEvent(this@JSSProtectActivity, "gywm")
            startActivity<JSSAboutUsActivity>()
        })

        val rl_yjfk = findViewById<RelativeLayout>(R.id.rl_yjfk)
        JSSRxUtils.doubleClick(rl_yjfk, JSSRxUtils.OnEvent {
            MobclickAgent.onEvent(this@JSSProtectActivity, "yjfk")
            startActivity<JSSFeedbackActivity>()
        })
        val rl_ys = findViewById<RelativeLayout>(R.id.rl_ys)
        JSSRxUtils.doubleClick(rl_ys, JSSRxUtils.OnEvent {
            MobclickAgent.onEvent(this@JSSProtectActivity, "ysxy")
            JSSWebHelper.showWeb(
                this@JSSProtectActivity,
                "privacy_agreement",
                "隐私政策",
                0
            )
        })
        val rl_delete = findViewById<RelativeLayout>(R.id.rl_delete)
        JSSRxUtils.doubleClick(rl_delete, JSSRxUtils.OnEvent {
            // The listener is set again on every click. Because each call replaces the old one, a
            // reused dialog still forwards to the second confirmation step.
            if (unRegistAccountDialogGX == null) {
                unRegistAccountDialogGX = JSSDeleteDialog(this@JSSProtectActivity, 0)
            }

            unRegistAccountDialogGX!!.setSurekListen(object :
                JSSDeleteDialog.OnClickListen {
                override fun onClickAgree() {
                    // Agreeing in the first dialog does not delete anything itself; it only opens
                    // the second confirmation.
                    showUnRegistAccoutTwo()
                }
            })
            unRegistAccountDialogGX!!.show()
        })

        val rl_delete_user = findViewById<RelativeLayout>(R.id.rl_delete_user)
        JSSRxUtils.doubleClick(rl_delete_user, JSSRxUtils.OnEvent {
            // Same lazy create-and-reuse pattern as the deletion dialog, with a single
            // confirmation step.
            if (GXDeleteUserDialog == null) {
                GXDeleteUserDialog = JSSDeleteUserDialog(this@JSSProtectActivity)
            }

            GXDeleteUserDialog!!.setSureListen(object :
                JSSDeleteUserDialog.OnClickListen {
                override fun onClickSure() {
                    Toast.makeText(this@JSSProtectActivity, "已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT)
                        .show()
                    // Posted on mExitHandler, which onDestroy never clears, so the reset still runs 3
                    // s later even if this screen is destroyed first.
                    mExitHandler.postDelayed(mGoExitTask, 3000L)
                }
            })
            GXDeleteUserDialog!!.show()
        })
        val rl_sdk = findViewById<RelativeLayout>(R.id.rl_sdk)
        JSSRxUtils.doubleClick(rl_sdk, JSSRxUtils.OnEvent {
            JSSWebHelper.showWeb(this@JSSProtectActivity, "sdk_list_agreement", "第三方SDK列表")
        })
        val rl_detailed = findViewById<RelativeLayout>(R.id.rl_detailed)
        JSSRxUtils.doubleClick(rl_detailed, JSSRxUtils.OnEvent {
            JSSWebHelper.showWeb(this@JSSProtectActivity, "detailed_list_agreement", "收集个人信息明示清单")
        })
    }

    /**
     * onDestroy clears only this handler; mExitHandler is kept apart so the exit task survives the
     * screen's teardown.
     */
    val mHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Set when an update check starts; a second tap overwrites it, so onDestroy cancels only the
     * most recent check.
     */
    var updateJob: Job? = null

    /**
     * super runs first, then pending main-thread work and the update coroutine are cancelled;
     * mExitHandler is left alone.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
        updateJob?.cancel()
    }

    /**
     * This is the second step of deletion, reached only from the first dialog's agree callback.
     */
    fun showUnRegistAccoutTwo() {
        if (unRegistAccountDialogTwoGX == null) {
            // The dialog is constructed with mode 1, while the first step uses 0.
            unRegistAccountDialogTwoGX = JSSDeleteDialog(this, 1)
        }

        unRegistAccountDialogTwoGX!!.setSurekListen(object : JSSDeleteDialog.OnClickListen {
            override fun onClickAgree() {
                Toast.makeText(this@JSSProtectActivity, "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                // Same 3000 ms exit as the revoke path; both dialogs share mGoExitTask, so
                // whichever fires first clears the other's pending post.
                mExitHandler.postDelayed(mGoExitTask, 3000L)
            }
        })
        unRegistAccountDialogTwoGX!!.show()
    }

    /**
     * Both exit paths post here, and mGoExitTask clears it on run.
     */
    var mExitHandler: Handler = Handler(Looper.getMainLooper())

    // Revokes the agreement, clears local data and closes every activity
    val mGoExitTask: Runnable = object : Runnable {
        // The settings are reset before activities are popped, so the saved state is already
        // cleared when the screens close.
        override fun run() {
            mExitHandler.removeCallbacksAndMessages(null)
            // With the agreement saved as false, the stored push flag turned off and the scan
            // history cleared, the next launch starts from a clean local state.
            JSSAppConfig.saveAgreement(false)
            JSSScanAC.getInstance().push = false
            JSSScanResultUtils.clearHistory()
            // Closes every activity tracked by ActivityUtil, including this one.
            ActivityUtil.INSTANCE.popAllActivity()
        }
    }

    /**
     * Holds the last version dialog built by the update check; it stays null until a newer version
     * is found.
     */
    var mVersionDialogPSGX: JSSNewVersionDialog? = null
}
