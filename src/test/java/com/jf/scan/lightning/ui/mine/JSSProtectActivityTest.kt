/*
 * Drives the JSSProtectActivity settings screen against a stub server. The tests cover the version
 * label, the push switch stored in JSSScanAC, the update flow, the agreement, about and feedback
 * rows, account deletion and consent revocation. The update flow runs version check, dialog,
 * download into app files, then an installer intent. The two reset flows clear stored consent only
 * after a delayed main-looper task, which the tests reach with idleFor. This file keeps its own
 * waitFor instead of the Documents one.
 */
package com.jf.scan.lightning.ui.mine

import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.TextView
import com.jf.scan.lightning.AppTestRunner
import com.jf.scan.lightning.StubServerRule
import com.jf.scan.lightning.R
import com.jf.scan.lightning.config.JSSAppConfig
import com.jf.scan.lightning.config.JSSScanAC
import com.jf.scan.lightning.dialog.JSSNewVersionDialog
import com.jf.scan.lightning.ui.web.JSSWebActivity
import com.jf.scan.lightning.util.ActivityUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.time.Duration

@RunWith(AppTestRunner::class)
class JSSProtectActivityTest {
    @get:Rule
    val stub = StubServerRule()
    private val server get() = stub.server

    private fun open() = Robolectric.buildActivity(JSSProtectActivity::class.java).setup().get()

    /**
     * Polls the main looper for up to 15 s. On timeout, the final assertTrue re-evaluates the
     * condition and fails with AssertionError instead of IllegalStateException.
     */
    private fun waitFor(what: () -> Boolean) {
        val until = System.currentTimeMillis() + 15_000
        while (!what() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(what())
    }

    @Test
    fun versionAndPushSwitch() {
        // The flag is set before open so the switch's selected state reflects it. One click must
        // flip both the view and the stored flag.
        JSSScanAC.getInstance().push = true
        val activity = open()
        assertEquals("V 1.0.0", activity.findViewById<TextView>(R.id.tv_version).text.toString())
        val check = activity.findViewById<ImageButton>(R.id.iv_check)
        assertTrue(check.isSelected)
        check.performClick()
        assertFalse(check.isSelected)
        assertFalse(JSSScanAC.getInstance().push)
    }

    @Test
    fun aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() {
        // the package goes to the app's own files, so no card is needed
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED)
        // External storage is unmounted before the screen opens.
        val activity = open()
        activity.findViewById<View>(R.id.rl_update1).performClick()
        // Waits for the stub server's version reply to show JSSNewVersionDialog.
        waitFor { ShadowDialog.getLatestDialog() is JSSNewVersionDialog }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("V9.9.9", dialog.findViewById<TextView>(R.id.tv_new_version).text.toString())
        // no installer answers: the buttons come back
        shadowOf(activity.application).checkActivities(true)
        // With checkActivities(true), Robolectric makes startActivity throw when no activity
        // resolves the intent. This first tap must end with the button row shown again.
        dialog.findViewById<TextView>(R.id.bt_update).performClick()
        waitFor { dialog.findViewById<View>(R.id.ll_button).visibility == View.VISIBLE }
        // With checking off, the start is only recorded, so the second tap reaches the installer
        // intent.
        shadowOf(activity.application).checkActivities(false)
        dialog.findViewById<TextView>(R.id.bt_update).performClick()
        waitFor { shadowOf(activity).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        val install = shadowOf(activity).nextStartedActivity
        assertEquals("application/vnd.android.package-archive", install.type)
        // The download must match the stub server's app-update.apk in length. The file is found by
        // walking up from the working directory to the first parent that holds it, and first()
        // throws if none does.
        val apk = File(activity.filesDir, "ntyy/ntyy.apk")
        assertEquals(File(generateSequence(File("").absoluteFile) { it.parentFile }
            .map { File(it, "stubs/server/data/files/app-update.apk") }.first { it.isFile }.path).length(), apk.length())
        // The dialog must be dismissed once the installer intent is sent.
        assertFalse(dialog.isShowing)
    }

    @Test
    fun agreementRowsOpenTheWebPageOfTheirStoredLink() {
        val activity = open()
        activity.findViewById<View>(R.id.rl_ys).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        // The extra carries a stored link key, not a URL. JSSWebActivity must resolve it to the
        // stub server's agreement page.
        assertEquals("privacy_agreement", intent.getStringExtra("url"))
        val web = Robolectric.buildActivity(JSSWebActivity::class.java, intent).setup().get()
        val webView = web.findViewById<WebView>(R.id.webView)
        waitFor { shadowOf(webView).lastLoadedUrl == server.baseUrl() + "agreement/privacy.html" }
        // the page's own title becomes the screen's
        shadowOf(webView).webChromeClient.onReceivedTitle(webView, "隐私政策")
        assertEquals("隐私政策", web.findViewById<TextView>(R.id.tv_title).text.toString())

        activity.findViewById<View>(R.id.rl_gywm).performClick()
        assertEquals(JSSAboutUsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.findViewById<View>(R.id.rl_yjfk).performClick()
        assertEquals(JSSFeedbackActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun deletingTheAccountTakesTwoStepsThenResetsConsentAndClosesEverything() {
        JSSAppConfig.saveAgreement(true)
        JSSScanAC.getInstance().push = true
        val activity = open()
        // Deletion takes two dialogs; the second one carries the 确认注销 title.
        activity.findViewById<View>(R.id.rl_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_sure).performClick()
        val second = ShadowDialog.getLatestDialog()
        assertEquals("确认注销", second.findViewById<TextView>(R.id.tv_title).text.toString())
        second.findViewById<TextView>(R.id.tv_sure).performClick()
        // Consent is still set right after the final confirm, which shows the reset is delayed.
        // Advancing 3 s runs it, clears consent and push, and leaves no current activity.
        assertTrue(JSSAppConfig.isAgree())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertFalse(JSSAppConfig.isAgree())
        assertFalse(JSSScanAC.getInstance().push)
        assertTrue(activity.isFinishing)
        assertEquals(null, ActivityUtil.INSTANCE.currentActivity())
    }

    @Test
    fun revokingConsentResetsItAfterThreeSeconds() {
        JSSAppConfig.saveAgreement(true)
        val activity = open()
        // Revocation needs a single confirm, followed by the same 3 s delayed reset.
        activity.findViewById<View>(R.id.rl_delete_user).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_sure).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertFalse(JSSAppConfig.isAgree())
        assertTrue(activity.isFinishing)
    }
}
