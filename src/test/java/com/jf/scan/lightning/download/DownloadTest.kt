/*
 * Tests the download code end to end over HTTP. DownloadHelper saves a ring file and then reports
 * it as already there. DownloadManager pauses a task at its first progress report and resumes it
 * from its stored row after the manager is rebuilt. Cancel removes the row and both files, and a
 * temp file that already holds the stored total becomes the final file. A duplicate task added
 * while the first is queued runs only once. Listener records callback names and sizes, and its
 * latch opens on the first ending callback: pause, completed, already, error or cancel.
 */
package com.jf.scan.lightning.download

import android.os.Environment
import com.sun.net.httpserver.HttpServer
import com.jf.scan.lightning.AppTestRunner
import com.jf.scan.lightning.StubServerRule
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

@RunWith(AppTestRunner::class)
class DownloadTest {
    @get:Rule
    val stub = StubServerRule()
    private val server get() = stub.server
    /**
     * Walks up from the working directory to the first ancestor holding stubs/server/data/files.
     * That folder holds the stub server's copies, used to compare downloaded bytes.
     */
    private val serverFiles = generateSequence(File("").absoluteFile) { it.parentFile }
        .map { File(it, "stubs/server/data/files") }.first { it.isDirectory }

    /** Records the callbacks; pauses or cancels the task at its first progress report when asked. */
    private class Listener(val onFirstProgress: ((DownloadTask) -> Unit)? = null) : IDownloadTaskListener {
        val events = CopyOnWriteArrayList<String>()
        val progress = CopyOnWriteArrayList<Long>()
        val ended = CountDownLatch(1)
        override fun onPrepare(task: DownloadTask) { events.add("prepare") }
        override fun onStart(task: DownloadTask) { events.add("start") }
        override fun onDownloading(task: DownloadTask) {
            // The hook runs before the first size is recorded, so pause or cancel acts at the very
            // first progress report.
            if (progress.isEmpty()) onFirstProgress?.invoke(task)
            progress.add(task.completedSize)
        }
        override fun onPause(task: DownloadTask) { events.add("pause"); ended.countDown() }
        override fun onCompleted(task: DownloadTask) { events.add("completed"); ended.countDown() }
        override fun onAlreadyDownload() { events.add("already"); ended.countDown() }
        override fun onError(task: DownloadTask, error: Int) { events.add("error"); ended.countDown() }
        override fun onCancel(task: DownloadTask) { events.add("cancel"); ended.countDown() }
        fun await() = assertTrue(ended.await(20, TimeUnit.SECONDS))
    }

    private fun apkTask(): DownloadTask = DownloadHelper.getDownloadTask(server.baseUrl() + "files/app-update.apk").apply {
        // 2 * 1024 = 2048 on every apk task. The pause tests expect the first progress report to
        // arrive while part of the file is still to come.
        UPDATE_SIZE = 2 * 1024
    }

    @Test
    fun aRingDownloadsToItsFileAndIsThenAlreadyThere() {
        val url = server.baseUrl() + "files/ring1.aac"
        val listener = Listener()
        DownloadHelper.downloadAudioUrl(url, listener)
        listener.await()
        assertEquals(listOf("prepare", "start", "completed"), listener.events)
        val saved = File(DownloadHelper.getRingSavePath(url))
        assertTrue(saved.path.startsWith(Environment.getExternalStorageDirectory().path + "/callshow/Ring/"))
        assertArrayEquals(File(serverFiles, "ring1.aac").readBytes(), saved.readBytes())

        val again = Listener()
        // A second call for a saved url returns null and reports only onAlreadyDownload, with no
        // prepare or start.
        assertNull(DownloadHelper.downloadAudioUrl(url, again))
        assertEquals(listOf("already"), again.events)
    }

    @Test
    fun aPausedDownloadResumesFromItsDatabaseRowAfterARestart() {
        val task = apkTask()
        val manager = DownloadManager.getInstance(RuntimeEnvironment.getApplication())
        val listener = Listener { manager.pause(it) }
        manager.addDownloadTask(task, listener)
        listener.await()
        assertEquals("pause", listener.events.last())
        // The row keeps the paused state and a partial size: at least one byte and less than the
        // full file.
        val row = manager.downloadInfoDao.find(task.id)
        assertEquals(DownloadStatus.DOWNLOAD_STATUS_PAUSE, row.downloadStatus)
        assertTrue(row.completedSize in 1 until File(serverFiles, "app-update.apk").length())

        // a new process: the manager is rebuilt and the task comes back from its row
        DownloadManager.downloadManager = null
        val resumed = DownloadManager.getInstance(RuntimeEnvironment.getApplication()).resume(task.id)!!
        val done = File(task.saveDirPath + task.fileName)
        val until = System.currentTimeMillis() + 20_000
        // Nothing listens to the resumed task, so the test polls every 20 ms for the final file,
        // for up to 20 seconds.
        while (!done.exists() && System.currentTimeMillis() < until) Thread.sleep(20)
        assertArrayEquals(File(serverFiles, "app-update.apk").readBytes(), done.readBytes())
        assertEquals(DownloadStatus.DOWNLOAD_STATUS_COMPLETED, resumed.downloadStatus)
    }

