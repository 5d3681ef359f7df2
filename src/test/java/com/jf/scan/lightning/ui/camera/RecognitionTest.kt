/*
 * Exercises the recognition paths that start from the preview screen. Text extraction and document
 * analysis fill the identify dialog, while vehicle certificate, car model, business licence and
 * seal recognition open JSSAllPhotoResultActivity for a result. The contentType extra, set
 * directly by preview or by a home tile via fromTile, decides which path runs. Recognition
 * finishes on other threads, so waitFor polls the main looper until a condition yields a value.
 * Keys are given to the stub rule before each test; the refusal test then overwrites "baidu_ak" so
 * requests fail.
 */
package com.jf.scan.lightning.ui.camera

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jf.scan.lightning.AppTestRunner
import com.jf.scan.lightning.StubServerRule
import com.jf.scan.lightning.bean.BusinessLicenseResponse
import com.jf.scan.lightning.R
import com.jf.scan.lightning.await
import com.jf.scan.lightning.dao.Photo
import com.jf.scan.lightning.dialog.JSSEditContentDialog
import com.jf.scan.lightning.dialog.JSSIdentifyTextDialog
import com.jf.scan.lightning.repository.CameraRepositor
import com.jf.scan.lightning.ui.homeTab
import com.jf.scan.lightning.ui.idle
import com.jf.scan.lightning.ui.noise
import com.jf.scan.lightning.ui.picture
import com.jf.scan.lightning.ui.shoot
import com.jf.scan.lightning.util.JSSMmkvUtil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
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
class RecognitionTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The rule wraps every test. start() calls giveKeys on it first, so each test begins with keys
     * in place.
     */
    @get:Rule
    val stub = StubServerRule()

    @Before
    fun start() {
        stub.giveKeys()
    }

    /**
     * Draws black 80 px text with its baseline at y 130 on a white 900 by 200 canvas, then writes
     * it as a PNG at quality 100 under filesDir. It returns the path, which serves as a page for
     * text recognition.
     */
    private fun printed(text: String, name: String): String {
        val bitmap = Bitmap.createBitmap(900, 200, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply {
            drawColor(Color.WHITE)
            drawText(text, 40f, 130f, Paint().apply { color = Color.BLACK; textSize = 80f; isAntiAlias = true })
        }
        val file = File(app.filesDir, "$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }

    /**
     * Opens the preview with all given pages in one Photo and the chosen contentType. It idles
     * once so the screen's start-up posts have run before the test acts.
     */
    private fun preview(contentType: Int, vararg pages: String) = Robolectric.buildActivity(JSSPhotoPreviewActivity::class.java,
        Intent().putExtra("photos", Photo(pages.toMutableList(), "文字提取", "文字提取1", "", 0, 1L)).putExtra("contentType", contentType))
        .setup().get().also { idle() }

    /**
     * Returns the first non-null result of what, idling and sleeping 50 ms between tries. After 90
     * seconds it throws AssertionError, so a stalled background call fails the test instead of
     * hanging it.
     */
    private fun <T> waitFor(what: () -> T?): T {
        val until = System.currentTimeMillis() + 90_000
        while (System.currentTimeMillis() < until) {
            idle()
            what()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    /**
     * Yields null while the latest dialog is some other kind, such as the progress dialog, or is a
     * hidden identify dialog, so waiting continues until the identify dialog is on screen.
     */
    private fun identifyDialog() = waitFor { (ShadowDialog.getLatestDialog() as? JSSIdentifyTextDialog)?.takeIf { it.isShowing } }

    @Test
    fun textExtractionReadsEveryPageIntoTheDialogCopiesAndSavesARecord() {
        val activity = preview(3, printed("SCAN 2026", "one"), printed("HELLO WORLD", "two"))
        activity.findViewById<LinearLayout>(R.id.ly_complte).performClick()
        val dialog = identifyDialog()
        // dialogGX wraps the progress dialog, which must be closed once results show; a null inner
        // dialog also passes.
        assertTrue(activity.dialogGX!!.dialog?.isShowing != true)
        // Pages may be read in any order, so the dialog's lines are compared as a set, with one
        // line per page.
        assertEquals(setOf("SCAN 2026", "HELLO WORLD"), dialog.findViewById<TextView>(R.id.tv_content).text.split("\n").toSet())

        dialog.findViewById<TextView>(R.id.tv_copy).performClick()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text
        assertEquals(dialog.findViewById<TextView>(R.id.tv_content).text.toString(), clip.toString())

        dialog.findViewById<TextView>(R.id.tv_save).performClick()
        assertEquals("save_insert", activity.mViewModel.status.await())
        idle()
        // Saving from the dialog sets result code 999 and finishes the preview. The stored
        // record's type equals the contentType 3 the preview was opened with.
        assertEquals(999, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
        val record = runBlocking { GlobalContext.get().get<CameraRepositor>().queryFile(activity.mViewModel.id.value!!.toInt())!! }
        assertEquals(3, record.type)
    }

    @Test
    fun documentAnalysisReadsThePageIntoTheDialog() {
        val activity = preview(4, printed("SCAN 2026", "doc"))
        JSSPhotoPreviewEventListener(activity).onEventClick()
        // The expected text is the line read from the page followed by a space and a newline.
        assertEquals("SCAN 2026 \n", identifyDialog().findViewById<TextView>(R.id.tv_content).text.toString())
    }

    /** Taps 下一步/完成 (or runs [start]) and returns the result screen it opens, after checking the request. */
    private fun resultScreen(activity: JSSPhotoPreviewActivity, start: () -> Unit = { activity.findViewById<LinearLayout>(R.id.ly_complte).performClick() }): Intent {
        start()
        // This stays null until the start has happened, which makes it usable as a waitFor
        // condition.
        val started = waitFor { shadowOf(activity).nextStartedActivityForResult }
        assertEquals(JSSAllPhotoResultActivity::class.java.name, started.intent.component!!.className)
        // 777 is the request code for the results screen. The intent must carry the first page's
        // path as "image", and the progress dialog must already be closed.
        assertEquals(777, started.requestCode)
        assertTrue(activity.dialogGX!!.dialog?.isShowing != true)
        assertEquals(activity.photos!!.paths!![0], started.intent.getStringExtra("image"))
        return started.intent
    }

    private fun page() = picture(File(app.filesDir, "cloud/page.png"), 200, 120, Color.BLUE)

    /** The home tile, the camera it opens, one picture taken there and the preview it hands on to. */
    private fun fromTile(tile: Int): JSSPhotoPreviewActivity {
        val home = homeTab()
        home.findViewById<ImageView>(tile).performClick()
        // The camera is built from the intent the tile started, so it receives the tile's extras,
        // contentType among them.
        val camera = Robolectric.buildActivity(JSSCameraNewActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        shoot(camera) { picture(it, 200, 120, Color.BLUE) }
        val preview = shadowOf(camera).nextStartedActivity
        // the plain starts so far also wait in the queue of starts for a result
        while (shadowOf(camera).nextStartedActivityForResult != null) Unit
        return Robolectric.buildActivity(JSSPhotoPreviewActivity::class.java, preview).setup().get().also { idle() }
    }

    @Test
    fun vehicleCertificateFromItsTileShowsEachFieldAndSavingThereClosesThePreviewWith999() {
        val activity = fromTile(R.id.ll_home_hgz)
        val intent = resultScreen(activity)
        // typeResult 4 selects the vehicle certificate layout on the results screen.
        assertEquals(4, intent.getIntExtra("typeResult", -1))
        val screen = Robolectric.buildActivity(JSSAllPhotoResultActivity::class.java, intent).setup().get()
        val lines = screen.findViewById<TextView>(R.id.tv_result_text).text.lines()
        // Five lines are expected, one for each certificate field.
        assertEquals(5, lines.size)
        assertTrue(lines.contains("车辆型号：替身车辆型号 图片 200x120"))
        screen.findViewById<TextView>(R.id.tv_save).performClick()
        assertEquals(778, shadowOf(screen).resultCode)
        // Returning 778 to the preview makes it set 999 and finish, the same outcome as saving
        // from the text dialog.
        shadowOf(activity).receiveResult(intent, 778, null)
        idle()
        assertEquals(999, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun carModelFromItsTileShowsNameYearAndColour() {
        val intent = resultScreen(fromTile(R.id.ll_home_cxsb))
        assertEquals(2, intent.getIntExtra("typeResult", -1))
        val screen = Robolectric.buildActivity(JSSAllPhotoResultActivity::class.java, intent).setup().get()
        assertEquals("车型：替身车型 图片 200x120\n年款：无年份信息\n颜色：替身颜色", screen.findViewById<TextView>(R.id.tv_result_text).text.toString())
    }

    @Test
    fun businessLicenceAndThenTheSealOpenTheirResults() {
        val activity = preview(3, page())
        // With contentType 3, the listener sends the page to business licence recognition, which
        // is typeResult 1.
        val intent = resultScreen(activity) { CloudRecognizeEventListener(activity).onEventClick() }
        assertEquals(1, intent.getIntExtra("typeResult", -1))
        @Suppress("UNCHECKED_CAST")
        val words = intent.getSerializableExtra("businessLicenseResult") as Map<String, BusinessLicenseResponse.Words>
        assertEquals("替身单位名称 图片 200x120", words["单位名称"]!!.words)

        // the result dialog's seal action (code 8) sends the same picture to seal recognition
        val seal = resultScreen(activity) {
            // The code passed to showIdentifyTextDialog picks the action that the dialog's tv_sure
            // button runs.
            activity.showIdentifyTextDialog(8)
            identifyDialog().findViewById<TextView>(R.id.tv_sure).performClick()
        }
        assertEquals(3, seal.getIntExtra("typeResult", -1))
        val screen = Robolectric.buildActivity(JSSAllPhotoResultActivity::class.java, seal).setup().get()
        assertEquals("印章：替身印章 图片 200x120", screen.findViewById<TextView>(R.id.tv_result_text).text.toString())

        // 立即验证 opens the dialog with code 1, whose action recognises the licence
        assertEquals(1, resultScreen(activity) {
            activity.showIdentifyTextDialog(1)
            identifyDialog().findViewById<TextView>(R.id.tv_sure).performClick()
        }.getIntExtra("typeResult", -1))
    }

    @Test
    fun aPhotoOver100KbIsSentCompressed() {
        // A 1400 by 300 noise picture is over 100 KB. The expected text carries 700x150, half of
        // each side, which shows the compressed copy was the one sent; contentType 8 gives the car
        // model result.
        val big = noise(File(app.filesDir, "big.png"), 1400, 300)
        val screen = Robolectric.buildActivity(JSSAllPhotoResultActivity::class.java, resultScreen(preview(8, big))).setup().get()
        assertTrue(screen.findViewById<TextView>(R.id.tv_result_text).text.startsWith("车型：替身车型 图片 700x150"))
    }

    @Test
    fun editingTheRecognisedTextKeepsItForCopy() {
        val activity = preview(4, printed("SCAN 2026", "doc"))
        JSSPhotoPreviewEventListener(activity).onEventClick()
        val dialog = identifyDialog()
        // On the identify dialog, tv_cancel opens JSSEditContentDialog. Confirming the edit writes
        // the new text back into identifyText, which copy then reads.
        dialog.findViewById<TextView>(R.id.tv_cancel).performClick()
        val edit = ShadowDialog.getLatestDialog() as JSSEditContentDialog
        edit.findViewById<EditText>(R.id.et_content).setText("SCAN 2027")
        edit.findViewById<TextView>(R.id.tv_sure).performClick()
        assertTrue(!edit.isShowing)
        dialog.findViewById<TextView>(R.id.tv_copy).performClick()
        assertEquals("SCAN 2027", (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString())
        assertEquals(listOf("SCAN 2027"), activity.identifyText!!.map { it.words })
    }

    @Test
    fun refusedKeysCloseTheProgressDialogAndNothingOpens() {
        // Overwriting the key given in start() makes requests refused. Both contentType 3 and 7
        // are checked, each with a fresh preview.
        JSSMmkvUtil.set("baidu_ak", "someone-else")
        for (type in listOf(3, 7)) {
            val activity = preview(type, page())
            // The count of dialogs shown before the click lets the wait spot the new dialog that
            // failure brings up.
            val shown = ShadowDialog.getShownDialogs().size
            activity.findViewById<LinearLayout>(R.id.ly_complte).performClick()
            // Waits until a new dialog has appeared and the progress fragment is no longer added.
            // After that, no screen may have started and no identify dialog may be showing.
            waitFor { activity.takeIf { ShadowDialog.getShownDialogs().size > shown && !it.dialogGX!!.isAdded } }
            assertEquals(null, shadowOf(activity).nextStartedActivity)
            assertTrue(ShadowDialog.getLatestDialog() !is JSSIdentifyTextDialog)
        }
    }
}
