/*
 * Sets a downloaded audio file as the device's default ringtone through the media store.
 * setDefaultRing turns the URL into a local save path and queries the media store for a row with
 * that file path. It reuses that row's id or inserts a new row flagged as a ringtone, then hands
 * the resulting content URI to RingtoneManager. The listener gets onSuccess only after that call
 * returns.
 */
package com.jf.scan.lightning.ui.ring

import android.app.Activity
import android.content.ContentValues
import android.database.Cursor
import android.media.RingtoneManager
import android.net.Uri
import android.provider.MediaStore
import android.widget.Toast
import com.jf.scan.lightning.download.DownloadHelper
import com.jf.scan.lightning.util.JSSLogUtils

object BLRingSetUtil {


    /**
     * Any failure, an exception included, shows a toast; the listener fires only on success.
     */
    fun setDefaultRing(activity: Activity?, audioUrl: String?, title: String?, artist: String?, listener: Listener?) {
        // Declared outside the try so finally can close it whether the query succeeded, returned
        // null or threw.
        var cursor: Cursor? = null
        try {
            val savePath = DownloadHelper.getRingSavePath(audioUrl)
            // The query and the insert both target this collection URI, so a reused id and a newly
            // inserted row address the same table.
            val uri = MediaStore.Audio.Media.getContentUriForPath(savePath)
            // 查询音乐文件在媒体库是否存在
            cursor = activity!!.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns._ID),
                    MediaStore.MediaColumns.DATA + "=? ", arrayOf(savePath), null)
            var newUri: Uri?
            if (cursor != null && cursor.moveToFirst()) {
                val id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
                // Appending the row id to the collection URI gives the item URI; for example, id
                // 42 yields the collection URI followed by "/42".
                newUri = Uri.withAppendedPath(uri, "" + id)
                JSSLogUtils.e("ring uri 111$newUri")

                if (newUri == null) {
                    Toast.makeText(activity, "设置铃声失败！", Toast.LENGTH_SHORT).show()
                } else {
                    RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, newUri)
                    if (listener != null) {
                        listener.onSuccess()
                    }
                }
            } else {
                // No row has this path yet, so a new media entry is built from the given title and
                // artist.
                val values = ContentValues()
                // 设置文件路径
                values.put(MediaStore.MediaColumns.DATA, savePath)
                // 设置歌名
                values.put(MediaStore.MediaColumns.TITLE, title)
                // 设置媒体类型（MIME类型）
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*")
                values.put(MediaStore.Audio.Media.ARTIST, artist)
                // These four flags mark the entry as a ringtone and music, and not as a
                // notification or alarm sound.
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true)
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false)
                values.put(MediaStore.Audio.Media.IS_ALARM, false)
                values.put(MediaStore.Audio.Media.IS_MUSIC, true)
                // The cursor is closed in finally on this early return too.
                if (activity.contentResolver == null) {
                    Toast.makeText(activity, "设置铃声失败！", Toast.LENGTH_SHORT).show()
                    return
                }
                // insert returns null when the provider adds no row, which is handled below with
                // the failure toast.
                newUri = activity.contentResolver.insert(uri, values)
                JSSLogUtils.e("ring uri 222$newUri")
                if (newUri == null) {
                    Toast.makeText(activity, "设置铃声失败！", Toast.LENGTH_SHORT).show()
                } else {
                    RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, newUri)
                    if (listener != null) {
                        listener.onSuccess()
                    }
                }
            }
        } catch (e: Exception) {
            // A null activity makes the `activity!!` above throw and land here, and with no
            // context no toast is shown.
            if (activity != null) Toast.makeText(activity, "设置铃声失败！", Toast.LENGTH_SHORT).show()
        } finally {
            cursor?.close()
        }
    }

    interface Listener {
        fun onSuccess()
    }
}
