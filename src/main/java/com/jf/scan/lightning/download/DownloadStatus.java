/*
 * Integer codes for a download task's state, from INIT at -1 to PAUSE at 6; DownloadManager
 * compares against them to decide whether an existing task is reused or replaced.
 */
package com.jf.scan.lightning.download;

/**
 *
 * 下载状态
 *
 */

public class DownloadStatus {
    public static final int DOWNLOAD_STATUS_INIT = -1 ; //初始化
    public static final int DOWNLOAD_STATUS_PREPARE = 0 ; //准备状态
    public static final int DOWNLOAD_STATUS_START = 1 ; //开始
    public static final int DOWNLOAD_STATUS_DOWNLOADING = 2 ;  //已经开始
    public static final int DOWNLOAD_STATUS_CANCEL = 3 ;  //取消下载
    public static final int DOWNLOAD_STATUS_ERROR = 4 ;  //异常
    public static final int DOWNLOAD_STATUS_COMPLETED = 5 ;  //完成
    public static final int DOWNLOAD_STATUS_PAUSE = 6 ; //暂停
}
