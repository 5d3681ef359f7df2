package com.jf.scan.lightning.ui.ssxscan

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.google.gson.Gson
import com.jf.scan.lightning.AppTestRunner
import com.jf.scan.lightning.StubServerRule
import com.jf.scan.lightning.config.JSSAppConfig
import com.jf.scan.lightning.util.JSSMmkvUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RecognizeTest {
    private val app get() = RuntimeEnvironment.getApplication()
    @get:Rule
    val stub = StubServerRule()

    private fun picture(text: String): String {
        val bitmap = Bitmap.createBitmap(900, 200, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        canvas.drawText(text, 40f, 130f, Paint().apply { color = Color.BLACK; textSize = 80f; isAntiAlias = true })
        val file = File(app.filesDir, "page.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }

    private fun init(): Boolean? {
        val result = LinkedBlockingQueue<Boolean>()
        JSSOcrUtilSup.initOcr(app, object : JSSOcrUtilSup.InitListener {
            override fun onResult(bo: Boolean?) { result.put(bo!!) }
        })
        return result.poll(10, TimeUnit.SECONDS)
    }

    private fun recognize(call: (String, JSSRecognizeService.ServiceListener) -> Unit, path: String): String {
        val answers = LinkedBlockingQueue<String>()
        call(path, object : JSSRecognizeService.ServiceListener {
            override fun onResult(result: String?) = answers.put(result)
        })
        return answers.poll(60, TimeUnit.SECONDS)!!
    }

    @Test
    fun printedTextComesBackAsThatTextOnceTheKeysGiveAToken() {
        stub.giveKeys()
        assertEquals(true, init())
        assertTrue(JSSAppConfig.hasGotToken())
        val path = picture("SCAN 2026")

        val general = Gson().fromJson(recognize({ p, l -> JSSRecognizeService.recGeneralBasic(app, p, l) }, path), Map::class.java)
        assertEquals("SCAN 2026", ((general["words_result"] as List<*>).single() as Map<*, *>)["words"])

        val doc = Gson().fromJson(recognize({ p, l -> JSSRecognizeService.recExampleDoc(app, p, l) }, path), Map::class.java)
        val word = ((doc["results"] as List<*>).single() as Map<*, *>)["words"] as Map<*, *>
        assertEquals("SCAN 2026", word["word"])
    }

    @Test
    fun withoutKeysOrWithRefusedKeysTheTokenInitFailsAndTheListenerStillHearsIt() {
        // no keys stored and none from the account service: the token init fails and says so
        assertEquals(false, init())
        assertFalse(JSSAppConfig.hasGotToken())
        JSSMmkvUtil.set("baidu_ak", "someone-else")
        JSSMmkvUtil.set("baidu_sk", "their-secret")
        assertEquals(false, init())
    }
}
