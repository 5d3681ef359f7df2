/*
 * Process-wide SQLiteOpenHelper built from the application context; it holds one table and exposes
 * a single FileDao opened on the writable database.
 */
package com.jf.scan.lightning.dao

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.jf.scan.lightning.app.JSSMyApplication

/**
 * Opens scan_file.db, which holds one row per scanned file or folder.
 */
class JSSAppDatabase private constructor(context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    companion object {
        const val DATABASE_NAME = "scan_file.db"
        const val DATABASE_VERSION = 1
        const val TABLE_NAME = "table_file"

        @Volatile
        private var instance: JSSAppDatabase? = null

        /**
         * Double-checked locking on the volatile field yields one helper even when threads race on
         * first use.
         */
        fun getInstance(): JSSAppDatabase = instance ?: synchronized(this) {
            instance ?: JSSAppDatabase(JSSMyApplication.CONTEXT).also { instance = it }
        }
    }

    /**
     * Lazy, so the database is first opened when FileDao() is called, not when the helper is
     * built.
     */
    private val fileDao by lazy { FileDao(writableDatabase) }

    fun FileDao(): FileDao = fileDao

    /**
     * Runs only when the database file does not exist yet; ID autoincrements, and the times and
     * SIZE are integer columns.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE $TABLE_NAME (ID INTEGER PRIMARY KEY AUTOINCREMENT, TITLE TEXT, CREAT_TIME INTEGER, " +
                "UPDATE_TIME INTEGER, IS_FOLDER INTEGER, LEVEL INTEGER, TYPE INTEGER, CARD_TYPE TEXT, " +
                "IMAGES TEXT, FILE_DAO_BEANS TEXT, SIZE INTEGER)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }
}
