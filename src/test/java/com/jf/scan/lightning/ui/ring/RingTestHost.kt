package com.jf.scan.lightning.ui.ring

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Job
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import stubs.server.StubServer
import java.io.File
import java.time.Duration

/**
 * Hosts a ring fragment in a declared activity against the stand-in server (StubServerRule), the
 * way the tab shows it, and lets the main looper and the network threads run until a condition holds.
 */
class RingTestHost<F : Fragment>(val fragment: F, server: StubServer) {
    /**
     * Exposed so tests can read the activities the screen started.
     */
    val controller: ActivityController<BLClassifyRingActivity>

    init {
        // every ring the stand-in serves is a playable stream for the shadow player
        for (n in 1..4) {
            // An unregistered source makes the shadow player fail; each ring gets a 20000 ms
            // length and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource(server.baseUrl() + "files/ring$n.aac"),
                ShadowMediaPlayer.MediaInfo(20_000, 0)
            )
        }
        controller = Robolectric.buildActivity(BLClassifyRingActivity::class.java).setup()
        controller.get().supportFragmentManager.beginTransaction()
            .add(android.R.id.content, fragment).commitNow()
    }

    val view: View get() = fragment.requireView()

    fun <T : View> find(id: Int): T = view.findViewById(id)

    /** The row at [position] of a list, laid out. */
    fun row(listId: Int, position: Int): View {
        val list = find<RecyclerView>(listId)
        // Without a measure and layout pass the list binds no rows; 5000 px of height binds enough
        // of them for the tests.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 5000)
        // Fails here for a position outside the laid-out height.
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * The timeout is wall-clock time, because the network threads run in real time, not on the
     * paused looper clock.
     */
    fun waitFor(timeoutMs: Long = 10_000, what: String = "condition", condition: () -> Boolean) {
        val until = System.currentTimeMillis() + timeoutMs
        while (true) {
            // a frame's time passes each round, so animations and delayed posts move on
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            if (condition()) return
            if (System.currentTimeMillis() > until) throw AssertionError("timed out waiting for $what")
            // Gives the background threads real time to post their results.
            Thread.sleep(10)
        }
    }

    fun close() {
        // the screen's loads run in scopes of their own: let them end before the screen goes
        val jobs = fragment.javaClass.declaredFields.filter { Job::class.java.isAssignableFrom(it.type) }
        jobs.forEach { it.isAccessible = true }
        // A null job counts as done, the same as a completed one.
        waitFor(what = "the screen's loads") { jobs.all { (it.get(fragment) as Job?)?.isCompleted != false } }
        controller.pause().stop().destroy()
    }
}

/** The device's media store for a test: keeps the inserted rows, finds them by path, serves their files. */
class TestMediaStore : ContentProvider() {
    val rows = mutableListOf<ContentValues>()

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        rows.add(values!!)
        // Ids start at 1: the first insert gets id 1.
        return ContentUris.withAppendedId(uri, rows.size.toLong())
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
        MatrixCursor(arrayOf(MediaStore.MediaColumns._ID)).apply {
            // Matches only the first selection argument against the stored path; the selection
            // text itself is ignored.
            rows.forEachIndexed { i, row -> if (row.getAsString(MediaStore.MediaColumns.DATA) == args?.get(0)) addRow(arrayOf(i + 1)) }
        }

    /**
     * An unknown id gives null.
     */
    private fun row(uri: Uri) = rows.getOrNull(ContentUris.parseId(uri).toInt() - 1)

    override fun getType(uri: Uri): String? = row(uri)?.getAsString(MediaStore.MediaColumns.MIME_TYPE)

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File(row(uri)!!.getAsString(MediaStore.MediaColumns.DATA)), ParcelFileDescriptor.MODE_READ_ONLY)

    /**
     * Updates change nothing and report 0 rows.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
}
