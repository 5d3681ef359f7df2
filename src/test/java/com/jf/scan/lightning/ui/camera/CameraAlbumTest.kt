/*
 * Tests the camera screen with native graphics. A captured QR picture is decoded and sent to the
 * preview with its text. A retake started for a result returns the page with result code 601. The
 * album opened from the ID-card camera lists the gallery, caps the choice at two and hands copies
 * back with 701. shoot answers the capture intent by writing the picture into the file behind
 * EXTRA_OUTPUT, and gallery puts GalleryProvider in place of MediaStore.
 */
package com.jf.scan.lightning.ui.camera

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Color
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.jf.scan.lightning.AppTestRunner
import com.jf.scan.lightning.R
import com.jf.scan.lightning.dao.Photo
import com.jf.scan.lightning.ui.GalleryProvider
import com.jf.scan.lightning.ui.idle
import com.jf.scan.lightning.ui.picture
import com.jf.scan.lightning.ui.shoot
import com.jf.scan.lightning.ui.gallery
import com.jf.scan.lightning.ui.tapInRow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CameraAlbumTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun camera(intent: Intent) = Robolectric.buildActivity(JSSCameraNewActivity::class.java, intent).setup().get()

    @Test
    fun aQrPictureFromTheCameraGoesToThePreviewWithItsText() {
        val activity = camera(Intent().putExtra("contentType", 4))
        val matrix = QRCodeWriter().encode("https://example.org/scan", BarcodeFormat.QR_CODE, 200, 200)
        // Index it maps to column it % 200 and row it / 200, the row-major order setPixels reads.
        // For example, index 201 is column 1 of row 1.
        val pixels = IntArray(200 * 200) { if (matrix[it % 200, it / 200]) Color.BLACK else Color.WHITE }
        shoot(activity) { picture(it, 200, 200, pixels = pixels) }

        val preview = shadowOf(activity).nextStartedActivity
        assertEquals(JSSPhotoPreviewActivity::class.java.name, preview.component!!.className)
        assertEquals(4, preview.getIntExtra("contentType", -1))
        val photo = preview.getParcelableExtra<Photo>("photos")!!
        assertEquals("https://example.org/scan", photo.qrtext)
        assertTrue(File(photo.paths!!.single()).length() > 0)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aRetakeStartedForAResultHandsThePageBackWith601() {
        val activity = camera(Intent().putExtra("contentType", 0).putExtra("isagin", 1).putExtra("isSelectorqNumber", 1))
        // Setting a calling activity makes the camera run as started for a result, so the test can
        // read its result code and intent.
        shadowOf(activity).setCallingActivity(ComponentName(app, JSSPhotoPreviewActivity::class.java))
        shoot(activity)

        assertEquals(601, shadowOf(activity).resultCode)
        assertEquals(1, shadowOf(activity).resultIntent.getParcelableExtra<Photo>("photos")!!.paths!!.size)
    }

    @Test
    fun theAlbumAsksForStorageListsTheGalleryKeepsTheLimitAndCopiesTheChoice() {
        gallery()
        repeat(3) { GalleryProvider.files.add(picture(File(app.cacheDir, "gallery/p$it.png"))) }
        // This path has no file behind it. The provider lists it, but the album must leave it out,
        // which leaves three items.
        GalleryProvider.files.add("/nowhere/gone.jpg")

        // from the ID-card camera: front and back, so two at most
        val camera = camera(Intent().putExtra("contentType", 1).putExtra("cardType", "身份证"))
        camera.findViewById<TextView>(R.id.tv_album).performClick()
        val start = shadowOf(camera).nextStartedActivityForResult
        assertEquals(2, start.intent.getIntExtra("isSelectorqNumber", 0))
        val album = Robolectric.buildActivity(JSSPhotoAlbumActivity::class.java, start.intent).setup().get()
        idle()
        val list = album.findViewById<RecyclerView>(R.id.rv_photo_album)
        assertEquals(3, list.adapter!!.itemCount)
        (0..2).forEach { list.tapInRow(it, R.id.iv_choose_state) }
        assertEquals("已选择图片2张", album.findViewById<TextView>(R.id.tv_selector_number).text.toString())

        album.findViewById<TextView>(R.id.tv_next_step).performClick()
        idle()
        assertEquals(701, shadowOf(album).resultCode)
        val photo = shadowOf(album).resultIntent.getParcelableExtra<Photo>("photos")!!
        assertEquals(2, photo.paths!!.size)
        // The chosen pictures are copied under the app's external files directory, and each copy
        // is non-empty.
        assertTrue(photo.paths!!.all { it.startsWith(app.getExternalFilesDir(null)!!.path) && File(it).length() > 0 })

        // the camera hands the two pages on to the preview
        shadowOf(camera).receiveResult(start.intent, 701, shadowOf(album).resultIntent)
        // Feeding the album's result back to the camera with code 701 makes it start the preview
        // with the card type and the same paths.
        val preview = shadowOf(camera).nextStartedActivity
        assertEquals("身份证", preview.getStringExtra("cardType"))
        assertEquals(photo.paths, preview.getParcelableExtra<Photo>("photos")!!.paths)
    }
}
