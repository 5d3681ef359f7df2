/*
 * Hosts JSSMineDocumentFragment in a bare AppCompatActivity and drives its document list. The
 * tests cover ordering, reload, folder navigation, opening records, sorting, new folders, folder
 * menus, choosing, sharing, deleting and renaming. Each test seeds storage with save before
 * documents(n), which builds the screen and waits for n rows. Most changes are checked both on the
 * list and in storage through stored() and children(), with waitFor covering the asynchronous
 * writes. Nested records exist only inside their folder's JSON, so deep checks unwrap one
 * children() call per level.
 */
package com.jf.scan.lightning.ui.mine

import android.graphics.drawable.AnimationDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.jf.scan.lightning.AppTestRunner
import com.jf.scan.lightning.R
import com.jf.scan.lightning.dao.Photo
import com.jf.scan.lightning.ui.home.JSSComplateActivity
import com.jf.scan.lightning.ui.freshFileProvider
import com.jf.scan.lightning.ui.idle
import com.jf.scan.lightning.ui.picture
import com.jf.scan.lightning.ui.mine.Documents.children
import com.jf.scan.lightning.ui.mine.Documents.confirm
import com.jf.scan.lightning.ui.mine.Documents.dialogView
import com.jf.scan.lightning.ui.mine.Documents.enter
import com.jf.scan.lightning.ui.mine.Documents.file
import com.jf.scan.lightning.ui.mine.Documents.folder
import com.jf.scan.lightning.ui.mine.Documents.openRow
import com.jf.scan.lightning.ui.mine.Documents.page
import com.jf.scan.lightning.ui.mine.Documents.save
import com.jf.scan.lightning.ui.mine.Documents.shared
import com.jf.scan.lightning.ui.mine.Documents.stored
import com.jf.scan.lightning.ui.mine.Documents.tap
import com.jf.scan.lightning.ui.mine.Documents.titles
import com.jf.scan.lightning.ui.mine.Documents.waitFor
import com.jf.scan.lightning.ui.tapInRow
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration

@RunWith(AppTestRunner::class)
class JSSMineDocumentFragmentTest {
    /**
     * Set by documents(). The activity and list getters re-read it on each use, so they always
     * follow the current screen.
     */
    private lateinit var controller: ActivityController<AppCompatActivity>
    private lateinit var fragment: JSSMineDocumentFragment
    private val activity get() = controller.get()
    private val list get() = activity.findViewById<RecyclerView>(R.id.rv_document)

    /**
     * Call this only after save. commitNow attaches the fragment synchronously, and the wait then
     * covers the asynchronous load of n rows.
     */
    private fun documents(rows: Int) {
        controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        fragment = JSSMineDocumentFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        waitFor { list.titles().size == rows }
    }

