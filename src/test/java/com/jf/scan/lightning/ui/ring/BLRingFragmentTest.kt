/*
 * Exercises BLRingFragment through RingTestHost against the StubServerRule server. The tests cover
 * channels and paging, streaming preview, the ringback web page, downloading and setting a
 * ringtone, refused permissions, category shortcuts, search with history and hot words, and the
 * offline panel. Every test builds the host itself through start or startListed, so it can change
 * connectivity, permissions or the media store before the fragment exists. Waits go through
 * host.waitFor on list sizes, play flags or the latest dialog, since loads, playback and downloads
 * complete on later looper turns or other threads.
 */
package com.jf.scan.lightning.ui.ring

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.ContentUris
import android.content.Context
import android.content.pm.PackageManager
import android.media.RingtoneManager
import android.net.ConnectivityManager
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jf.scan.lightning.AppTestRunner
import com.jf.scan.lightning.StubServerRule
import com.jf.scan.lightning.R
import com.jf.scan.lightning.download.DownloadHelper
import com.jf.scan.lightning.util.JSSMmkvUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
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
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File

@RunWith(AppTestRunner::class)
class BLRingFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    @get:Rule
    val stub = StubServerRule()
    /**
     * Assigned by start rather than at construction, so a test can set up the environment first.
     * tearDown checks isInitialized because a test that fails early may never have built it.
     */
    private lateinit var host: RingTestHost<BLRingFragment>
    private val fragment get() = host.fragment

    private fun start() {
        host = RingTestHost(BLRingFragment(), stub.server)
    }

    @After
    fun tearDown() {
        if (this::host.isInitialized) host.close()
    }

    private fun startListed() {
        start()
        // Twenty rows is the first page of the first channel. Waiting for it means the list and
        // its adapter are filled before any tap.
        host.waitFor(what = "the first page") { fragment.columnList.size == 20 }
    }

    /**
     * Reads titles from the adapter's data rather than from laid-out rows, so rows outside the
     * measured area count too.
     */
    private fun titles(listId: Int): List<String?> =
        (host.find<RecyclerView>(listId).adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data
            .map { (it as BLColumnListBean.Data).title }

    private fun visible(id: Int) = host.find<View>(id).visibility == View.VISIBLE

    private fun search(query: String) {
        host.find<View>(R.id.rr_ring).performClick()
        val box = host.find<EditText>(R.id.ring_r)
        box.setText(query)
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    /**
     * Title of the single column row flagged as playing. It is null when no row is flagged or when
     * more than one is.
     */
    private fun playing(): String? = fragment.columnList.filter { it.isPlaying }.map { it.title }.singleOrNull()

    @Test
    fun theTabListsTheChannelsAndTheFirstChannelsRingsThenLoadsMoreAndRefreshes() {
        startListed()
        val channels = (host.find<RecyclerView>(R.id.rcv_sub_ring).adapter as BLColumnSubAdapter).data
        assertEquals(listOf("新歌", "热门", "抖音", "酷炫", "热榜"), channels.map { it.name })
        assertTrue(channels[0].selected)
        assertEquals("晴天的早晨", titles(R.id.rcv_video_ring)[0])
        // The first row's badge reads "1", so rows are numbered from one.
        assertEquals("1", host.row(R.id.rcv_video_ring, 0).findViewById<TextView>(R.id.iv_close_t).text)

        host.find<SmartRefreshLayout>(R.id.refreshLayout).autoLoadMore()
        // The second page adds 4 rows (20 + 4 = 24). The first row stays and the new rows are
        // appended, with index 23 the last.
        host.waitFor(what = "the second page") { fragment.columnList.size == 24 }
        assertEquals("晴天的早晨", titles(R.id.rcv_video_ring)[0])
        assertEquals("打工人之歌", titles(R.id.rcv_video_ring)[23])

        // Refresh is started only after the layout is back in RefreshState.None, once load-more
        // has settled.
        host.waitFor(what = "load-more to settle") { host.find<SmartRefreshLayout>(R.id.refreshLayout).state == RefreshState.None }
        host.find<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        // Back to 20 rows: the refresh replaced the 24 rows with the first page instead of adding
        // to them.
        host.waitFor(what = "the first page again") { titles(R.id.rcv_video_ring).size == 20 }
    }

    @Test
    fun tappingAChannelListsThatChannelFromItsFirstPage() {
        startListed()
        host.find<SmartRefreshLayout>(R.id.refreshLayout).autoLoadMore()
        host.waitFor(what = "the second page") { fragment.columnList.size == 24 }

        // Tapping channel 1 after paging reloads from its first page, with a different first title
        // and 18 rows instead of 24.
        host.row(R.id.rcv_sub_ring, 1).performClick()
        host.waitFor(what = "the other channel") { titles(R.id.rcv_video_ring).firstOrNull() == "月光奏鸣" }
        assertEquals(18, titles(R.id.rcv_video_ring).size)
        val channels = (host.find<RecyclerView>(R.id.rcv_sub_ring).adapter as BLColumnSubAdapter).data
        // Only the tapped channel is marked selected.
        assertEquals(listOf(false, true), channels.take(2).map { it.selected })
    }

    @Test
    fun tappingARingStreamsItAndTappingItAgainPausesIt() {
        startListed()
        host.row(R.id.rcv_video_ring, 0).performClick()
        host.waitFor(what = "playback") { fragment.isPlaying() }
        assertEquals("晴天的早晨", playing())
        // The row's set-ringtone button is visible while the row plays.
        assertTrue(host.row(R.id.rcv_video_ring, 0).findViewById<View>(R.id.tv_set_ls).visibility == View.VISIBLE)

        // A second tap on the same row pauses instead of restarting, clearing both the player and
        // the row's flag.
        host.row(R.id.rcv_video_ring, 0).performClick()
        assertFalse(fragment.isPlaying())
        assertNull(playing())
    }

    @Test
    fun settingTheCallerRingbackOpensItsWebPage() {
        startListed()
        // Row 1 is played before its ringback button is tapped. The page that opens is
        // BLH5Activity, and its url ends with that row's number.
        host.row(R.id.rcv_video_ring, 1).performClick()
        host.waitFor(what = "playback") { fragment.isPlaying() }
        host.row(R.id.rcv_video_ring, 1).findViewById<View>(R.id.tv_set_cl).performClick()

        val started = shadowOf(host.controller.get()).nextStartedActivity
        assertEquals(BLH5Activity::class.java.name, started.component!!.className)
        assertTrue(started.getStringExtra("url")!!.endsWith("?wno=900002"))
    }

    @Test
    fun settingTheRingtoneDownloadsItRegistersItAndMakesItTheDefault() {
        // The permissions and TestMediaStore, registered under MediaStore.AUTHORITY, are set
        // before start, so the download, the media insert and the ringtone lookup all reach the
        // test store.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val media = Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
        startListed()
        val ring = fragment.columnList[0]
        host.row(R.id.rcv_video_ring, 0).findViewById<View>(R.id.tv_set_ls).performClick()

        host.waitFor(what = "the result dialog") { ShadowDialog.getLatestDialog() is BLSetTingShowDialog }
        val path = DownloadHelper.getRingSavePath(ring.audiourl)
        // The saved file has the full expected length, and the progress text reaches 100% before
        // the download panel is hidden.
        assertEquals(4123L, File(path).length())
        assertEquals("100%", host.find<TextView>(R.id.tv_load_percent).text.toString())
        assertFalse(visible(R.id.ll_download))
        // The store received one row whose DATA is the saved path. As the first insert it gets id
        // 1, so the default ringtone is the audio content uri for that path with 1 appended.
        assertEquals(path, media.rows.single().getAsString(MediaStore.MediaColumns.DATA))
        assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUriForPath(path), 1),
            RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE))
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("尊享奇妙来电", dialog.findViewById<TextView>(R.id.tv_status).text.toString())
        // Confirming the result dialog stores the same path under "CallShowRing".
        dialog.findViewById<View>(R.id.bt_dialog_confirm).performClick()
        assertEquals(path, JSSMmkvUtil.getString("CallShowRing"))
    }

    @Test
    fun leavingTheScreenReleasesItsPlayerAndALateDownloadChangesNothing() {
        val players = mutableListOf<ShadowMediaPlayer>()
        ShadowMediaPlayer.setCreateListener { _, player -> players.add(player) }
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        startListed()
        // Also waits for the hot-word load to finish, so only the download is still running when
        // the fragment is removed.
        host.waitFor(what = "the hot words") { host.find<BLFlowLayout>(R.id.fl_jishenyiqu).childCount == 6 }
        val file = File(DownloadHelper.getRingSavePath(fragment.columnList[0].audiourl))
        host.row(R.id.rcv_video_ring, 0).findViewById<View>(R.id.tv_set_ls).performClick()

        // the screen goes before the download's callbacks run
        host.controller.get().supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        // Removal releases the only player (END). The late download still writes the file but sets
        // no default ringtone.
        assertEquals(ShadowMediaPlayer.State.END, players.single().state)
        host.waitFor(what = "the download") { file.exists() }
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE))
    }

    @Test
    fun withoutStorageOrSettingsPermissionTheRingtoneIsNotSetAndTheUserIsTold() {
        startListed()
        // storage refused: the warning, no download
        host.row(R.id.rcv_video_ring, 0).findViewById<View>(R.id.tv_set_ls).performClick()
        val activity = host.controller.get()
        val request = shadowOf(activity).lastRequestedPermission
        // Answers the fragment's storage request by denying every permission it asked for, one
        // PERMISSION_DENIED per entry.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        host.waitFor(what = "the warning") { ShadowDialog.getLatestDialog() is BLPermissionWarningDialogBL }
        // No file at the ring's save path means no download began after the refusal.
        assertFalse(File(DownloadHelper.getRingSavePath(fragment.columnList[0].audiourl)).exists())
        shadowOf(activity).nextStartedActivityForResult // the permission request, answered above

        // storage granted, changing system settings not allowed: the settings screen, then the failure
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // MODE_ERRORED for OPSTR_WRITE_SETTINGS makes the app unable to change system settings, so
        // the fragment sends the user to ACTION_MANAGE_WRITE_SETTINGS instead.
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), app.packageName, AppOpsManager.MODE_ERRORED)
        host.row(R.id.rcv_video_ring, 1).findViewById<View>(R.id.tv_set_ls).performClick()
        host.waitFor(what = "the settings screen") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val settings = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.intent.action)
        // Coming back with RESULT_CANCELED and no data makes the fragment show the failure text
        // and leaves the ringtone unset.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        host.waitFor(what = "the failure") { ShadowDialog.getLatestDialog() is BLSetTingShowDialog }
        assertEquals("未开通相应权限，设置失败", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_status).text.toString())
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE))
    }

    @Test
    fun aCategoryShortcutOpensThatColumnsList() {
        startListed()
        host.find<View>(R.id.tv_new_ring).performClick()
        val started = shadowOf(host.controller.get()).nextStartedActivity
        // The shortcut passes its column id as the "subid" extra.
        assertEquals("310301", started.getStringExtra("subid"))

        // The started intent is replayed into BLClassifyRingActivity, which loads 20 rows for that
        // column and titles itself from it.
        val classify = Robolectric.buildActivity(BLClassifyRingActivity::class.java, started).setup().get()
        val list = classify.findViewById<RecyclerView>(R.id.rcv_classify_ring)
        host.waitFor(what = "the column") { (list.adapter as BLColumnListAdapter).data.size == 20 }
        assertEquals("每日铃声", classify.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("晴天的早晨", (list.adapter as BLColumnListAdapter).data[0].title)
    }

    @Test
    fun aSearchListsTheMatchingRingsOrSaysNothingMatched() {
        startListed()
        host.find<View>(R.id.rr_ring).performClick()
        // Opening search shows panel yc3 and hides the home panel yc1.
        assertTrue(visible(R.id.yc3))
        assertFalse(visible(R.id.yc1))

        search("林夕语")
        host.waitFor(what = "the results") { titles(R.id.re_ring_sslb).size == 6 }
        assertEquals("晴天的早晨", titles(R.id.re_ring_sslb)[0])
        assertTrue(visible(R.id.refreshLayout2))
        // The query is saved as the only history entry.
        assertEquals(listOf("林夕语"), BLSearchHiUtils().getHistoryList())

        search("无此铃声")
        host.waitFor(what = "the empty text") { visible(R.id.wss) }
        // With no match, the empty text repeats the query.
        assertEquals("未搜索到无此铃声铃声", host.find<TextView>(R.id.wss).text.toString())
    }

    @Test
    fun tappingASearchResultPlaysItInsteadOfTheListedRing() {
        startListed()
        host.row(R.id.rcv_video_ring, 0).performClick()
        host.waitFor(what = "playback") { fragment.isPlaying() }
        search("Summer")
        host.waitFor(what = "the results") { titles(R.id.re_ring_sslb).size == 2 }

        host.row(R.id.re_ring_sslb, 1).performClick()
        host.waitFor(what = "the search row playing") { fragment.searchList[1].isPlaying }
        // Playing a search row clears the listed ring's flag, so playing() is null, while the
        // fragment keeps playing and only the tapped search row is flagged.
        assertEquals(listOf(false, true), fragment.searchList.map { it.isPlaying })
        assertNull(playing())
        assertTrue(fragment.isPlaying())
    }

    @Test
    fun historyShowsTheLatestFirstSearchesTheTappedEntryAndCanBeDeletedOrCleared() {
        // Both entries are saved before start. The later insert is listed first.
        BLSearchHiUtils().insertHistory("晴天")
        BLSearchHiUtils().insertHistory("闹钟")
        startListed()
        host.find<View>(R.id.rr_ring).performClick()
        val first = host.row(R.id.re_ring_ssls, 0)
        assertEquals("闹钟", first.findViewById<TextView>(R.id.tv_name_ls).text.toString())

        // Tapping an entry fills the box with it and runs the search.
        first.performClick()
        host.waitFor(what = "the results") { titles(R.id.re_ring_sslb) == listOf("小星星闹钟") }
        assertEquals("闹钟", host.find<EditText>(R.id.ring_r).text.toString())

        // Row 1 is the older entry. Deleting it leaves only "闹钟", both in storage and in the
        // adapter.
        host.row(R.id.re_ring_ssls, 1).findViewById<View>(R.id.iv_delete).performClick()
        assertEquals(listOf("闹钟"), BLSearchHiUtils().getHistoryList())
        assertEquals(1, host.find<RecyclerView>(R.id.re_ring_ssls).adapter!!.itemCount)

        // Clearing empties the stored history, and ll_no_search_history is not shown afterwards.
        host.find<View>(R.id.ll_ring_qkls).performClick()
        assertEquals(emptyList<String>(), BLSearchHiUtils().getHistoryList())
        assertFalse(visible(R.id.ll_no_search_history))
    }

    @Test
    fun aHotWordSearchesForItself() {
        startListed()
        host.find<View>(R.id.rr_ring).performClick()
        val chips = host.find<BLFlowLayout>(R.id.fl_jishenyiqu)
        host.waitFor(what = "the hot words") { chips.childCount == 6 }

        // Tapping chip 1 puts its word in the box, searches for it and saves it to history.
        chips.getChildAt(1).performClick()
        host.waitFor(what = "the results") { titles(R.id.re_ring_sslb) == listOf("小星星闹钟") }
        assertEquals("小星星", host.find<EditText>(R.id.ring_r).text.toString())
        assertEquals(listOf("小星星"), BLSearchHiUtils().getHistoryList())
    }

    @Test
    fun cancellingASearchGoesHomeAndStopsItsPreview() {
        startListed()
        search("Summer")
        host.waitFor(what = "the results") { titles(R.id.re_ring_sslb).size == 2 }
        host.row(R.id.re_ring_sslb, 0).performClick()
        host.waitFor(what = "playback") { fragment.isPlaying() }

        // Cancel returns to the home panel yc1, hides yc2 and yc3, empties the box and stops the
        // search row's preview.
        host.find<View>(R.id.tv_cancel).performClick()
        assertTrue(visible(R.id.yc1))
        assertFalse(visible(R.id.yc2) || visible(R.id.yc3))
        assertEquals("", host.find<EditText>(R.id.ring_r).text.toString())
        assertFalse(fragment.isPlaying())
        assertFalse(fragment.searchList.any { it.isPlaying })
    }

    @Test
    fun offlineTheTabShowsTheNoNetworkPanelAndRetryLoadsIt() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The online capabilities are kept so they can be restored later in the test.
        val online = cm.getNetworkCapabilities(cm.activeNetwork)
        // Empty capabilities make the network look offline before the fragment is built, so the
        // tab opens on the no-network panel instead of yc1.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance())
        start()
        assertTrue(visible(R.id.ll_no_network))
        assertFalse(visible(R.id.yc1))

        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, online)
        // Once connectivity is restored, retry loads the first page of 20 and swaps the no-network
        // panel for the list.
        host.find<View>(R.id.tv_try_again).performClick()
        host.waitFor(what = "the list") { fragment.columnList.size == 20 }
        assertTrue(visible(R.id.yc1))
        assertFalse(visible(R.id.ll_no_network))
    }

    @Test
    fun hidingTheTabStopsThePreviewAndLeavesSearch() {
        startListed()
        host.row(R.id.rcv_video_ring, 0).performClick()
        host.waitFor(what = "playback") { fragment.isPlaying() }
        // Search is opened before hiding, so the test also checks that hiding the tab returns to
        // the home panel.
        host.find<View>(R.id.rr_ring).performClick()

        host.controller.get().supportFragmentManager.beginTransaction().hide(fragment).commitNow()
        assertFalse(fragment.isPlaying())
        assertNull(playing())
        assertTrue(visible(R.id.yc1))
        assertFalse(visible(R.id.yc3))
    }
}
