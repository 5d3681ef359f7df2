/*
 * Opens the SQLite database file_download.db and creates its single download table, one row per
 * download keyed by a text id, with total and completed sizes, URL, save directory, file name and
 * integer status.
 */
package com.jf.scan.lightning.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadOpenHelper extends SQLiteOpenHelper {

    public static final String ID= "DOWNLOAD_ID" ;
    public static final String URL= "URL" ;
    public static final String SAVE_DIR_PATH= "SAVE_DIR_PATH" ;
    public static final String FILENAME= "FILE_NAME" ;
    public static final String TOTAL_SIZE= "TOTAL_SIZE" ;
    public static final String COMPLETED_SIZE= "COMPLETED_SIZE" ;
    public static final String DOWNLOAD_STATUS = "DOWNLOAD_STATUS" ;

    public static final String TABLE_NAME = "table_download" ;

    public static final String DATABASE_NAME = "file_download.db";
    /**
     * SQLiteOpenHelper calls onUpgrade when this number rises above the version stored in the
     * database file.
     */
    public static final int DATABASE_VERSION = 1;

    public DownloadOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    /**
     * With isExist true the statement adds IF NOT EXISTS and does nothing for an existing table;
     * with false it fails if the table exists, which onCreate can pass because it runs only on a
     * new database.
     */
    public void createTable(SQLiteDatabase db , String tableName , boolean isExist){
        db .execSQL(
                "CREATE TABLE "+ (isExist?"IF NOT EXISTS " : "") + tableName
                        +"("+ ID +" TEXT PRIMARY KEY NOT NULL ,"
                        +TOTAL_SIZE + " INTEGER,"
                        +COMPLETED_SIZE + " INTEGER,"
                        +URL + " TEXT,"
                        +SAVE_DIR_PATH + " TEXT,"
                        +FILENAME +" TEXT,"
                        + DOWNLOAD_STATUS +" INTEGER);"
        );

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db , TABLE_NAME , false);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
