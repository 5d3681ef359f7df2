/*
 * Covers the picture restore screen. A successful run saves the restored picture as a record and
 * then allows renaming, while refused keys end in a failure tip with the progress dialog removed.
 * screen opens the activity with a single page in a Photo. Restoring runs off the main thread, so
 * each step polls with idle and 20 ms sleeps up to a deadline.
 */
package com.jf.scan.lightning.ui.home

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.widget.EditText
import android.widget.TextView
import com.jf.scan.lightning.AppTestRunner
import com.jf.scan.lightning.StubServerRule
import com.jf.scan.lightning.R
import com.jf.scan.lightning.dao.Photo
import com.jf.scan.lightning.repository.CameraRepositor
import com.jf.scan.lightning.dialog.JSSCommonTipDialog
import com.jf.scan.lightning.ui.idle
import com.jf.scan.lightning.ui.noise
import com.jf.scan.lightning.util.JSSMmkvUtil
import com.jf.scan.lightning.ui.picture
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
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
class JSSTensileActivityTest {
    @get:Rule
    val stub = StubServerRule()

    /**
     * Builds and starts the restore screen for one page with the title 旧照片.
     */
    private fun screen(page: String) = Robolectric.buildActivity(JSSTensileActivity::class.java,
        Intent().putExtra("photos", Photo(mutableListOf(page), "文档扫描", "旧照片", "", 0, 1L))).setup().get()

    @Test
    fun theRestoredPictureIsShownSavedAsARecordAndRenamed() {
        stub.giveKeys()
        val app = RuntimeEnvironment.getApplication()
        // over 100 KB: the compressed copy (half the size) is what is sent and restored
        val activity = screen(noise(File(app.cacheDir, "restore/a.png"), 1400, 300))
        val right = activity.findViewById<TextView>(R.id.tv_right)
        // tv_right starts the restore; after success the same button turns into rename.
        right.performClick()
        val repository = GlobalContext.get().get<CameraRepositor>()
        val until = System.currentTimeMillis() + 15_000
        // the button turns to 重命名 before the record's insert has landed
        while ((right.text.toString() != "重命名" || runBlocking { repository.getFileList() }.isEmpty())
            && System.currentTimeMillis() < until) {
            idle(); Thread.sleep(20)
        }
        assertEquals("重命名", right.text.toString())
        // The record's images field is a one-path JSON array, so trimming the brackets and quotes
        // leaves the path. A width of 700, half of 1400, shows the compressed copy was the one
        // restored.
        val restored = BitmapFactory.decodeFile(runBlocking { repository.getFileList() }.single().images!!.trim('[', ']', '"'))
        assertEquals(700, restored.width)

        Thread.sleep(600) // a second tap on the same view passes the double-tap guard after 500 ms
        right.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_content).setText("修复的照片")
        dialog.findViewById<TextView>(R.id.tv_sure).performClick()
        val renamed = System.currentTimeMillis() + 10_000
        // Polls up to ten seconds for the title to show the new name before checking the stored
        // record.
        while (activity.findViewById<TextView>(R.id.tv_title).text.toString() != "修复的照片" && System.currentTimeMillis() < renamed) {
            idle(); Thread.sleep(20)
        }
        assertEquals("修复的照片", runBlocking { repository.getFileList() }.single().title)
    }

    @Test
    fun refusedKeysCloseTheProgressDialogWithTheFailureTip() {
        stub.giveKeys()
        // Overriding the key after giveKeys makes the restore request refused.
        JSSMmkvUtil.set("baidu_ak", "someone-else")
        val activity = screen(picture(File(RuntimeEnvironment.getApplication().cacheDir, "restore/b.png"), 90, 50, Color.GREEN))
        activity.findViewById<TextView>(R.id.tv_right).performClick()
        val until = System.currentTimeMillis() + 15_000
        // Polls up to 15 seconds until the tip dialog replaces any earlier dialog.
        while (ShadowDialog.getLatestDialog() !is JSSCommonTipDialog && System.currentTimeMillis() < until) {
            idle(); Thread.sleep(20)
        }
        assertEquals("图片恢复失败", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content).text.toString())
        // The progress dialog fragment, tagged "JSSProgressDialog", must be removed after the
        // failure.
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("JSSProgressDialog"))
    }
}
