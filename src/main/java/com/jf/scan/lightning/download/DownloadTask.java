/*
 * Downloads one URL over HTTP into saveDirPath + fileName, writing first to a ".temp" file so that
 * an interrupted transfer can resume with a Range request. run moves downloadStatus from prepare
 * through start and downloading to completed, pause, cancel or error, saves the DownloadInfo
 * record through downloadInfoDao at each change and notifies every registered listener. pause and
 * cancel only write the volatile downloadStatus, which the copy loop in run checks after each
 * read. Before run, id, url, saveDirPath, fileName and a DAO (via setDownloadDao) must be set.
 */
package com.jf.scan.lightning.download;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static com.jf.scan.lightning.download.DownloadStatus.DOWNLOAD_STATUS_CANCEL;
import static com.jf.scan.lightning.download.DownloadStatus.DOWNLOAD_STATUS_COMPLETED;
import static com.jf.scan.lightning.download.DownloadStatus.DOWNLOAD_STATUS_DOWNLOADING;
import static com.jf.scan.lightning.download.DownloadStatus.DOWNLOAD_STATUS_ERROR;
import static com.jf.scan.lightning.download.DownloadStatus.DOWNLOAD_STATUS_INIT;
import static com.jf.scan.lightning.download.DownloadStatus.DOWNLOAD_STATUS_PAUSE;
import static com.jf.scan.lightning.download.DownloadStatus.DOWNLOAD_STATUS_PREPARE;
import static com.jf.scan.lightning.download.DownloadStatus.DOWNLOAD_STATUS_START;

/**
 * downloadStatus is volatile because pause and cancel write it from other threads while run reads
 * it; the other fields have no such guard and are written by the thread running run.
 */
public class DownloadTask implements Runnable {

    public static final String TAG = DownloadTask.class.getSimpleName();

    public static final String TEMP_FILE_SUFFIX = ".temp";

    /**
     * download ID
     */
    public String id;
    /**
     * 已完成大小
     */
    public long completedSize;
    /**
     * 文件总大小
     */
    public long totalSize;
    /**
     * 文件地址
     */
    public String url;
    /**
     * 文件保存目录
     */
    public String saveDirPath;
    /**
     * 文件名
     */
    public String fileName;
    /**
     * Set by run to fileName + TEMP_FILE_SUFFIX; the completed paths rename this file to fileName,
     * and the cancel path deletes it.
     */
    public String fileNameTemp;
    /**
     * 下载状态
     */
    public volatile int downloadStatus;
    /**
     * 临时文件
     */
    public RandomAccessFile file;
    /**
     * 下载实体
     */
    public DownloadInfo downloadInfo;
    /**
     * 下载dao
     */
    public DownloadInfoDao downloadInfoDao;
    /**
     * 更新数据最小size
     */
    public int UPDATE_SIZE = 50 * 1024;//50k
    /**
     * 下载回调
     */
    public List<IDownloadTaskListener> listeners = new ArrayList<>();

    /**
     * 下载速度
     */
    public double downloadSpeed;

    /**
     * Starting in INIT means run goes ahead; parse overwrites this with the stored status, so a
     * record saved as PAUSE makes run return at once.
     */
    public DownloadTask() {
        this.downloadStatus = DOWNLOAD_STATUS_INIT;
    }


