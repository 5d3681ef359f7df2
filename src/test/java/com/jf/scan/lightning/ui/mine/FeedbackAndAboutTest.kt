/*
 * Checks the feedback screen against a stub server, plus the about screen. The feedback test first
 * submits with no content: it expects a toast and no request. It then fills in content and
 * contact, waits out the tap guard, and pumps the main looper until the activity finishes. Last,
 * it checks that the server recorded exactly one feedback holding both texts.
 */
package com.jf.scan.lightning.ui.mine

import android.widget.EditText
import android.widget.TextView
import com.jf.scan.lightning.AppTestRunner
import com.jf.scan.lightning.StubServerRule
import com.jf.scan.lightning.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import android.os.Looper

@RunWith(AppTestRunner::class)
class FeedbackAndAboutTest {
    /**
     * The rule supplies the stub server; the server getter reads it on each access.
     */
    @get:Rule
    val stub = StubServerRule()
    private val server get() = stub.server

    @Test
    fun feedbackIsSentToTheBackendAndTheScreenCloses() {
        val activity = Robolectric.buildActivity(JSSFeedbackActivity::class.java).setup().get()
        activity.findViewById<TextView>(R.id.tv_submit).performClick()
        // Runs the main looper tasks posted by the click before the toast is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())
        assertTrue(server.feedbacks().isEmpty())

        activity.findViewById<EditText>(R.id.et_content).setText("导出PDF很方便")
        activity.findViewById<EditText>(R.id.et_contact).setText("me@example.com")
        Thread.sleep(600) // past the double-tap guard
        activity.findViewById<TextView>(R.id.tv_submit).performClick()
        // Polls for up to 10 s without failing by itself; the assertions below report a timeout.
        val until = System.currentTimeMillis() + 10_000
        while (!activity.isFinishing && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(activity.isFinishing)
        assertTrue(server.feedbacks().single().contains("导出PDF很方便"))
        assertTrue(server.feedbacks().single().contains("me@example.com"))
    }

    @Test
    fun aboutUsShowsTheInstalledVersion() {
        val activity = Robolectric.buildActivity(JSSAboutUsActivity::class.java).setup().get()
        assertEquals("V1.0.0", activity.findViewById<TextView>(R.id.tv_version).text.toString())
        activity.findViewById<android.view.View>(R.id.iv_back).performClick()
        assertTrue(activity.isFinishing)
        // Confirms that opening and closing the about screen sent no feedback.
        assertFalse(server.feedbacks().isNotEmpty())
    }
}