    private fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    /**
     * INVISIBLE and GONE both count as not visible.
     */
    private fun visible(id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE

    @Before
    fun sharesFromThisTestsFolder() = freshFileProvider()

    @Test
    fun recordsShowNewestFirstAndReloadOnRefreshAndResume() {
        // The times 1, 3, 2 are saved out of order, so the expected 新(3), 中(2), 旧(1) proves the
        // list sorts by creation time, newest first.
        save(file("旧", 1), file("新", 3), file("中", 2))
        documents(3)
        assertEquals(listOf("新", "中", "旧"), list.titles())

        save(file("刷新", 4))
        // autoRefresh starts the pull-to-refresh, and idleFor advances the looper clock 2 s so its
        // delayed steps run. The record saved after the first load then shows at the top with time
        // 4.
        activity.findViewById<SmartRefreshLayout>(R.id.sry_content).autoRefresh()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        waitFor { list.titles().size == 4 }
        assertEquals("刷新", list.titles()[0])

        save(file("回来", 5))
        // Pausing and resuming reloads the list, so the record with time 5 appears first.
        controller.pause().resume()
        waitFor { list.titles().size == 5 }
        assertEquals("回来", list.titles()[0])
    }

    @Test
    fun aFolderOpenedWhileTheListReloadsStaysOpen() {
        save(file("顶层", 1), folder("A", 2, file("a1", 10, level = 1)))
        documents(2)
        // Captures the current list value, starts a reload, and opens folder A before the reload
        // lands. The !== wait ends when a new list value is published, and the folder's contents
        // must still be the ones shown.
        val before = fragment.mViewModel.fileList.value
        fragment.onRefresh(activity.findViewById<SmartRefreshLayout>(R.id.sry_content))
        list.openRow(0)
        waitFor { fragment.mViewModel.fileList.value !== before }
        assertEquals(listOf("a1"), list.titles())
    }

    @Test
    fun foldersOpenTwoLevelsDownAndBackOut() {
        // Tree: 顶层(1) at the top; A(2) holds a1(10) and B(11); B holds b1(20).
        save(file("顶层", 1), folder("A", 2, file("a1", 10, level = 1), folder("B", 11, file("b1", 20, level = 2), level = 1)))
        documents(2)
        list.openRow(0)
        // Inside A, B(11) comes before a1(10), so folders sort newest first too, and the
        // back-level button appears.
        assertEquals(listOf("B", "a1"), list.titles())
        assertTrue(visible(R.id.tv_back_level))
        list.openRow(0)
        assertEquals(listOf("b1"), list.titles())
        // At the second level the add-folder button is GONE; it comes back one level up.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.iv_add_fold).visibility)

        click(R.id.tv_back_level)
        assertEquals(listOf("B", "a1"), list.titles())
        assertTrue(visible(R.id.iv_add_fold))
        click(R.id.tv_back_level)
        assertEquals(listOf("A", "顶层"), list.titles())
        // At the top level the back-level button is hidden again.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_back_level).visibility)
    }

    @Test
    fun aRecordOpensThePreviewForItsTypeElseTheFileDetail() {
        // The list order is A(3), 识字(2), 文档(1), so row 1 is the type 3 record and row 2 is the
        // plain one. Destructuring keeps the first and third saved beans.
        val (doc, _, a) = save(file("文档", 1), file("识字", 2, type = 3), folder("A", 3, file("a1", 10, level = 1)))
        documents(3)
        list.openRow(1)
        val preview = shadowOf(activity).nextStartedActivity
        assertEquals(listOf(page), preview.getParcelableExtra<Photo>("photos")!!.paths)
        val screen = Robolectric.buildActivity(JSSPreviewPhotoActivity::class.java, preview).setup().get()
        // The preview image loads asynchronously, so the test waits for a drawable before closing
        // the screen.
        waitFor { screen.findViewById<ImageView>(R.id.iv_translation_content).drawable != null }
        screen.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(screen.isFinishing)

        list.openRow(2)
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(JSSComplateActivity::class.java.name, detail.component!!.className)
        assertEquals(doc.id, detail.getIntExtra("id", 0))
        assertEquals("文档", detail.getParcelableExtra<Photo>("photos")!!.title)

        // The first openRow enters A and the second opens a1. The detail intent carries A's id,
        // since a1 has no stored id of its own, together with a1's level 1.
        list.openRow(0)
        list.openRow(0)
        val nested = shadowOf(activity).nextStartedActivity
        assertEquals(a.id, nested.getIntExtra("id", 0))
        assertEquals(1, nested.getParcelableExtra<Photo>("photos")!!.level)
    }

    @Test
    fun theSortDialogOrdersByTimeNameAndSizeBothWays() {
        // a record's size is what its page files hold together
        fun page(name: String, w: Int, h: Int) = picture(File(RuntimeEnvironment.getApplication().filesDir, "scan/$name.png"), w, h)
        // Times B 1, C 2, A 3; page sizes B 600×400, A 200×130, C 60×40. Worked orders: size
        // ascending is C, A, B; size descending is B, A, C; creation time ascending is B, C, A;
        // descending is A, C, B.
        save(file("B", 1, picture = page("b", 600, 400)), file("C", 2, picture = page("c", 60, 40)), file("A", 3, picture = page("a", 200, 130)))
        documents(3)
        // Titles are read right after tap's idle, so each sort must be applied by then.
        fun sortBy(id: Int): List<String> {
            Thread.sleep(550) // the sort button ignores taps closer than 500 ms
            click(R.id.iv_sort)
            tap(activity.supportFragmentManager.dialogView("JSSSortDialog"), id)
            return list.titles()
        }
        assertEquals(listOf("A", "B", "C"), sortBy(R.id.tv_sort_name_up))
        assertEquals(listOf("C", "B", "A"), sortBy(R.id.tv_sort_name_down))
        assertEquals(listOf("C", "A", "B"), sortBy(R.id.tv_sort_filetype_up))
        assertEquals(listOf("B", "A", "C"), sortBy(R.id.tv_sort_filetype))
        assertEquals(listOf("B", "C", "A"), sortBy(R.id.tv_sort_createtime_up))
        assertEquals(listOf("A", "C", "B"), sortBy(R.id.tv_sort_createtime_down))
    }

    @Test
    fun newFoldersAreMadeAtTheTopAndInsideAFolder() {
        // The folder's time 0 makes it the oldest row. The new folder 票据 must still land first,
        // ahead of 文档(1).
        val (_, old) = save(file("文档", 1), folder("旧夹", 0))
        documents(2)
        click(R.id.iv_add_fold)
        // JSSMoreFoldDialog is found in the activity's fragment manager, while the per-folder
        // moreFoldDialog lives in the fragment's child manager.
        tap(activity.supportFragmentManager.dialogView("JSSMoreFoldDialog"), R.id.tv_new_fold)
        enter("票据")
        assertEquals(listOf("票据", "文档", "旧夹"), list.titles())
        // Waits for the stored folder and for the progress dialog to close, so the next step does
        // not race the write.
        waitFor { stored().any { it.isFolder && it.title == "票据" } }
        waitFor { fragment.childFragmentManager.findFragmentByTag("JSSProgressDialog") == null }

        // Row 2 is 旧夹. The sub-folder made inside it must be stored in 旧夹's JSON at level 1.
        list.openRow(2)
        click(R.id.iv_add_fold)
        tap(activity.supportFragmentManager.dialogView("JSSMoreFoldDialog"), R.id.tv_sub_fold)
        enter("2024")
        assertEquals(listOf("2024"), list.titles())
        waitFor { children(stored().single { it.id == old.id }).isNotEmpty() }
        val child = children(stored().single { it.id == old.id }).single()
        assertEquals("2024" to 1, child.title to child.level)
        waitFor { fragment.childFragmentManager.findFragmentByTag("JSSProgressDialog") == null }
    }

    @Test
    fun theFolderMenuRenamesAFolderAndDeletesOneInsideAFolder() {
        // A(2) is listed above 顶层(1). Its two children give the menu count 2项.
        val (a, _) = save(folder("A", 2, folder("B", 10, level = 1), file("a1", 9, level = 1)), file("顶层", 1))
        documents(2)
        list.tapInRow(0, R.id.iv_fold_more)
        val menu = fragment.childFragmentManager.dialogView("moreFoldDialog")
        assertEquals("A", menu.findViewById<TextView>(R.id.tv_fold_name).text.toString())
        assertEquals("2项", menu.findViewById<TextView>(R.id.tv_fold_count).text.toString())
        tap(menu, R.id.tv_fold_rename)
        enter("A2")
        waitFor { stored().single { it.id == a.id }.title == "A2" }
        assertEquals(listOf("A2", "顶层"), list.titles())

        // Inside A, row 0 is folder B(10) ahead of a1(9). Deleting B must rewrite A's JSON with
        // only a1 left.
        list.openRow(0)
        list.tapInRow(0, R.id.iv_fold_more)
        tap(fragment.childFragmentManager.dialogView("moreFoldDialog"), R.id.tv_fold_delete)
        confirm()
        waitFor { children(stored().single { it.id == a.id }).map { it.title } == listOf("a1") }
        assertEquals(listOf("a1"), list.titles())
    }

    @Test
    fun chosenRecordsAreAllSelectedCancelledAndShared() {
        // Order: 二(2), 一(1), F(0). Choosing a file shows the action and top bars; select-all then
        // marks both non-folder records, and with two chosen the rename button is hidden.
        save(folder("F", 0), file("一", 1), file("二", 2))
        documents(3)
        list.tapInRow(0, R.id.iv_file_more)
        assertTrue(visible(R.id.ly_buttom_action) && visible(R.id.ly_top_file) && visible(R.id.tv_rename))
        click(R.id.tv_all_selector)
        assertEquals(listOf(true, true), fragment.getDatas().filter { !it.isFolder }.map { it.isChoose })
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_rename).visibility)
        click(R.id.tv_cancel)
        assertTrue(fragment.getDatas().none { it.isChoose } && !visible(R.id.ly_buttom_action))