    /**
     * Any early return from the try block still passes through finally, which closes the streams
     * and the temp file, but it skips the final status switch at the end of this method.
     */
    @Override
    public void run() {

        InputStream inputStream = null;
        BufferedInputStream bis = null;
        HttpURLConnection connection = null;

        // 6: 已暂停
        if (downloadStatus == DOWNLOAD_STATUS_PAUSE) {
            return;
        }

        // 0: 准备中
        downloadStatus = DOWNLOAD_STATUS_PREPARE;
        onPrepare();
        try {
            File dir = new File(saveDirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // Paths are built by plain string concatenation, so saveDirPath must end with a
            // separator.
            File file = new File(saveDirPath + fileName);
            // A non-empty file already at the final name counts as complete without any network
            // call, and its length becomes both sizes.
            if (file.exists() && file.length() > 0) {
                completedSize = file.length();
                totalSize = file.length();
                // 5: 下载完成
                downloadStatus = DOWNLOAD_STATUS_COMPLETED;
                downloadInfoDao.update(new DownloadInfo(id, completedSize, totalSize, url,
                        saveDirPath, fileName, downloadStatus));
                onCompleted();
                return;
            }

            // This is null for a task that has never been saved, so the sizes keep whatever values
            // the task already holds.
            downloadInfo = downloadInfoDao.find(id);
            fileNameTemp = fileName + TEMP_FILE_SUFFIX;

            // Opening in "rwd" mode creates the temp file if it is absent and writes each write's
            // content through to storage.
            this.file = new RandomAccessFile(saveDirPath + fileNameTemp, "rwd");
            if (downloadInfo != null) {
                completedSize = downloadInfo.getCompletedSize();
                totalSize = downloadInfo.getTotalSize();
            }

            // The temp file is the real progress: if it holds fewer bytes than the record says,
            // the request resumes from the file's length. For example, a recorded 80000 with a
            // 60000-byte file resumes at byte 60000.
            if (this.file.length() < completedSize) {
                completedSize = this.file.length();
            }

            // A temp file that already reaches the stored total is finished: it is renamed to the
            // final name, and no request is made.
            if (this.file.length() != 0 && downloadInfo != null
                    && totalSize != 0 && totalSize <= this.file.length()) {
                downloadStatus = DOWNLOAD_STATUS_COMPLETED;
                completedSize = this.file.length();
                totalSize = this.file.length();
                downloadInfo.setDownloadStatus(DOWNLOAD_STATUS_COMPLETED);
                downloadInfo.setCompletedSize(completedSize);
                downloadInfoDao.update(downloadInfo);
                new File(saveDirPath + fileNameTemp).renameTo(new File(saveDirPath + fileName));
                onCompleted();
                return;
            } else {
                // 1: 开始下载
                downloadStatus = DOWNLOAD_STATUS_START;
                // This creates a record for a first download so that the later setters and updates
                // have an object to work on.
                if (downloadInfo == null) {
                    downloadInfo = new DownloadInfo(id, totalSize, completedSize, url,
                            saveDirPath, fileName, downloadStatus);
                }
                downloadInfo.setCompletedSize(completedSize);
                downloadInfo.setDownloadStatus(downloadStatus);
                downloadInfoDao.update(downloadInfo);
                onStart();
            }

            connection = (HttpURLConnection) new URL(url).openConnection();

            connection.setRequestMethod("GET");
            connection.setReadTimeout(50 * 1000);
            connection.setConnectTimeout(50 * 1000);
            // The request asks for bytes from completedSize to the end. For example, completedSize
            // 4096 sends "bytes=4096-", and 0 asks for the whole file.
            connection.setRequestProperty("RANGE", "bytes=" + completedSize + "-");

            int responseCode = connection.getResponseCode();
            // Only 200 and 206 count as success; any other code saves the error status and reports
            // it as an IO error.
            if(responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_PARTIAL){
                downloadSpeed = 0;
                // 4: 下载出错
                downloadStatus = DOWNLOAD_STATUS_ERROR;
                downloadInfo.setCompletedSize(completedSize);
                downloadInfo.setDownloadStatus(downloadStatus);
                downloadInfoDao.update(downloadInfo);
                onError(IDownloadTaskListener.DOWNLOAD_ERROR_IO_ERROR);
                return;
            }else {
                // For a 206 reply the content length is that of the remaining range,
                // not of the whole file, so it only fills this.totalSize when no total is known
                // yet. A length of -1 (unknown, e.g. chunked) reads to the end of the stream and
                // takes the bytes read as the total; a length of 0 skips the transfer entirely and
                // falls through to the final status handling.
                int contentLength = connection.getContentLength();
                if (contentLength != 0) {
                    if (this.totalSize <= 0 && contentLength > 0) {
                        this.totalSize = contentLength;
                    }
                    // 2: 下载中
                    downloadStatus = DOWNLOAD_STATUS_DOWNLOADING;
                    downloadSpeed = 0;
                    downloadInfo.setTotalSize(this.totalSize);
                    downloadInfo.setDownloadStatus(downloadStatus);
                    downloadInfoDao.update(downloadInfo);
                    //响应头中没有 Content-Range 时从头重新下载
                    if (TextUtils.isEmpty(connection.getHeaderField("Content-Range"))) {
                        File tempFile = new File(saveDirPath + fileNameTemp);
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }

                        this.file = new RandomAccessFile(saveDirPath + fileNameTemp, "rwd");
                        completedSize = 0;
                    }

                    // Writing starts at completedSize, so resumed bytes are appended after those
                    // already in the temp file.
                    this.file.seek(completedSize);

                    inputStream = connection.getInputStream();
                    bis = new BufferedInputStream(inputStream);
                    // The buffer is 2 KB and UPDATE_SIZE is 50 KB, so when reads fill the buffer,
                    // the record is saved and onDownloading fires about every 25 reads.
                    int bufferSize = 2 * 1024;
                    byte[] buffer = new byte[bufferSize];
                    int length = -1;
                    int tempUpdateSize = 0;
                    long lastTime = System.currentTimeMillis();
                    downloadInfo.setCompletedSize(completedSize);
                    downloadInfo.setDownloadStatus(downloadStatus);
                    downloadInfoDao.update(downloadInfo);

                    // 3: 已取消, 6: 已暂停
                    while ((length = bis.read(buffer)) > 0
                            && downloadStatus != DOWNLOAD_STATUS_CANCEL && downloadStatus != DOWNLOAD_STATUS_PAUSE) {
                        this.file.write(buffer, 0, length);
                        completedSize += length;
                        tempUpdateSize += length;
                        // tempUpdateSize counts the bytes since the last save; it is reset below
                        // only when it passes the threshold.
                        if (tempUpdateSize >= UPDATE_SIZE) {
                            //更新数据库信息
                            downloadInfo.setCompletedSize(completedSize);
                            // Stores the current status; a pause or cancel set from another thread
                            // is kept, and the loop condition ends the loop before the next write.
                            downloadInfo.setDownloadStatus(downloadStatus);
                            downloadInfoDao.update(downloadInfo);
                            //更新下载速度
                            long nowTime = System.currentTimeMillis();
                            long time = nowTime - lastTime;
                            lastTime = System.currentTimeMillis();
                            if (time > 0) {
                                //由B/ms转换为KB/s
                                double downloadSpeed = (tempUpdateSize * 1000L) / (1024 * time);
                                // A zero result, from a slow interval, leaves the previous speed
                                // shown.
                                if (downloadSpeed > 0) {
                                    this.downloadSpeed = downloadSpeed;
                                }
                            }
                            tempUpdateSize = 0;

                            Log.d(TAG, downloadInfo.toString());
                            onDownloading();
                        }
                    }
                    // When the length was unknown and the stream ended normally, the bytes read
                    // are taken as the total, which lets the check after finally mark the download
                    // complete.
                    if (this.totalSize <= 0 && downloadStatus == DOWNLOAD_STATUS_DOWNLOADING) {
                        this.totalSize = completedSize;
                    }

                    downloadSpeed = 0;
                    downloadInfo.setCompletedSize(completedSize);
                    downloadInfo.setDownloadStatus(downloadStatus);
                    downloadInfoDao.update(downloadInfo);
                    onDownloading();
                }

            }

        } catch (FileNotFoundException e) {
            downloadSpeed = 0;
            downloadStatus = DOWNLOAD_STATUS_ERROR;
            // downloadInfo is still null if the temp file cannot be opened and no record is stored.
            if (downloadInfo == null) {
                downloadInfo = new DownloadInfo(id, totalSize, completedSize, url,
                        saveDirPath, fileName, downloadStatus);
            }
            downloadInfo.setCompletedSize(completedSize);
            downloadInfo.setDownloadStatus(downloadStatus);
            downloadInfoDao.update(downloadInfo);
            onError(IDownloadTaskListener.DOWNLOAD_ERROR_FILE_NOT_FOUND);
            return;
        } catch (IOException e) {
            downloadSpeed = 0;
            downloadStatus = DOWNLOAD_STATUS_ERROR;
            downloadInfo.setCompletedSize(completedSize);
            downloadInfo.setDownloadStatus(downloadStatus);
            downloadInfoDao.update(downloadInfo);
            onError(IDownloadTaskListener.DOWNLOAD_ERROR_IO_ERROR);
            return;
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // This is the field this.file, because the local File named file is scoped inside the
            // try block.
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached only when run did not return early: after the copy loop ended, or when the
        // response had zero content length.
        downloadSpeed = 0;

        // Equal, positive sizes promote any status, including DOWNLOADING, to COMPLETED. A stream
        // that ended short keeps DOWNLOADING, which no case below matches, so only the earlier
        // onDownloading fires.
        if (totalSize > 0 && totalSize == completedSize) {
            downloadStatus = DOWNLOAD_STATUS_COMPLETED;
        }

        downloadInfo.setDownloadStatus(downloadStatus);
        downloadInfoDao.update(downloadInfo);
        Log.d(TAG, downloadInfo.toString());
        switch (downloadStatus) {
            case DOWNLOAD_STATUS_CANCEL:
                // Cancelling removes the stored record and the partial temp file, so a later run
                // starts from zero.
                downloadInfoDao.remove(downloadInfo);

                File tempFile = new File(saveDirPath + fileNameTemp);
                if (tempFile.exists()) {
                    tempFile.delete();
                }

                onCancel();
                break;
            case DOWNLOAD_STATUS_COMPLETED:
                File downloadedTemp = new File(saveDirPath + fileNameTemp);
                File newFile = new File (saveDirPath + fileName);
                // An existing file at the final name is left alone and the temp file is not
                // renamed, but onCompleted still fires.
                if (!newFile.exists()) {
                    downloadedTemp.renameTo(newFile);
                }
                onCompleted();
                break;
            case DOWNLOAD_STATUS_PAUSE:
                onPause();

                break;
        }

    }

    private void onPrepare() {
        for (IDownloadTaskListener listener : listeners) {
            if (listener != null) {
                listener.onPrepare(this);
            }
        }
    }

    private void onCompleted() {
        for (IDownloadTaskListener listener : listeners) {
            if (listener != null) {
                listener.onCompleted(this);
            }
        }
    }

    private void onCancel() {
        for (IDownloadTaskListener listener : listeners) {
            if (listener != null) {
                listener.onCancel(this);
            }
        }
    }

    private void onPause() {
        for (IDownloadTaskListener listener : listeners) {
            if (listener != null) {
                listener.onPause(this);
            }
        }
    }

    private void onError(int error) {
        for (IDownloadTaskListener listener : listeners) {
            if (listener != null) {
                listener.onError(this, error);
            }
        }
    }

    private void onDownloading() {
        Log.d("onDownloading", id + "listener size:" + listeners.size());
        for (IDownloadTaskListener listener : listeners) {
            if (listener != null) {
                listener.onDownloading(this);
            }
        }
    }

    private void onStart() {
        for (IDownloadTaskListener listener : listeners) {
            if (listener != null) {
                listener.onStart(this);
            }
        }
    }


    /**
     * Copies the stored record's fields into a new task and keeps the record itself. The DAO is
     * not copied, so setDownloadDao must be called before run.
     */
    public static DownloadTask parse(DownloadInfo downloadInfo) {
        DownloadTask downloadTask = new DownloadTask();
        downloadTask.setDownloadStatus(downloadInfo.getDownloadStatus());
        downloadTask.setId(downloadInfo.getDownloadId());
        downloadTask.setUrl(downloadInfo.getUrl());
        downloadTask.setFileName(downloadInfo.getFileName());
        downloadTask.setSaveDirPath(downloadInfo.getSaveDirPath());
        //下载进度
        downloadTask.setCompletedSize(downloadInfo.getCompletedSize());
        //设置下载实体
        downloadTask.setDownloadInfo(downloadInfo);
        downloadTask.setTotalSize(downloadInfo.getTotalSize());
        return downloadTask;
    }


    public String getId() {
        return id;
    }

    public long getCompletedSize() {
        return completedSize;
    }

    public void setCompletedSize(long completedSize) {
        this.completedSize = completedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public String getUrl() {
        return url;
    }

    public String getSaveDirPath() {
        return saveDirPath;
    }

    public String getFileName() {
        return fileName;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    /**
     * Returns a whole percentage from integer division of longs, with 0 when the total is unknown.
     * For example, 1 of 3 bytes gives 33.0, and 512 of 2048 gives 25.0.
     */
    public float getPercent() {
        if (totalSize == 0) {
            return 0.0f;
        }
        
        return (completedSize * 100) / totalSize;
    }

    /**
     * Takes effect only at the loop check after the next read; the running run then saves the
     * status and fires onPause.
     */
    public void pause() {
        downloadStatus = DOWNLOAD_STATUS_PAUSE;
    }

    /**
     * Deletes the file at the final name right away. The temp file and the stored record are
     * removed by run's cancel branch once the loop stops, which requires run to be reaching that
     * point.
     */
    public void cancel() {
        downloadStatus = DOWNLOAD_STATUS_CANCEL;

        File file = new File(saveDirPath + fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    public void addDownloadListener(IDownloadTaskListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeDownloadListener(IDownloadTaskListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }

    }

    public void removeAllDownloadListener() {
        listeners.clear();
    }

    public void setDownloadDao(DownloadInfoDao downloadDao) {
        this.downloadInfoDao = downloadDao;
    }


    public void setId(String id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSaveDirPath(String saveDirPath) {
        this.saveDirPath = saveDirPath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public void setDownloadInfo(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public double getDownloadSpeed() {
        return downloadSpeed;
    }

    public void setDownloadSpeed(double downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    @Override
    public String toString() {
        return "DownloadDBEntity{" +
                "downloadId=" + id +
                ", completedSize='" + completedSize + '\'' +
                ", totalSize=" + totalSize +
                ", url='" + url + '\'' +
                ", saveDirPath='" + saveDirPath + '\'' +
                ", fileName='" + fileName + '\'' +
                ", downloadStatus=" + downloadStatus +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass is compared rather than instanceof, so only exact DownloadTask instances can be
        // equal, and then only when both id and url match, with null matching null.
        if (o == null || DownloadTask.class != o.getClass()) {
            return false;
        }

        DownloadTask that = (DownloadTask) o;

        if (id != null ? !id.equals(that.id) : that.id != null) {
            return false;
        }
        return !(url != null ? !url.equals(that.url) : that.url != null);
    }

}