    @Test
    fun aListenerAddedToAPausedTaskHearsItsEndAndCancelRemovesEverything() {
        val task = apkTask()
        val manager = DownloadManager.getInstance(RuntimeEnvironment.getApplication())
        val first = Listener { manager.pause(it) }
        manager.addDownloadTask(task, first)
        first.await()

        val second = Listener { manager.cancel(it) }
        // Adding a task with the same url while the first is paused returns the existing instance.
        // The second listener then hears that task's events.
        val present = manager.addDownloadTask(apkTask(), second)
        assertTrue(present === task)
        manager.resume(task.id)
        second.await()
        assertEquals("cancel", second.events.last())
        // Cancel must delete the stored row, the temp file and any final file.
        assertNull(manager.downloadInfoDao.find(task.id))
        assertFalse(File(task.saveDirPath + task.fileNameTemp).exists())
        assertFalse(File(task.saveDirPath + task.fileName).exists())
    }

    @Test
    fun aTempFileThatHoldsTheStoredTotalBecomesTheFile() {
        val task = apkTask()
        val bytes = File(serverFiles, "app-update.apk").readBytes()
        File(task.saveDirPath).mkdirs()
        // The temp name is the file name plus DownloadTask.TEMP_FILE_SUFFIX, written here with the
        // full content before any download runs.
        File(task.saveDirPath + task.fileName + DownloadTask.TEMP_FILE_SUFFIX).writeBytes(bytes)
        val manager = DownloadManager.getInstance(RuntimeEnvironment.getApplication())
        // The stored row gives the completed and total sizes both as the file length, in paused
        // state. The test then expects completed and the same bytes in the final file.
        manager.downloadInfoDao.update(DownloadInfo(task.id, bytes.size.toLong(), bytes.size.toLong(), task.url,
            task.saveDirPath, task.fileName, DownloadStatus.DOWNLOAD_STATUS_PAUSE))
        val listener = Listener()
        manager.addDownloadTask(task, listener)
        listener.await()
        assertEquals("completed", listener.events.last())
        assertArrayEquals(bytes, File(task.saveDirPath + task.fileName).readBytes())
    }

    @Test
    fun aQueuedTaskAddedAgainRunsOnceAndAReplyWithoutLengthCompletes() {
        val bytes = File(serverFiles, "app-update.apk").readBytes()
        val gate = CountDownLatch(1)
        val apkRequests = AtomicInteger()
        // replies chunked, with no length; "busy" replies wait for the gate
        val chunked = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            executor = Executors.newCachedThreadPool()
            createContext("/") { ex ->
                if (ex.requestURI.path.startsWith("/busy")) gate.await() else apkRequests.incrementAndGet()
                ex.sendResponseHeaders(200, 0)
                ex.responseBody.use { it.write(bytes) }
            }
            start()
        }
        try {
            val base = "http://127.0.0.1:${chunked.address.port}/"
            val manager = DownloadManager.getInstance(RuntimeEnvironment.getApplication())
            // five tasks take the pool's five threads, so the next task waits in its queue
            val busy = (1..5).map { Listener().apply { manager.addDownloadTask(DownloadHelper.getDownloadTask(base + "busy$it"), this) } }
            val task = DownloadHelper.getDownloadTask(base + "app.apk")
            val first = Listener()
            val second = Listener()
            manager.addDownloadTask(task, first)
            // This second task has the same url as the queued one. The test expects one apk
            // request in all, and completion reported to the second listener as well.
            manager.addDownloadTask(DownloadHelper.getDownloadTask(base + "app.apk"), second)
            // Opening the gate only after both adds keeps the first apk task queued while its
            // duplicate arrives.
            gate.countDown()
            (busy + first + second).forEach { it.await() }
            assertEquals(1, apkRequests.get())
            assertEquals("completed", second.events.last())
            assertArrayEquals(bytes, File(task.saveDirPath + task.fileName).readBytes())
        } finally {
            // stop(0) shuts the extra server at once, even when an assertion above fails.
            chunked.stop(0)
        }
    }
}
