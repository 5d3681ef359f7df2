/*
 * Follows a gallery PNG through format conversion. The album list shows what GalleryProvider
 * offers, and tapping a row opens the conversion screen with the source format. The user names the
 * file and picks JPG, and conversion starts the save screen, which stores a record of type 5.
 * GalleryProvider's refuse flag and files list are static, so refuse is reset to false before a
 * file is added. Conversion runs on a worker thread, so the test polls until the save screen has
 * started and the conversion screen is finishing.
 */
package com.jf.scan.lightning.ui.home

import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jf.scan.lightning.AppTestRunner
import com.jf.scan.lightning.StubServerRule
import com.jf.scan.lightning.R
import com.jf.scan.lightning.await
import com.jf.scan.lightning.dao.Photo
import com.jf.scan.lightning.repository.CameraRepositor
import com.jf.scan.lightning.ui.GalleryProvider
import com.jf.scan.lightning.ui.idle
import com.jf.scan.lightning.ui.picture
import com.jf.scan.lightning.ui.gallery
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FormatConversionTest {
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun aGalleryPngIsConvertedToJpgThroughBosAndSavedAsARecord() {
        val app = RuntimeEnvironment.getApplication()
        gallery()
        GalleryProvider.refuse = true // a gallery that answers nothing lists nothing
        // With refuse set, the list screen must build an empty adapter rather than fail.
        assertEquals(0, Robolectric.buildActivity(JSSPhotoFormatListActivity::class.java).setup().get()
            .also { idle() }.findViewById<RecyclerView>(R.id.rv_photo_album).adapter!!.itemCount)
        GalleryProvider.refuse = false
        // the cache folder's name holds a dot, as app folders on a device do
        GalleryProvider.files.add(picture(File(app.cacheDir, "my.gallery/p0.png"), 80, 50, Color.BLUE))

        val list = Robolectric.buildActivity(JSSPhotoFormatListActivity::class.java).setup().get()
        idle()
        val rows = list.findViewById<RecyclerView>(R.id.rv_photo_album)
        assertEquals(1, rows.adapter!!.itemCount)
        // Every cursor the provider handed out must be closed once listing is done.
        assertTrue(GalleryProvider.cursors.all { it.isClosed })
        // RecyclerView creates view holders only after measure and layout, so the list is laid out
        // at 1080 by 2000 before row 0 is fetched.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 1080, 2000)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val open = shadowOf(list).nextStartedActivity
        assertEquals("png", open.getStringExtra("format"))
        // Choosing a picture also finishes the list screen.
        assertTrue(list.isFinishing)

        val activity = Robolectric.buildActivity(JSSFormatConversionActivity::class.java, open).setup().get()
        assertEquals("png", activity.findViewById<TextView>(R.id.tv_format).text.toString())
        activity.findViewById<View>(R.id.ly_name).performClick()
        val nameDialog = ShadowDialog.getLatestDialog()
        nameDialog.findViewById<EditText>(R.id.et_content).setText("蓝图")
        nameDialog.findViewById<View>(R.id.tv_sure).performClick()
        activity.findViewById<View>(R.id.ly_format).performClick()
        val formatDialog = ShadowDialog.getLatestDialog()
        // The format dialog hides the source format, PNG here, so only other targets can be
        // chosen.
        assertEquals(View.GONE, formatDialog.findViewById<View>(R.id.tv_png).visibility)
        formatDialog.findViewById<View>(R.id.tv_jpg).performClick()
        activity.findViewById<View>(R.id.tv_conversion).performClick()

        val until = System.currentTimeMillis() + 30_000
        // the worker thread starts the save screen, then finishes this one
        while ((shadowOf(activity).peekNextStartedActivity() == null || !activity.isFinishing) && System.currentTimeMillis() < until) {
            idle(); Thread.sleep(20)
        }
        val save = shadowOf(activity).nextStartedActivity
        assertEquals(JSSScanSaveActivity::class.java.name, save.component!!.className)
        assertEquals(5, save.getIntExtra("contentType", 0))
        val photo = save.getParcelableExtra<Photo>("photos")!!
        assertEquals("蓝图", photo.title)
        val converted = File(photo.paths!![0])
        assertEquals(0xFF.toByte(), converted.readBytes()[0]) // a JPEG starts FF D8
        // A width of 80 shows the converted picture keeps the source picture's size.
        assertEquals(80, BitmapFactory.decodeFile(converted.path).width)
        assertTrue(activity.isFinishing)

        val saved = Robolectric.buildActivity(JSSScanSaveActivity::class.java, save).setup().get()
        saved.findViewById<View>(R.id.tv_save).performClick()
        assertEquals("save_insert", saved.mViewModel.status.await())
        // single() also proves that saving created exactly one record.
        val record = runBlocking { GlobalContext.get().get<CameraRepositor>().getFileList() }.single()
        assertEquals(5, record.type)
        assertEquals("蓝图", record.title)
        assertTrue(saved.isFinishing)
    }
}
