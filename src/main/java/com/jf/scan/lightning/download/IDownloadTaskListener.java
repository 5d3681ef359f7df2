/*
 * Callbacks that DownloadTask fires as a download changes state, each receiving that task.
 */
package com.jf.scan.lightning.download;

public interface IDownloadTaskListener {

    /**
     * These negative codes are passed to onError: FILE_NOT_FOUND when the temp file cannot be
     * opened, and IO_ERROR for other failures or a bad HTTP response.
     */
    int DOWNLOAD_ERROR_FILE_NOT_FOUND = -1;
    int DOWNLOAD_ERROR_IO_ERROR = -2;

    /**
     * 正在准备
     */
    void onPrepare(DownloadTask task);

    /**
     * 开始下载
     */
    void onStart(DownloadTask task);

    /**
     * 下载进行中
     */
    void onDownloading(DownloadTask task);


    /**
     * 下载暂停
     */
    void onPause(DownloadTask task);

    /**
     * 下载完成
     */
    void onCompleted(DownloadTask task);

    /**
     * 已经下载过
     */
    void onAlreadyDownload();

    /**
     * 下载出错
     *
     * @param error 错误码
     */
    void onError(DownloadTask task, int error);

    /**
     * 下载取消
     */
    void onCancel(DownloadTask task);

}
