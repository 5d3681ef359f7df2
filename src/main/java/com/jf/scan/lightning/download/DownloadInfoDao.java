/*
 * Keeps the download records of table_download both in the database and in an in-memory
 * SparseArray keyed by the hash code of each download id. The constructor opens a writable
 * database and loads every row into the map. After that, find and findAll read only memory, while
 * insert, update, remove and clear change the map and the table together. Writing to mDataBase
 * directly would leave the map out of step. closeDao closes the database when it is no longer
 * needed.
 */
package com.jf.scan.lightning.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class DownloadInfoDao {

    /**
     * The key is downloadId.hashCode(), so every lookup, insert and removal converts the id the
     * same way.
     */
    public final SparseArray<DownloadInfo> downloadInfoMap = new SparseArray<>();
    public SQLiteDatabase mDataBase;

    public DownloadInfoDao(Context context) {

        // Loading happens here, so later finds see every stored row without querying.
        mDataBase = new DownloadOpenHelper(context).getWritableDatabase();
        refreshDataFromDB();
    }



    /**
     * Column names here must match those read back in refreshDataFromDB.
     */
    private ContentValues downloadInfoToContentValues(DownloadInfo downloadInfo) {

        ContentValues values = new ContentValues();

        values.put("DOWNLOAD_ID", downloadInfo.getDownloadId());
        values.put("COMPLETED_SIZE", downloadInfo.getCompletedSize());
        values.put("TOTAL_SIZE", downloadInfo.getTotalSize());
        values.put("SAVE_DIR_PATH", downloadInfo.getSaveDirPath());
        values.put("URL", downloadInfo.getUrl());
        values.put("FILE_NAME", downloadInfo.getFileName());
        values.put("DOWNLOAD_STATUS", downloadInfo.getDownloadStatus());


        return values;
    }

    /**
     * 从数据库中检索数据
     */
    private void refreshDataFromDB() {
        long t = System.currentTimeMillis();

        Cursor cursor = mDataBase.rawQuery(
                "SELECT * FROM table_download", null);
        try {
            while (cursor.moveToNext()) {
                DownloadInfo downloadInfo = new DownloadInfo();

                // getColumnIndex returns -1 for a column that is not present, so these names must
                // match the table's schema.
                String downloadId = cursor.getString(cursor.getColumnIndex("DOWNLOAD_ID"));
                long totalSize = cursor.getLong(cursor.getColumnIndex("TOTAL_SIZE"));
                long completedSize = cursor.getLong(cursor.getColumnIndex("COMPLETED_SIZE"));
                String saveDirPath = cursor.getString(cursor.getColumnIndex("SAVE_DIR_PATH"));
                String url = cursor.getString(cursor.getColumnIndex("URL"));
                String fileName = cursor.getString(cursor.getColumnIndex("FILE_NAME"));
                int downloadStatus = cursor.getInt(cursor.getColumnIndex("DOWNLOAD_STATUS"));

                downloadInfo.setDownloadId(downloadId);
                downloadInfo.setTotalSize(totalSize);
                downloadInfo.setCompletedSize(completedSize);
                downloadInfo.setSaveDirPath(saveDirPath);
                downloadInfo.setUrl(url);
                downloadInfo.setFileName(fileName);
                downloadInfo.setDownloadStatus(downloadStatus);
                // If two rows share an id, the one read later replaces the earlier one in the map.
                downloadInfoMap.put(downloadInfo.getDownloadId().hashCode(), downloadInfo);
            }

        }
        finally {
            // Closing in finally releases the cursor even when a read throws; the log reports load
            // time in milliseconds.
            cursor.close();

            Log.i("DownloadInfoDao", String.format("检索时间为：%d 毫秒",
                    System.currentTimeMillis() - t));
        }
    }

    /**
     * Empties both copies by deleting every row; the table itself remains for later inserts.
     */
    public void clear() {
        downloadInfoMap.clear();
        mDataBase.delete("table_download", null, null);
    }

    public void closeDao() {
        if (mDataBase != null && mDataBase.isOpen()) {
            mDataBase.close();
        }
    }

    /**
     * 通过下载 ID 从集合中检索下载信息
     *
     * @param downloadId 下载ID
     * @return DownloadInfo
     */
    public DownloadInfo find(String downloadId) {

        // Reads memory only; a null id throws NullPointerException from hashCode.
        return downloadInfoMap.get(downloadId.hashCode());
    }

    /**
     * 从内存集合中检索所有数据
     *
     * @return List<DownloadInfo>
     */
    public List<DownloadInfo> findAll() {

        // Stays null when nothing is stored, so callers must check for null rather than for an
        // empty list.
        List<DownloadInfo> downloadInfoList = null;

        if (downloadInfoMap != null && downloadInfoMap.size() > 0) {
            downloadInfoList = new ArrayList<>();
            // SparseArray keeps its keys sorted, so the list is ordered by id hash code, not by
            // insertion.
            for (int i = 0; i < downloadInfoMap.size(); i++) {
                DownloadInfo downloadInfo = downloadInfoMap.valueAt(i);
                downloadInfoList.add(downloadInfo);
            }
        }
        return downloadInfoList;
    }

    /**
     * 插入到内存集合和数据库中
     */
    public void insert(DownloadInfo downloadInfo) {

        downloadInfoMap.put(downloadInfo.getDownloadId().hashCode(), downloadInfo);
        mDataBase.insert("table_download",
                null, downloadInfoToContentValues(downloadInfo));
    }

    /**
     * 从内存集合和数据库中删除
     */
    public boolean remove(DownloadInfo downloadInfo) {

        downloadInfoMap.remove(downloadInfo.getDownloadId().hashCode());
        // True when at least one row was deleted; the map entry is removed either way.
        return mDataBase.delete("table_download",
                "DOWNLOAD_ID = ?",
                new String[]{downloadInfo.getDownloadId()}
        ) != 0;
    }

    /**
     * 从内存集合和数据库中删除
     */
    public boolean remove(String downloadId) {

        downloadInfoMap.remove(downloadId.hashCode());
        return mDataBase.delete("table_download",
                "DOWNLOAD_ID = ?",
                new String[]{downloadId}
        ) != 0;
    }

    /**
     * 更新内存集合和数据库中数据
     */
    public void update(List<DownloadInfo> downloadInfoList) {
        if (downloadInfoList == null) {
            return;
        }
        // All row writes for the list run in one transaction. setTransactionSuccessful marks it to
        // commit, and if an exception skips that call, endTransaction rolls the rows back.
        mDataBase.beginTransaction();
        try {
            for (DownloadInfo downloadInfo : downloadInfoList) {

                // Existing ids are replaced in the map and their rows updated; new ids are added
                // and inserted, so one list may mix both.
                if (find(downloadInfo.getDownloadId()) != null) {

                    downloadInfoMap.remove(downloadInfo.getDownloadId().hashCode());
                    downloadInfoMap.put(downloadInfo.getDownloadId().hashCode(), downloadInfo);
                    ContentValues values = downloadInfoToContentValues(downloadInfo);
                    mDataBase.update("table_download",
                            values,
                            "DOWNLOAD_ID = ? ",
                            new String[]{downloadInfo.getDownloadId()});

                } else {
                    downloadInfoMap.put(downloadInfo.getDownloadId().hashCode(), downloadInfo);
                    mDataBase.insert("table_download",
                            null, downloadInfoToContentValues(downloadInfo));
                }
            }
            mDataBase.setTransactionSuccessful();
        }
        finally {
            mDataBase.endTransaction();
        }
    }

    /**
     * 更新内存集合和数据库中数据
     */
    public void update(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return;
        }

        // Same upsert as the list version but without a transaction; a new record goes through
        // insert.
        if (find(downloadInfo.getDownloadId()) != null) {

            downloadInfoMap.remove(downloadInfo.getDownloadId().hashCode());
            downloadInfoMap.put(downloadInfo.getDownloadId().hashCode(), downloadInfo);
            mDataBase.update("table_download",
                    downloadInfoToContentValues(downloadInfo),
                    "DOWNLOAD_ID = ? ",
                    new String[]{downloadInfo.getDownloadId()});

        } else {
            insert(downloadInfo);
        }

    }
}
