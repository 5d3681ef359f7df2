/*
 * Checks what application start leaves behind in the test process. The application object is a
 * JSSMyApplication, and Koin can resolve the camera view model. The channel "official" is stored
 * under dst_chl, and a notification channel with id "zy" exists.
 */
package com.jf.scan.lightning.app

import android.app.NotificationManager
import android.content.Context
import com.jf.scan.lightning.AppTestRunner
import com.jf.scan.lightning.util.JSSMmkvUtil
import com.jf.scan.lightning.vm.JSSCameraViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment

@RunWith(AppTestRunner::class)
class JSSMyApplicationTest {

    @Test
    fun startInTheMainProcessStartsKoinSavesTheChannelAndMakesTheNotificationChannel() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is JSSMyApplication)
        assertNotNull(GlobalContext.get().get<JSSCameraViewModel>())
        assertEquals("official", JSSMmkvUtil.getString("dst_chl"))
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertNotNull(manager.getNotificationChannel("zy"))
    }
}
