/*
 * Checks that the home tab's tiles start the right screens with the right extras, and that the
 * restore tile's camera result leads on to the restore screen. tap clicks a view and returns the
 * plain start it caused, so each assertion reads the intent that one tile produced. Both tests
 * check the "isFirst" flag in JSSMmkvUtil: it is true after the document tile and false after the
 * restore flow.
 */
package com.jf.scan.lightning.ui.home

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.jf.scan.lightning.AppTestRunner
import com.jf.scan.lightning.R
import com.jf.scan.lightning.dao.Photo
import com.jf.scan.lightning.ui.camera.JSSCameraNewActivity
import com.jf.scan.lightning.ui.homeTab
import com.jf.scan.lightning.ui.tapInRow
import com.jf.scan.lightning.ui.translate.JSSCameraTranslateActivity
import com.jf.scan.lightning.util.JSSMmkvUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class JSSHomeFragmentTest {

    /**
     * If the click starts nothing, nextStartedActivity gives null and the caller's use of the
     * intent fails.
     */
    private fun Activity.tap(id: Int): Intent {
        findViewById<ImageView>(id).performClick()
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun theTilesOpenTheirScreensWithTheirTypes() {
        val activity = homeTab()
        assertEquals(3, activity.tap(R.id.ll_home_wztq).getIntExtra("contentType", -1))
        assertEquals(4, activity.tap(R.id.ll_home_qr).getIntExtra("contentType", -1))
        val document = activity.tap(R.id.ll_home_document)
        assertEquals(JSSCameraNewActivity::class.java.name, document.component!!.className)
        assertEquals(0, document.getIntExtra("contentType", -1))
        assertTrue(JSSMmkvUtil.getBoolean("isFirst"))
        assertEquals(JSSCameraTranslateActivity::class.java.name, activity.tap(R.id.tv_pzfy).component!!.className)
        // The settings target is checked by its class name string.
        assertEquals("com.jf.scan.lightning.ui.mine.JSSProtectActivity", activity.tap(R.id.iv_setting).component!!.className)
        assertEquals(JSSPhotoFormatListActivity::class.java.name, activity.tap(R.id.ll_home_format).component!!.className)

        val cards = activity.findViewById<RecyclerView>(R.id.ry_child_function)
        // There are nine function cards; the one at index 3 opens with contentType 1 and the
        // cardType 户口本(双拼).
        assertEquals(9, cards.adapter!!.itemCount)
        cards.tapInRow(3, R.id.iv_card_bg)
        val card = shadowOf(activity).nextStartedActivity
        assertEquals(1, card.getIntExtra("contentType", -1))
        assertEquals("户口本(双拼)", card.getStringExtra("cardType"))
    }

    @Test
    fun theRestoreTileTakesAPictureAndTheReturnedPageOpensTheRestoreScreen() {
        val activity = homeTab()
        activity.findViewById<ImageView>(R.id.ll_home_tensile).performClick()
        // The restore tile starts the camera for a result rather than with a plain start.
        val start = shadowOf(activity).nextStartedActivityForResult
        assertEquals(JSSCameraNewActivity::class.java.name, start.intent.component!!.className)

        val photo = Photo(mutableListOf("/pages/a.jpg"), "文档扫描", "文档扫描1", "", 0, 1L)
        // Answering with 701 and a Photo makes the home screen open JSSTensileActivity with the
        // same page paths.
        shadowOf(activity).receiveResult(start.intent, 701, Intent().putExtra("photos", photo))
        val tensile = shadowOf(activity).nextStartedActivity
        assertEquals(JSSTensileActivity::class.java.name, tensile.component!!.className)
        assertEquals(listOf("/pages/a.jpg"), tensile.getParcelableExtra<Photo>("photos")!!.paths)
        assertFalse(JSSMmkvUtil.getBoolean("isFirst"))
    }
}
