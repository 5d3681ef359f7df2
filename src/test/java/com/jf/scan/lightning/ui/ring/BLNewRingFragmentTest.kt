/*
 * Drives BLNewRingFragment through RingTestHost against the StubServerRule server. The first test
 * loads the banner, hot and new lists, plays rings, hides the fragment, loads a second page, opens
 * the ringback page and searches. The second test removes the fragment while a download runs. Each
 * step waits through host.waitFor on the fragment's lists or play state, because loads and
 * playback finish on later looper turns. The host is closed after each test, which waits for the
 * fragment's jobs before destroying the activity.
 */
package com.jf.scan.lightning.ui.ring

import android.Manifest
import android.media.RingtoneManager
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.viewpager.widget.ViewPager
import com.jf.scan.lightning.AppTestRunner
import com.jf.scan.lightning.StubServerRule
import com.jf.scan.lightning.R
import com.jf.scan.lightning.download.DownloadHelper
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.squareup.picasso.PicassoProvider
import org.junit.After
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
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File

@RunWith(AppTestRunner::class)
class BLNewRingFragmentTest {
    // the system starts the image loader's provider with the app (the manifest declares it)
    private val picasso = Robolectric.setupContentProvider(PicassoProvider::class.java)
    @get:Rule
    val stub = StubServerRule()
    /**
     * Lazy, so the host and its activity are built during the test, after the rule has been
     * applied, rather than when the test class is constructed.
     */
    private val host by lazy { RingTestHost(BLNewRingFragment(), stub.server) }
    private val fragment get() = host.fragment

    @After
    fun tearDown() = host.close()

    @Test
    fun thePageShowsBannerHotAndNewRingsPlaysOneAtATimeSearchesAndOffersTheSettings() {
        host.waitFor(what = "the page") { fragment.ringNewList.size == 10 && fragment.ringHotList.size == 3 }
        // The banner pager reports Int.MAX_VALUE pages instead of its real banner count, so it can
        // keep scrolling.
        assertEquals(Int.MAX_VALUE, host.find<ViewPager>(R.id.vpager).adapter!!.count)
        assertEquals("月光奏鸣", fragment.ringHotList[0].title)
        assertEquals("晴天的早晨", fragment.ringNewList[0].title)

        // one player for the lists: the hot ring, then a new ring instead
        host.row(R.id.rcv_hot_ring, 0).findViewById<View>(R.id.iv_play).performClick()
        host.waitFor(what = "the hot ring playing") { fragment.isPlaying() && fragment.ringHotList[0].isPlaying }
        host.row(R.id.rcv_new_ring, 1).findViewById<View>(R.id.ll_play).performClick()
        host.waitFor(what = "the new ring playing") { fragment.isPlaying() && fragment.ringNewList[1].isPlaying }
        // Starting a new-list ring clears the hot ring's flag, so both lists share one playing
        // state.
        assertFalse(fragment.ringHotList[0].isPlaying)
        // hidden, the page stops the preview
        host.controller.get().supportFragmentManager.beginTransaction().hide(fragment).commitNow()
        assertFalse(fragment.isPlaying())
        assertFalse(fragment.ringNewList.any { it.isPlaying })
        host.controller.get().supportFragmentManager.beginTransaction().show(fragment).commitNow()

        host.find<SmartRefreshLayout>(R.id.yc1).autoLoadMore()
        // Load-more takes the new list from 10 to 20 rows.
        host.waitFor(what = "the next page") { fragment.ringNewList.size == 20 }

        // the action sheet's ringback choice opens the web page of that ring
        host.row(R.id.rcv_new_ring, 2).findViewById<View>(R.id.tv_set).performClick()
        val sheet = ShadowDialog.getLatestDialog() as BLRingSettingDialogBL
        sheet.findViewById<View>(R.id.tv_set_cl).performClick()
        // Row 2 is the third ring, and the page's query ends in 900003, which ties the opened page
        // to the tapped row.
        assertTrue(shadowOf(host.controller.get()).nextStartedActivity.getStringExtra("url")!!.endsWith("?wno=900003"))

        host.find<View>(R.id.rr_ring).performClick()
        val box = host.find<EditText>(R.id.ring_r)
        box.setText("Summer")
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        host.waitFor(what = "the results") { fragment.searchList.size == 2 }
        assertEquals("夏日 Summer Breeze", fragment.searchList[0].title)
    }

    @Test
    fun leavingWhileARingDownloadsReleasesThePlayerAndSetsNothing() {
        val app = RuntimeEnvironment.getApplication()
        val players = mutableListOf<ShadowMediaPlayer>()
        // Collects every MediaPlayer the fragment creates, so single() below also checks that
        // exactly one was made.
        ShadowMediaPlayer.setCreateListener { _, player -> players.add(player) }
        // Storage is granted up front, so choosing the ringtone goes to the download instead of a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        host.waitFor(what = "the page") { fragment.ringNewList.size == 10 && fragment.ringHotList.size == 3 }
        val file = File(DownloadHelper.getRingSavePath(fragment.ringNewList[0].audiourl))
        host.row(R.id.rcv_new_ring, 0).findViewById<View>(R.id.tv_set).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_set_ring).performClick()

        // the screen goes before the download's callbacks run
        host.controller.get().supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        // END is the state a MediaPlayer reaches after release, so removing the fragment released
        // its only player.
        assertEquals(ShadowMediaPlayer.State.END, players.single().state)
        host.waitFor(what = "the download") { file.exists() }
        // The download still writes the file, but with the fragment gone no default ringtone is
        // set, and the lookup stays null.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE))
    }
}
