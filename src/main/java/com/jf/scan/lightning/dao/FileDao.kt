/*
 * Maps FileDaoBean to and from rows of the single file table: toValues builds the column set for
 * insert and update, toBean reads a cursor row back, and query runs every read with newest-first
 * ordering. Public methods are suspending, so callers must be inside a coroutine.
 */
package com.jf.scan.lightning.dao

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.google.gson.Gson
import com.jf.scan.lightning.dao.JSSAppDatabase.Companion.TABLE_NAME
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Reads and writes FileDaoBean rows; every call runs on the IO dispatcher.
 */
class FileDao(private val db: SQLiteDatabase) {

    /**
     * ID is left out, so insert lets SQLite assign it and update never changes the key. When
     * images is null the stored size falls back to bean.size; otherwise the page sizes are summed,
     * e.g. a 2048-byte page plus a missing file gives 2048, since length() of a missing file is 0.
     */
    private fun FileDaoBean.toValues() = ContentValues().apply {
        put("TITLE", title)
        put("CREAT_TIME", creatTime)
        put("UPDATE_TIME", updateTime)
        put("IS_FOLDER", isFolder)
        put("LEVEL", level)
        put("TYPE", type)
        put("CARD_TYPE", cardType)
        put("IMAGES", images)
        put("FILE_DAO_BEANS", fileDaoBeans)
        // 记录的大小是其各页文件大小之和 (文档列表按大小排序)
        put("SIZE", images?.let { json -> Gson().fromJson(json, Array<String?>::class.java).sumOf { File(it.orEmpty()).length() } } ?: size)
    }

    /**
     * Null text becomes an empty string for title and cardType, while images and fileDaoBeans stay
     * null; IS_FOLDER maps to true only for 1.
     */
    private fun Cursor.toBean() = FileDaoBean().also {
        it.id = getInt(getColumnIndexOrThrow("ID"))
        it.title = getString(getColumnIndexOrThrow("TITLE")) ?: ""
        it.creatTime = getLongOrNull("CREAT_TIME")
        it.updateTime = getLongOrNull("UPDATE_TIME")
        it.isFolder = getInt(getColumnIndexOrThrow("IS_FOLDER")) == 1
        it.level = getInt(getColumnIndexOrThrow("LEVEL"))
        it.type = getInt(getColumnIndexOrThrow("TYPE"))
        it.cardType = getString(getColumnIndexOrThrow("CARD_TYPE")) ?: ""
        it.images = getString(getColumnIndexOrThrow("IMAGES"))
        it.fileDaoBeans = getString(getColumnIndexOrThrow("FILE_DAO_BEANS"))
        it.size = getLong(getColumnIndexOrThrow("SIZE"))
    }

    /**
     * getLong alone cannot tell NULL from 0, so the time columns are checked for NULL first to
     * keep null distinct from zero.
     */
    private fun Cursor.getLongOrNull(column: String): Long? {
        val index = getColumnIndexOrThrow(column)
        return if (isNull(index)) null else getLong(index)
    }

    /**
     * Rows come back with the newest CREAT_TIME first and ID breaking ties; use closes the cursor
     * even if mapping throws.
     */
    private fun query(selection: String?, args: Array<String>?): MutableList<FileDaoBean> {
        db.query(TABLE_NAME, null, selection, args, null, null, "CREAT_TIME DESC, ID DESC").use { cursor ->
            val list = mutableListOf<FileDaoBean>()
            while (cursor.moveToNext()) {
                list.add(cursor.toBean())
            }
            return list
        }
    }

    /**
     * Returns the new row ID, or -1 if the SQLite insert fails.
     */
    suspend fun insertFile(bean: FileDaoBean): Long = withContext(Dispatchers.IO) {
        db.insert(TABLE_NAME, null, bean.toValues())
    }

    suspend fun queryFileAll(): MutableList<FileDaoBean> = withContext(Dispatchers.IO) {
        query(null, null)
    }

    suspend fun queryFileByType(type: String): MutableList<FileDaoBean> = withContext(Dispatchers.IO) {
        query("TYPE = ?", arrayOf(type))
    }

    /**
     * Returns null when no row has that ID.
     */
    suspend fun queryFile(id: Int): FileDaoBean? = withContext(Dispatchers.IO) {
        query("ID = ?", arrayOf(id.toString())).firstOrNull()
    }

    /**
     * Matches on bean.id, so a bean that was never inserted (id 0) updates no row.
     */
    suspend fun updateFile(bean: FileDaoBean) {
        withContext(Dispatchers.IO) {
            db.update(TABLE_NAME, bean.toValues(), "ID = ?", arrayOf(bean.id.toString()))
        }
    }

    /**
     * Deletes by ID only; the other fields of the bean are ignored.
     */
    suspend fun deleteFile(bean: FileDaoBean) {
        withContext(Dispatchers.IO) {
            db.delete(TABLE_NAME, "ID = ?", arrayOf(bean.id.toString()))
        }
    }
}