        list.tapInRow(0, R.id.iv_file_more)
        list.tapInRow(1, R.id.iv_file_more)
        click(R.id.tv_share)
        // Sharing the two chosen records sends two stream Uris and returns the screen to its
        // normal top bar.
        assertEquals(2, shared(shadowOf(activity).nextStartedActivity).size)
        assertTrue(!visible(R.id.ly_buttom_action) && visible(R.id.ly_top))
    }

    @Test
    fun aRecordWithoutPagesShowsItsOwnFileRow() {
        // Nulling images after building gives a record with no pages; at time 1 it sits in row 1.
        save(file("有图", 2), file("无图", 1).also { it.images = null })
        documents(2)
        list.tapInRow(1, R.id.iv_file_more)
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("无图", row.findViewById<TextView>(R.id.tv_file_title).text.toString())
        // The row still shows as a file row: its title is set and the folder part is GONE.
        assertEquals(View.GONE, row.findViewById<View>(R.id.ly_fold).visibility)
        assertTrue(visible(R.id.ly_buttom_action))
    }

    @Test
    fun chosenRecordsAreDeletedAtTheTopAndFromTheirFolder() {
        // Rows are F(2), 顶层(1), so row 1 is the top-level file. Deleting it must remove it from
        // storage and hide the action bar.
        val (_, f) = save(file("顶层", 1), folder("F", 2, file("in1", 10, level = 1), file("in2", 11, level = 1)))
        documents(2)
        list.tapInRow(1, R.id.iv_file_more)
        click(R.id.tv_delete)
        confirm()
        waitFor { stored().none { it.title == "顶层" } }
        assertEquals(listOf("F"), list.titles())
        waitFor { !visible(R.id.ly_buttom_action) }

        // Inside F, row 0 is in2(11). Deleting it must leave only in1 in F's JSON.
        list.openRow(0)
        list.tapInRow(0, R.id.iv_file_more)
        click(R.id.tv_delete)
        confirm()
        waitFor { children(stored().single { it.id == f.id }).map { it.title } == listOf("in1") }
        assertEquals(listOf("in1"), list.titles())
    }

    @Test
    fun aChosenRecordIsRenamedAtTheTopAndTwoLevelsDown() {
        // 顶层 is renamed at the top level. deep sits two levels down (F, then G), and the final
        // check unwraps children twice to reach it.
        val (top, f) = save(file("顶层", 1), folder("F", 2, folder("G", 10, file("deep", 20, level = 2), level = 1)))
        documents(2)
        list.tapInRow(1, R.id.iv_file_more)
        click(R.id.tv_rename)
        enter("顶层2")
        waitFor { stored().single { it.id == top.id }.title == "顶层2" }

        list.openRow(0)
        list.openRow(0)
        list.tapInRow(0, R.id.iv_file_more)
        click(R.id.tv_rename)
        enter("deep2")
        waitFor { children(children(stored().single { it.id == f.id }).single()).single().title == "deep2" }
        assertEquals(listOf("deep2"), list.titles())
    }

    @Test
    fun theUsageSheetPlaysItsAnimation() {
        // The animation must already be running right after setup, with no looper time advanced.
        val sheet = Robolectric.buildActivity(JSSUsageDialogActivity::class.java).setup().get()
        assertTrue((sheet.findViewById<ImageView>(R.id.iv_usage_anim).drawable as AnimationDrawable).isRunning)
    }
}
