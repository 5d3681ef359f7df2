/*
 * Robolectric tests of the app shell: the splash's consent dialog, the main screen's two tabs and
 * its back-press exit, and how the "intent" extra of launcher shortcuts routes to screens. Each
 * test builds real activities with Robolectric and then drives the paused main looper by hand,
 * through idle, idleFor or the idleUntil poll, so that delayed posts and work from other threads
 * have landed before it asserts. The server behind StubServerRule gives the base URL that the
 * stored agreement links must match. The consent test sets the account.baidu.* system properties
 * that the account SDK stubs read, and clears them in finally so later tests find them unset.
 */
package com.jf.scan.lightning.ui.splash

import android.content.Intent
import android.content.pm.ShortcutManager
import android.os.Looper
import android.view.KeyEvent
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.jf.scan.lightning.AppTestRunner
import com.jf.scan.lightning.StubServerRule
import com.jf.scan.lightning.R
import com.jf.scan.lightning.config.JSSAppConfig
import com.jf.scan.lightning.ui.MainActivity
import com.jf.scan.lightning.ui.camera.JSSCameraNewActivity
import com.jf.scan.lightning.ui.home.JSSHomeFragment
import com.jf.scan.lightning.ui.mine.JSSMineDocumentFragment
import com.jf.scan.lightning.ui.translate.JSSCameraTranslateActivity
import com.jf.scan.lightning.util.JSSMmkvUtil
import com.umeng.commonsdk.UMConfigure
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(AppTestRunner::class)
class ShellTest {
    /**
     * JUnit only finds a rule on a public field or method, so the annotation is put on the Kotlin
     * property's getter.
     */
    @get:Rule
    val stub = StubServerRule()
    /**
     * A getter rather than an initializer, so stub.server is read each time it is used inside a
     * test, after the rule has wrapped it, and not when the test class is constructed.
     */
    private val server get() = stub.server
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Polls the condition for at most 10 seconds of wall time, running the main looper's due tasks
     * and sleeping 10 ms between checks so other threads can post their results. On timeout it
     * returns quietly, and the caller's next assertion is what fails.
     */
    private fun idleUntil(what: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!what() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun decliningConsentClosesTheSplash() {
        // setup() runs create, start and resume, which brings up the consent dialog that
        // getLatestDialog then finds.
        val splash = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_cancel).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(JSSAppConfig.isAgree())
        // Five seconds of looper time pass, so any delayed navigation would have run by now; a
        // null next activity shows that declining starts nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun agreeingStartsAnalyticsStoresLinksMakesShortcutsAndOpensTheMainScreenAfterTheDelay() {
        // The account SDK stubs answer with keys only while both properties are set; without them
        // the key request takes its error path.
        System.setProperty("account.baidu.ak", StubServerRule.AK)
        System.setProperty("account.baidu.sk", StubServerRule.SK)
        try {
            val splash = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_sure).performClick()
            assertTrue(JSSAppConfig.isAgree())
            assertTrue(UMConfigure.isInit())
            assertEquals(StubServerRule.AK, JSSMmkvUtil.getString("baidu_ak"))
            // The agreement links are stored through background work, so the test waits until
            // detailed_list_agreement appears and then expects the privacy and user links to be
            // there too, built on the stub server's base URL.
            idleUntil { JSSMmkvUtil.getString("detailed_list_agreement") != null }
            assertEquals(server.baseUrl() + "agreement/privacy.html", JSSMmkvUtil.getString("privacy_agreement"))
            assertEquals(server.baseUrl() + "agreement/user.html", JSSMmkvUtil.getString("user_agreement"))
            val shortcuts = app.getSystemService(ShortcutManager::class.java).dynamicShortcuts
            // Each dynamic shortcut carries an "intent" extra, and the set of the four values must
            // match exactly; MainActivity routes on those same values in the shortcut test below.
            assertEquals(setOf("trans", "wztq", "ewmsm", "DCScan"), shortcuts.map { it.intent!!.getStringExtra("intent") }.toSet())
            // Back is consumed while the splash waits: onKeyDown returns true.
            assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
            // Worked timing: after 3 seconds nothing has started, and after 1 more second
            // MainActivity has, so the splash delay is more than 3 and at most 4 seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            assertNull(shadowOf(splash).peekNextStartedActivity())
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            val main = shadowOf(splash).nextStartedActivity
            assertEquals(MainActivity::class.java.name, main.component!!.className)
            assertEquals("splash", main.getStringExtra("tag"))
        } finally {
            System.clearProperty("account.baidu.ak")
            System.clearProperty("account.baidu.sk")
        }
    }

    @Test
    fun tabsSwitchByHideAndShowAndBackTwiceExits() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        var main = controller.get()
        // Local functions that read the var main, so after recreate() they look at the new
        // activity's fragments. Tabs are the fragments placed in fl_container.
        fun tabs(): List<Fragment> = main.supportFragmentManager.fragments.filter { it.id == R.id.fl_container }
        fun visible(): List<Fragment> = tabs().filter { !it.isHidden }
        assertTrue(visible().single() is JSSHomeFragment)
        // ll_two selects the second tab; the following idle lets the fragment transaction commit
        // before visibility is checked.
        main.findViewById<android.view.View>(R.id.ll_two).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(visible().single() is JSSMineDocumentFragment)
        // The selected tab's label takes colorAccent and the other one color_cccccc.
        assertEquals(main.getColor(R.color.colorAccent), main.findViewById<TextView>(R.id.tv_two).currentTextColor)
        assertEquals(main.getColor(R.color.color_cccccc), main.findViewById<TextView>(R.id.tv_one).currentTextColor)
        main.findViewById<android.view.View>(R.id.ll_one).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(visible().single() is JSSHomeFragment)
        // Still two fragments after switching there and back, so tabs are hidden and shown and not
        // replaced or added again.
        assertEquals(2, tabs().size)

        // recreated on the second tab (a configuration change): the restored fragments are reused
        main.findViewById<android.view.View>(R.id.ll_two).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // After recreation the home tab is visible even though the second tab was selected before
        // it, and the count stays at 2 after switching again.
        main = controller.recreate().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(visible().single() is JSSHomeFragment)
        main.findViewById<android.view.View>(R.id.ll_two).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(visible().single() is JSSMineDocumentFragment)
        assertEquals(2, tabs().size)

        // The first back only shows the toast and keeps the activity; a second back right after it
        // finishes the activity.
        main.onBackPressed()
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun launcherShortcutsOpenTheirScreensAlsoWhenTheMainScreenRuns() {
        // An "intent" extra present at creation routes at once: "trans" starts the translate
        // camera screen.
        val trans = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("intent", "trans")).setup().get()
        assertEquals(JSSCameraTranslateActivity::class.java.name, shadowOf(trans).nextStartedActivity.component!!.className)

        // giveKeys runs before the "wztq" route, which starts the camera only after asynchronous
        // work, hence the idleUntil poll.
        stub.giveKeys()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        // newIntent delivers the extra to the running activity, covering shortcuts used while the
        // main screen is already open.
        controller.newIntent(Intent().putExtra("intent", "wztq"))
        idleUntil { shadowOf(main).peekNextStartedActivity() != null }
        val camera = shadowOf(main).nextStartedActivity
        assertEquals(JSSCameraNewActivity::class.java.name, camera.component!!.className)
        // The camera is opened with contentType 3 for this route.
        assertEquals(3, camera.getIntExtra("contentType", -1))

        // Both the default network and the active network info are cleared, so the "ewmsm" route
        // sees no connection, shows the toast and starts no activity.
        shadowOf(app.getSystemService(android.net.ConnectivityManager::class.java)).setDefaultNetworkActive(false)
        shadowOf(app.getSystemService(android.net.ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        controller.newIntent(Intent().putExtra("intent", "ewmsm"))
        assertEquals("请检查网络是否连接!", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(main).nextStartedActivity)
    }
}
