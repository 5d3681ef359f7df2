/*
 * Walks a saved record through its detail screen, one step after another: batch delete, an edit
 * round trip through the preview, sharing as one PDF, saving pages as pictures, and renaming. The
 * record is inserted through CameraRepositor first, and the screen is opened with its id and a
 * matching Photo. Each action is confirmed by the view model's status string and then by reading
 * the record back. The steps share one activity, so their order matters: later steps see the two
 * pages left after the delete, and the 600 ms sleeps let repeated taps on tv_share pass the
 * double-tap guard.
 */
package com.jf.scan.lightning.ui.home

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Environment
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.jf.scan.lightning.AppTestRunner
import com.jf.scan.lightning.R
import com.jf.scan.lightning.await
import com.jf.scan.lightning.dao.FileDaoBean
import com.jf.scan.lightning.dao.Photo
import com.jf.scan.lightning.repository.CameraRepositor
import com.jf.scan.lightning.ui.GalleryProvider
import com.jf.scan.lightning.ui.camera.JSSPhotoPreviewActivity
import com.jf.scan.lightning.ui.idle
import com.jf.scan.lightning.ui.picture
import com.jf.scan.lightning.ui.gallery
import com.jf.scan.lightning.ui.tapInRow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class JSSComplateActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val repository get() = GlobalContext.get().get<CameraRepositor>()

    /**
     * Reads a record by id and throws a null pointer exception if it is missing.
     */
    private fun record(id: Int) = runBlocking { repository.queryFile(id)!! }

    @Test
    fun pagesOfARecordDeleteEditShareAsPdfAndRename() {
        gallery()
        val paths = MutableList(3) { picture(File(app.cacheDir, "rec/p$it.png"), 80, 120, Color.BLUE) }
        // insertFile returns the new row id, which is converted to Int for the "id" extra and for
        // queryFile.
        val id = runBlocking {
            repository.insertFile(FileDaoBean().apply { title = "合同"; creatTime = 5L; images = Gson().toJson(paths) })
        }.toInt()
        val activity = Robolectric.buildActivity(JSSComplateActivity::class.java, Intent().putExtra("id", id)
            .putExtra("photos", Photo(ArrayList(paths), "文档扫描", "合同", "", 0, 5L))).setup().get()
        // Waits for the record to load before counting the rows.
        activity.mViewModel.fileBean.await()
        idle()
        assertEquals(3, activity.findViewById<RecyclerView>(R.id.ry_photo).adapter!!.itemCount)
        assertEquals(android.view.View.VISIBLE, activity.findViewById<TextView>(R.id.tv_add).visibility)

        // batch mode: choose page 1 and delete it
        activity.findViewById<TextView>(R.id.tv_right).performClick()
        // tv_right switched to batch mode; tapping the choose icon in row 0 selects one page.
        activity.findViewById<RecyclerView>(R.id.ry_photo_choose).tapInRow(0, R.id.iv_choose_state)
        assertEquals("已选择图片1张", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        activity.findViewById<TextView>(R.id.tv_delete).performClick()
        assertEquals("delete_iamge", activity.mViewModel.status.await())
        // The stored JSON drops the first path, and the button label goes back to 批量 after the
        // delete.
        assertEquals(Gson().toJson(paths.drop(1)), record(id).images)
        assertEquals("批量", activity.findViewById<TextView>(R.id.tv_right).text.toString())

        // edit round trip: the preview hands the pages back with 1009 and they are saved
        activity.findViewById<TextView>(R.id.tv_edit).performClick()
        val edit = shadowOf(activity).nextStartedActivityForResult
        assertTrue(edit.intent.getBooleanExtra("isEdit", false))
        val preview = Robolectric.buildActivity(JSSPhotoPreviewActivity::class.java, edit.intent).setup().get()
        preview.findViewById<LinearLayout>(R.id.ly_complte).performClick()
        // Opened with isEdit, the preview's complete button hands the pages back with code 1009
        // instead of saving them.
        assertEquals(1009, shadowOf(preview).resultCode)
        val returned = shadowOf(preview).resultIntent.getParcelableExtra<Photo>("photos")!!
        assertEquals(paths.drop(1), returned.paths)
        // a device parcels the extra: hand back a copy, with the pages reordered
        val back = Intent().putExtra("photos", Photo(ArrayList(returned.paths!!.reversed()), returned.type, returned.title, "", 0, 5L))
        shadowOf(activity).receiveResult(edit.intent, 1009, back)
        assertEquals("complate_update_images", activity.mViewModel.status.await())
        // The reversed order from the handed-back copy is what gets stored, so the screen saves
        // the order it receives.
        assertEquals(Gson().toJson(paths.drop(1).reversed()), record(id).images)

        // share as one PDF of the two pages
        activity.findViewById<TextView>(R.id.tv_share).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_share_pdf).performClick()
        idle()
        // The PDF is written to the 闪电扫描 folder on external storage; single() requires exactly one
        // .pdf file there.
        val pdf = File(Environment.getExternalStorageDirectory(), "闪电扫描").listFiles()!!.single { it.name.endsWith(".pdf") }
        // ISO-8859-1 maps each byte to one char, so the binary file can be searched as text. Two
        // /Type /Page entries mean one page per picture, and \b keeps /Pages from matching.
        val text = pdf.readText(Charsets.ISO_8859_1)
        assertTrue(text.startsWith("%PDF"))
        assertEquals(2, Regex("/Type\\s*/Page\\b").findAll(text).count())

        // save the pages as pictures, with a gallery that refuses to register them
        Thread.sleep(600)
        GalleryProvider.refuse = true
        activity.findViewById<TextView>(R.id.tv_share).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_share_image).performClick()
        idle()
        // Even with the gallery refusing, both pages are written as PNGs into the same folder and
        // the success toast is shown.
        assertEquals(2, pdf.parentFile!!.listFiles()!!.count { it.name.endsWith(".png") })
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())

        // rename (a second tap on the same view passes the double-tap guard after 500 ms)
        Thread.sleep(600)
        activity.findViewById<TextView>(R.id.tv_share).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_rename).performClick()
        val rename = ShadowDialog.getLatestDialog()
        rename.findViewById<EditText>(R.id.et_content).setText("租房合同")
        rename.findViewById<TextView>(R.id.tv_sure).performClick()
        assertEquals("complate_update_name", activity.mViewModel.status.await())
        assertEquals("租房合同", record(id).title)
        // The new name reaches both the stored record and the screen title.
        assertEquals("租房合同", activity.findViewById<TextView>(R.id.tv_title).text.toString())
    }
}
