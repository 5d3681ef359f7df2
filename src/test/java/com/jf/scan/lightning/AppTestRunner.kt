package com.jf.scan.lightning

import android.os.Looper
import androidx.lifecycle.LiveData
import com.jf.scan.lightning.api.JSSBaseRetrofitClient
import com.jf.scan.lightning.util.JSSMmkvUtil
import org.junit.rules.ExternalResource
import org.junit.runners.model.FrameworkMethod
import org.koin.core.context.stopKoin
import org.robolectric.DefaultTestLifecycle
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import java.io.RandomAccessFile
import java.lang.reflect.Method

/**
 * Runs a test the way the device hosts the app: the process is named after the package (as
 * Android's zygote names it, by overwriting argv, so /proc/self/cmdline reads the package name),
 * and what one app process keeps (Koin, the open database) ends with each test.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    companion object {
        init {
            nameProcess("com.jf.scan.lightning")
        }

        fun nameProcess(name: String) {
            val stat = java.io.File("/proc/self/stat").readText()
            val fields = stat.substring(stat.lastIndexOf(')') + 2).split(" ")
            val start = fields[45].toLong()
            val end = fields[46].toLong()
            val bytes = ByteArray((end - start).toInt())
            name.toByteArray().copyInto(bytes)
            RandomAccessFile("/proc/self/mem", "rw").use {
                it.seek(start)
                it.write(bytes)
            }
        }
    }

    override fun getTestLifecycleClass() = Lifecycle::class.java

    class Lifecycle : DefaultTestLifecycle() {
        override fun afterTest(method: Method) {
            stopKoin()
            val field = Class.forName("com.jf.scan.lightning.dao.JSSAppDatabase").getDeclaredField("instance")
            field.isAccessible = true
            field.set(null, null)
            com.jf.scan.lightning.download.DownloadManager.downloadManager = null
            super.afterTest(method)
        }
    }
}

/** Lets the main looper and the IO threads run until the LiveData has a value. */
fun <T> LiveData<T>.await(timeoutMs: Long = 10_000): T {
    val until = System.currentTimeMillis() + timeoutMs
    while (value == null && System.currentTimeMillis() < until) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    return value ?: throw AssertionError("no value within $timeoutMs ms")
}

/** The local stand-in server, up for each test, with the app's hosts pointed at it. */
class StubServerRule : ExternalResource() {
    lateinit var server: StubServer

    override fun before() {
        server = StubServer.start(0)
        System.setProperty(JSSBaseRetrofitClient.HOST_PROPERTY, server.baseUrl())
    }

    override fun after() {
        System.clearProperty(JSSBaseRetrofitClient.HOST_PROPERTY)
        server.stop()
    }

    /** Stores the AK/SK that the stand-in's token service accepts. */
    fun giveKeys() {
        JSSMmkvUtil.set("baidu_ak", AK)
        JSSMmkvUtil.set("baidu_sk", SK)
    }

    companion object {
        // stubs/server/data/baidu.json
        const val AK = "stubAk7Qx2Lm9Rt4Vw"
        const val SK = "stubSk3Hn8Pz5Kc1Yd6Fg0Bj"
    }
}
