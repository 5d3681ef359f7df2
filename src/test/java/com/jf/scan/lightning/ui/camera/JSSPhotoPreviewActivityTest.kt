/*
 * Drives the photo preview screen under Robolectric using three generated pages. It checks the
 * "n/m" counter as the next and delete buttons move through the pages, then applies a text
 * watermark through its dialog and saves the result as a file record. The watermark is drawn off
 * the main thread, so the test polls until the marked paths differ from their sources before it
 * reads any pixels. The save is confirmed first by the view model's status and then by reading the
 * record back from the repository in Koin's global context.
 */
package com.jf.scan.lightning.ui.camera

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.jf.scan.lightning.AppTestRunner
import com.jf.scan.lightning.R
import com.jf.scan.lightning.await
import com.jf.scan.lightning.dao.Photo
import com.jf.scan.lightning.repository.CameraRepositor
import com.jf.scan.lightning.ui.idle
import com.jf.scan.lightning.ui.picture
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class JSSPhotoPreviewActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Builds n white 200 by 120 pages named p0, p1 and so on under cacheDir/pages. They must be
     * white because the watermark check later looks for any pixel that is not white.
     */
    private fun pages(n: Int) = MutableList(n) { picture(File(app.cacheDir, "pages/p$it.png"), 200, 120, Color.WHITE) }

    @Test
    fun pagesCountDeleteWatermarkAndSaveAsAFileRecord() {
        val photo = Photo(pages(3), "文档扫描", "文档扫描1", "", 0, 1L)
        val activity = Robolectric.buildActivity(JSSPhotoPreviewActivity::class.java,
            Intent().putExtra("photos", photo).putExtra("contentType", 0)).setup().get()
        idle()
        val number = activity.findViewById<TextView>(R.id.tv_photo_number)
        assertEquals("1/3", number.text.toString())
        activity.findViewById<ImageView>(R.id.iv_next_photo).performClick()
        assertEquals("2/3", number.text.toString())

        // deleting page 2 shows the page after it, now the last of two
        activity.findViewById<ImageView>(R.id.iv_delete).performClick()
        idle()
        assertEquals(2, activity.photos!!.paths!!.size)
        assertEquals("2/2", number.text.toString())

        activity.findViewById<TextView>(R.id.tv_wate_matermark).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_content).setText("仅供核验")
        dialog.findViewById<TextView>(R.id.tv_sure).performClick()
        val until = System.currentTimeMillis() + 10_000
        // Polls for up to ten seconds while any marked path still equals the page path at the same
        // index. It idles and sleeps 20 ms between checks so the background watermark work can
        // land.
        while (activity.marketPhotos!!.paths!!.zip(activity.photos!!.paths!!).any { it.first == it.second } && System.currentTimeMillis() < until) {
            idle(); Thread.sleep(20)
        }
        val marked = activity.marketPhotos!!.paths!!
        marked.forEachIndexed { i, path ->
            assertNotEquals(activity.photos!!.paths!![i], path)
            val bitmap = BitmapFactory.decodeFile(path)
            // Scans pixels until one differs from white, so a page counts as marked only if the
            // watermark drew something on it.
            assertTrue((0 until bitmap.width).any { x -> (0 until bitmap.height).any { y -> bitmap.getPixel(x, y) != Color.WHITE } })
        }

        activity.findViewById<LinearLayout>(R.id.ly_complte).performClick()
        assertEquals("save_insert", activity.mViewModel.status.await())
        idle()
        assertTrue(activity.isFinishing)
        val record = runBlocking { GlobalContext.get().get<CameraRepositor>().queryFile(activity.mViewModel.id.value!!.toInt())!! }
        assertEquals("文档扫描1", record.title)
        // The record holds the watermarked paths, not the originals, stored as a Gson JSON array.
        assertEquals(Gson().toJson(marked), record.images)
    }
}
