/*
 * Tests the search path. The fragment's search box starts JSSSearchActivity with a keyword extra.
 * The search screen lists matching records from every folder level and opens one. It keeps a typed
 * word across pause and resume, and lets results be chosen, shared, renamed and deleted even when
 * they live inside a folder's JSON. open() builds the activity from an intent and waits for the
 * given row count.
 */
package com.jf.scan.lightning.ui.mine

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.jf.scan.lightning.AppTestRunner
import com.jf.scan.lightning.R
import com.jf.scan.lightning.ui.home.JSSComplateActivity
import com.jf.scan.lightning.ui.freshFileProvider
import com.jf.scan.lightning.ui.idle
import com.jf.scan.lightning.ui.mine.Documents.children
import com.jf.scan.lightning.ui.mine.Documents.confirm
import com.jf.scan.lightning.ui.mine.Documents.enter
import com.jf.scan.lightning.ui.mine.Documents.file
import com.jf.scan.lightning.ui.mine.Documents.folder
import com.jf.scan.lightning.ui.mine.Documents.openRow
import com.jf.scan.lightning.ui.mine.Documents.save
import com.jf.scan.lightning.ui.mine.Documents.shared
import com.jf.scan.lightning.ui.mine.Documents.stored
import com.jf.scan.lightning.ui.mine.Documents.titles
import com.jf.scan.lightning.ui.mine.Documents.waitFor
import com.jf.scan.lightning.ui.tapInRow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(AppTestRunner::class)
class JSSSearchActivityTest {
    private lateinit var controller: ActivityController<JSSSearchActivity>
    private val search get() = controller.get()
    private val list get() = search.findViewById<RecyclerView>(R.id.rv_document)

    /**
     * Fires IME_ACTION_SEARCH, as the keyboard's search key does, after setting the text.
     */
    private fun EditText.searchFor(word: String) {
        setText(word)
        onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idle()
    }

    private fun open(intent: Intent, rows: Int) {
        controller = Robolectric.buildActivity(JSSSearchActivity::class.java, intent).setup()
        waitFor { list.titles().size == rows }
    }

    /**
     * Finds the row by title, since result order is not asserted. A missing title gives index -1.
     */
    private fun choose(title: String) = list.tapInRow(list.titles().indexOf(title), R.id.iv_file_more)

    private fun click(id: Int) {
        search.findViewById<View>(id).performClick()
        idle()
    }

    @Before
    fun sharesFromThisTestsFolder() = freshFileProvider()

    @Test
    fun aKeywordFindsRecordsOnAllThreeLevelsAndOpensOne() {
        // 合同 matches at the top, inside F, and inside G within F; 发票 must be left out. f is folder
        // F.
        val (_, f) = save(file("合同甲", 1), folder("F", 2, file("合同乙", 10, level = 1), folder("G", 11, file("合同丙", 20, level = 2), level = 1)), file("发票", 3))
        val tab = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The fragment is hosted only to use its search box, so no rows are awaited.
        tab.supportFragmentManager.beginTransaction().add(android.R.id.content, JSSMineDocumentFragment()).commitNow()
        tab.findViewById<View>(R.id.iv_search).performClick()
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.ly_search).visibility)
        tab.findViewById<EditText>(R.id.et_search_content).searchFor("合同")
        val intent = shadowOf(tab).nextStartedActivity
        assertEquals("合同", intent.getStringExtra("keyword"))

        open(intent, 3)
        assertEquals(setOf("合同甲", "合同乙", "合同丙"), list.titles().toSet())
        // 合同丙 sits two levels down, yet the detail intent must carry the id of the top-level
        // folder F.
        list.openRow(list.titles().indexOf("合同丙"))
        val detail = shadowOf(search).nextStartedActivity
        assertEquals(JSSComplateActivity::class.java.name, detail.component!!.className)
        assertEquals(f.id, detail.getIntExtra("id", 0))

        // a typed word stays the search when the screen comes back
        search.findViewById<EditText>(R.id.et_search_content).searchFor("乙")
        // After resuming, the test waits, then sleeps 200 ms and idles again, so a late reload
        // would still be caught before the final check.
        waitFor { list.titles() == listOf("合同乙") }
        controller.pause().resume()
        waitFor { list.titles() == listOf("合同乙") }
        Thread.sleep(200)
        idle()
        assertEquals(listOf("合同乙"), list.titles())
    }

    @Test
    fun resultsAreChosenSharedRenamedAndDeleted() {
        val (_, f) = save(file("合同甲", 1), folder("F", 2, file("合同乙", 10, level = 1), file("合同丙", 11, level = 1)))
        // Supplies the keyword straight in the intent, without the fragment.
        open(Intent().putExtra("keyword", "合同"), 3)
        choose("合同乙")
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.ly_buttom_action).visibility)
        click(R.id.tv_all_selector)
        assertEquals(View.GONE, search.findViewById<View>(R.id.tv_rename).visibility)
        click(R.id.tv_cancel)
        assertTrue(search.mAdapter.data.none { it.isChoose })

        choose("合同甲")
        choose("合同乙")
        click(R.id.tv_share)
        assertEquals(2, shared(shadowOf(search).nextStartedActivity).size)

        choose("合同乙")
        click(R.id.tv_rename)
        enter("合同丁")
        // The renamed record must keep its place ahead of 合同丙 in F's stored JSON.
        waitFor { children(stored().single { it.id == f.id }).map { it.title } == listOf("合同丁", "合同丙") }
        waitFor { "合同丁" in list.titles() }

        // Two records from different levels, one inside F and one at the top, are deleted in one
        // confirm.
        choose("合同丙")
        choose("合同甲")
        click(R.id.tv_delete)
        confirm()
        waitFor { children(stored().single { it.id == f.id }).map { it.title } == listOf("合同丁") }
        waitFor { stored().none { it.title == "合同甲" } }
        assertEquals(listOf("合同丁"), list.titles())
    }
}
