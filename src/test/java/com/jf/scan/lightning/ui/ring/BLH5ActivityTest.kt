/*
 * Checks that the web screen opened through JSSWebHelper.showH5Web loads the given address, titles
 * its bar from the page's reported title, and finishes with RESULT_OK when the page calls goMain
 * on the object registered under the JavaScript name "android".
 */
package com.jf.scan.lightning.ui.ring

import android.app.Activity
import android.webkit.WebView
import android.widget.TextView
import com.jf.scan.lightning.AppTestRunner
import com.jf.scan.lightning.R
import com.jf.scan.lightning.ui.web.JSSWebHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class BLH5ActivityTest {

    @Test
    fun thePageTitlesTheScreenAndItsGoMainCallReturnsOk() {
        val caller = Robolectric.buildActivity(BLClassifyRingActivity::class.java).setup().get()
        JSSWebHelper.showH5Web(caller, "https://iring.diyring.cc/friend/YOUR_PARTNER_ID?wno=900001", "设置彩铃")
        // The intent that showH5Web started from the caller is replayed into a new BLH5Activity,
        // so the screen is built only from what the helper put in it.
        val activity = Robolectric.buildActivity(BLH5Activity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        val web = shadowOf(activity.findViewById<WebView>(R.id.webView))
        assertEquals("https://iring.diyring.cc/friend/YOUR_PARTNER_ID?wno=900001", web.lastLoadedUrl)

        web.webChromeClient.onReceivedTitle(activity.findViewById(R.id.webView), "彩铃设置")
        assertEquals("彩铃设置", activity.findViewById<TextView>(R.id.tv_title).text.toString())

        (web.getJavascriptInterface("android") as BLH5Activity).goMain()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }
}
