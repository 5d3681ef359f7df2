package com.jf.scan.lightning.ui

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.jf.scan.lightning.R
import com.jf.scan.lightning.ui.home.JSSHomeFragment
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.OutputStream

/** A picture of one colour, or of the given pixels, written as PNG. */
fun picture(out: OutputStream, w: Int = 60, h: Int = 40, color: Int = Color.RED, pixels: IntArray? = null) {
    // ARGB_8888 so setPixels keeps each pixel's full 32-bit colour.
    val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
    // pixels must hold w * h values, row by row (stride w).
    if (pixels != null) bitmap.setPixels(pixels, 0, w, 0, 0, w, h) else bitmap.eraseColor(color)
    // use closes the stream even if compress throws; PNG is lossless, so the quality of 100 has no
    // effect.
    out.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
}

fun picture(file: File, w: Int = 60, h: Int = 40, color: Int = Color.RED): String {
    file.parentFile?.mkdirs()
    picture(file.outputStream(), w, h, color)
    return file.absolutePath
}

/** A picture of random pixels, so that its PNG is large (1400x300 makes about 1.7 MB). */
fun noise(file: File, w: Int, h: Int): String {
    // A fixed seed gives the same picture, and so the same file size, on every run.
    val random = java.util.Random(1)
    file.parentFile?.mkdirs()
    // or Color.BLACK sets the alpha byte to 0xFF so every pixel is opaque; random colours barely
    // compress.
    picture(file.outputStream(), w, h, pixels = IntArray(w * h) { random.nextInt() or Color.BLACK })
    return file.absolutePath
}

/**
 * Runs everything posted to the main looper, so clicks and their callbacks finish before the next
 * check.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** The home tab as the main screen shows it. */
fun homeTab(): AppCompatActivity {
    val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    // commitNow adds the fragment at once instead of on a later looper pass.
    activity.supportFragmentManager.beginTransaction().add(android.R.id.content, JSSHomeFragment()).commitNow()
    idle()
    return activity
}

/** FileProvider keeps the roots it read in a static cache: drop the last test's data folder. */
fun freshFileProvider() {
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
}

/** Taps 拍照 in the camera screen and answers the capture intent as the device camera would, with [write]. */
fun shoot(activity: Activity, write: (OutputStream) -> Unit = { picture(it) }) {
    // Cleared first, so the URI below is built from this test's folders.
    freshFileProvider()
    activity.findViewById<TextView>(R.id.tv_shoot).performClick()
    val capture = shadowOf(activity).nextStartedActivityForResult
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
    // the file behind EXTRA_OUTPUT (external_files root = the app's external files)
    val uri = capture.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
    // A URI path "/external_files/x" maps to the file x in the app's external files folder.
    write(File(activity.getExternalFilesDir(null), uri.path!!.removePrefix("/external_files/")).outputStream())
    // The result carries no data; the picture exists only in the file written above.
    shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, Intent())
    idle()
}

/** Lays the list out and taps the view with this id in row [row]. */
fun RecyclerView.tapInRow(row: Int, id: Int) {
    // An exact 1080x4000 layout creates the rows' view holders; before layout,
    // findViewHolderForAdapterPosition returns null.
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 4000)
    // Fails on !! when the row lies outside the laid-out area.
    findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(id).performClick()
    idle()
}

/** Storage granted and an empty gallery (GalleryProvider) in place of MediaStore. */
fun gallery() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    // Registered under MediaStore's authority, so the app's MediaStore queries and inserts reach
    // this provider.
    Robolectric.setupContentProvider(GalleryProvider::class.java, MediaStore.AUTHORITY)
    // The companion lists are static and outlive a test, so they are emptied here.
    GalleryProvider.files.clear()
    GalleryProvider.cursors.clear()
    GalleryProvider.refuse = false
}

/** The gallery: MediaStore rows whose DATA column lists these files; one that [refuse]s answers queries and inserts with null. */
class GalleryProvider : ContentProvider() {
    override fun onCreate() = true
    /**
     * Every cursor handed out is kept in cursors; while refusing, the answer is null.
     */
    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor? = if (refuse) null else
        MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { files.forEach { addRow(arrayOf(it)) }; cursors.add(this) }
    override fun getType(uri: Uri): String? = null
    /**
     * The DATA value is recorded even when refusing; a null values throws on !!.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? { inserted.add(values!!.getAsString(MediaStore.Images.Media.DATA)); return if (refuse) null else uri }
    override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0

    companion object {
        val files = mutableListOf<String>()
        val inserted = mutableListOf<String>()
        val cursors = mutableListOf<Cursor>()
        var refuse = false
    }
}
