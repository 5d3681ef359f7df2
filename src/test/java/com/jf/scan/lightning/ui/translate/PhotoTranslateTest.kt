/*
 * Robolectric test of photo translation from the album. It writes a 120x80 picture into the
 * gallery that GalleryProvider lists, opens the album from the translate screen for a result,
 * picks the first row and confirms. The album returns code 701, and that result is handed back to
 * the translate screen by hand. The test then polls for up to 20 seconds while the result still
 * shows the placeholder text, and expects the translated text to carry the picture's size.
 */
package com.jf.scan.lightning.ui.translate

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jf.scan.lightning.AppTestRunner
import com.jf.scan.lightning.StubServerRule
import com.jf.scan.lightning.R
import com.jf.scan.lightning.ui.GalleryProvider
import com.jf.scan.lightning.ui.idle
import com.jf.scan.lightning.ui.picture
import com.jf.scan.lightning.ui.gallery
import com.jf.scan.lightning.ui.tapInRow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoTranslateTest {
    private val app get() = RuntimeEnvironment.getApplication()
    @get:Rule
    val stub = StubServerRule()

    @Test
    fun aPictureChosenInTheAlbumComesBackTranslated() {
        stub.giveKeys()
        gallery()
        GalleryProvider.files.add(picture(File(app.cacheDir, "gallery/sign.png"), 120, 80))

        val screen = Robolectric.buildActivity(JSSCameraTranslateActivity::class.java).setup().get()
        screen.findViewById<TextView>(R.id.tv_album).performClick()
        // Robolectric does not launch started activities, so the album is built by hand from the
        // captured intent, and its result is passed back later with receiveResult.
        val start = shadowOf(screen).nextStartedActivityForResult
        val album = Robolectric.buildActivity(JSSPhotoAlbumActivity::class.java, start.intent).setup().get()
        assertFalse(album.loading!!.isShowing) // the loading dialog closes once the gallery is listed
        idle()
        album.findViewById<RecyclerView>(R.id.rv_photo_album).tapInRow(0, R.id.iv_choose_state)
        album.findViewById<TextView>(R.id.tv_next_step).performClick()
        idle()
        assertEquals(701, shadowOf(album).resultCode)

        // Feeds the album's code 701 and its result intent into the translate screen's
        // onActivityResult under the original request.
        shadowOf(screen).receiveResult(start.intent, 701, shadowOf(album).resultIntent)
        val result = screen.findViewById<TextView>(R.id.tv_translate_result)
        val until = System.currentTimeMillis() + 20_000
        while (result.text.toString() == "翻译中…" && System.currentTimeMillis() < until) { idle(); Thread.sleep(20) }
        // The 120x80 in the expected text is the size of the picture written into the gallery at
        // the start.
        assertEquals("替身译文（auto→zh）图片 120x80", result.text.toString())
    }
}
