/*
 * Test helpers for the document screens. They build FileDaoBean records, store them through the
 * app's own JSSCameraViewModel taken from Koin, and read storage back through CameraRepositor. A
 * file record's images field holds a JSON list with one page path. A folder holds its whole child
 * list as JSON in fileDaoBeans, so only top-level beans get stored rows and ids. Tests call save
 * before any screen opens, because screens load their list when they are created. After each
 * asynchronous step they call waitFor, and they drive rows and dialogs with the RecyclerView and
 * ShadowDialog helpers.
 */
package com.jf.scan.lightning.ui.mine

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jf.scan.lightning.R
import com.jf.scan.lightning.adapter.JSSMineDocumentAdapter
import com.jf.scan.lightning.await
import com.jf.scan.lightning.dao.FileDaoBean
import com.jf.scan.lightning.repository.CameraRepositor
import com.jf.scan.lightning.ui.idle
import com.jf.scan.lightning.ui.picture
import com.jf.scan.lightning.vm.JSSCameraViewModel
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Records as the app keeps them, saved through its own view model. */
object Documents {
    /**
     * This is a getter, so picture() runs on every read; it is the default page of file().
     */
    val page: String get() = picture(File(RuntimeEnvironment.getApplication().filesDir, "scan/page.png"))

    /**
     * The record's images field becomes a one-element JSON array, for example ["<page path>"].
     * creatTime is the key the screens sort on when tests expect newest first.
     */
    fun file(title: String, time: Long, type: Int = 0, picture: String = page, level: Int = 0) = FileDaoBean().also {
        it.title = title; it.creatTime = time; it.type = type; it.level = level
        it.images = Gson().toJson(listOf(picture))
    }

    /**
     * The children are serialized in full and never saved on their own, so callers must set their
     * level and they carry no ids.
     */
    fun folder(title: String, time: Long, vararg children: FileDaoBean, level: Int = 0) = FileDaoBean().also {
        it.title = title; it.creatTime = time; it.isFolder = true; it.level = level
        it.fileDaoBeans = Gson().toJson(children.toList())
    }

    /**
     * Each bean is inserted in turn, and the assigned id is written back into it. The same beans
     * come back in argument order, so destructuring such as val (a, _) = save(x, y) picks records
     * by position.
     */
    fun save(vararg beans: FileDaoBean) = beans.map { bean ->
        val vm = GlobalContext.get().get<JSSCameraViewModel>()
        vm.insertFile(bean, "save_insert")
        // The status is awaited before id is read, so the id comes from this insert's reply. The
        // !! throws if no id has been published.
        vm.status.await()
        bean.id = vm.id.value!!.toInt()
        bean
    }

    /**
     * Reads the repository directly rather than the UI. runBlocking lets a waitFor predicate get
     * the list synchronously.
     */
    fun stored(): List<FileDaoBean> = runBlocking { GlobalContext.get().get<CameraRepositor>().getFileList() }

    /**
     * The anonymous TypeToken keeps the generic List<FileDaoBean> type that Gson needs. Nested
     * levels are reached by calling this again on a child.
     */
    fun children(bean: FileDaoBean): List<FileDaoBean> =
        Gson().fromJson(bean.fileDaoBeans, object : TypeToken<List<FileDaoBean>>() {}.type)

    /**
     * Checks the condition before idling, so a condition that already holds returns at once.
     * Otherwise it loops every 10 ms for up to 10 s and then fails with
     * IllegalStateException("timed out").
     */
    fun waitFor(what: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!what()) {
            check(System.currentTimeMillis() < until) { "timed out" }
            idle()
            Thread.sleep(10)
        }
    }

    /**
     * Throws ClassCastException for any other adapter. The titles come back in the adapter's
     * display order.
     */
    fun RecyclerView.titles() = (adapter as JSSMineDocumentAdapter).data.map { it.title }

    /** Lays the list out and taps row [row] itself. */
    fun RecyclerView.openRow(row: Int) {
        // View holders exist only for rows that have been laid out. The fixed 1080×4000 pass binds
        // the rows these tests click; an unbound row makes the !! below throw.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        idle()
    }

    /**
     * The tag must match the one the DialogFragment was shown with, and requireView throws if its
     * view is not created yet.
     */
    fun FragmentManager.dialogView(tag: String): View = (findFragmentByTag(tag) as DialogFragment).requireView()

    fun tap(dialog: View, id: Int) {
        dialog.findViewById<View>(id).performClick()
        idle()
    }

    /** Types into the edit dialog on top and confirms it. */
    fun enter(text: String) {
        // Assumes the newest shown dialog is the edit dialog with et_content and tv_sure.
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_content).setText(text)
        dialog.findViewById<TextView>(R.id.tv_sure).performClick()
        idle()
    }

    /**
     * Clicks tv_sure on the newest dialog, as the delete confirmations need.
     */
    fun confirm() {
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_sure).performClick()
        idle()
    }

    /**
     * Unwraps the intent nested under EXTRA_INTENT, as a chooser carries it, and returns its
     * EXTRA_STREAM Uri list; the size is the number of shared records. Either missing extra
     * throws.
     */
    fun shared(intent: Intent): List<*> =
        intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableArrayListExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!
}
