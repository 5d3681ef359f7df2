package com.jf.scan.lightning.download;

import android.os.Environment;
import android.text.TextUtils;

import com.jf.scan.lightning.app.JSSMyApplication;
import com.jf.scan.lightning.util.MD5;

import java.io.File;

public class DownloadHelper {

    public static final String PHOTO_SAVE_PATH = File.separator + "callshow" + File.separator + "photo" + File.separator;
    public static final String RING_SAVE_PATH = File.separator + "callshow" + File.separator + "Ring" + File.separator;
    public static final String VIDEO_SAVE_PATH = File.separator + "callshow" + File.separator + "video" + File.separator;

    public static boolean checkAppDownload(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        final File file = new File(getVideoSavePath(url));
        return file.exists();
    }

    public static boolean checkAudioDownload(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        final File file = new File(getRingSavePath(url));
        return file.exists();
    }

    public static boolean checkPhotoDownload(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        final File file = new File(getPhotoSavePath(url));
        return file.exists();
    }

    public static DownloadTask downloadAudioUrl(String url, IDownloadTaskListener listener) {
        DownloadTask downloadStatus = null;
        try {
            if (TextUtils.isEmpty(url)) {

                return downloadStatus;
            }
            if (checkAudioDownload(url)) {
                listener.onAlreadyDownload();
                return downloadStatus;
            }
            DownloadTask task = getAudioDownloadTask(url);
            if (task == null)
                return downloadStatus;
            IDownloadManager manager = DownloadManager.getInstance(JSSMyApplication.Companion.getCONTEXT());
            downloadStatus = manager.addDownloadTask(task, listener);
            if (downloadStatus == null) {
                downloadStatus = task;
            } else if (downloadStatus.getDownloadStatus() != 2) {
                manager.resume(downloadStatus.getId());
            }
        } catch (Exception e) {
        }

        return downloadStatus;
    }

    public static DownloadTask downloadPhotoUrl(String url, IDownloadTaskListener listener) {
        DownloadTask downloadStatus = null;
        try {
            if (TextUtils.isEmpty(url)) {
                return downloadStatus;
            }
            if (checkPhotoDownload(url)) {
                listener.onAlreadyDownload();
                return downloadStatus;
            }
            DownloadTask task = getPhotoDownloadTask(url);
            if (task == null)
                return downloadStatus;
            IDownloadManager manager = DownloadManager.getInstance(JSSMyApplication.Companion.getCONTEXT());
            downloadStatus = manager.addDownloadTask(task, listener);
            if (downloadStatus == null) {
                downloadStatus = task;
            } else if (downloadStatus.getDownloadStatus() != 2) {
                manager.resume(downloadStatus.getId());
            }
        } catch (Exception e) {
        }

        return downloadStatus;
    }

    public static DownloadTask downloadUrl(String url, IDownloadTaskListener listener) {
        DownloadTask downloadStatus = null;
        try {
            if (TextUtils.isEmpty(url)) {
                return downloadStatus;
            }
            if (checkAppDownload(url)) {
                listener.onAlreadyDownload();
                return downloadStatus;
            }
            DownloadTask task = getDownloadTask(url);
            if (task == null)
                return downloadStatus;
            IDownloadManager manager = DownloadManager.getInstance(JSSMyApplication.Companion.getCONTEXT());
            downloadStatus = manager.addDownloadTask(task, listener);
            if (downloadStatus == null) {
                downloadStatus = task;
            } else if (downloadStatus.getDownloadStatus() != 2) {
                manager.resume(downloadStatus.getId());
            }
        } catch (Exception e) {
        }
        return downloadStatus;
    }

    public static DownloadTask getAudioDownloadTask(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String tid = MD5.md5(url + "com.kc.calculator.kilometre");
        String name = tid + ".aac";
        DownloadTask entity = new DownloadTask();
        String localUrl = Environment.getExternalStorageDirectory().getPath() + RING_SAVE_PATH;
        entity.setFileName(name);
        entity.setSaveDirPath(localUrl);
        entity.setId(tid);
        entity.setUrl(url);
        return entity;
    }

    public static DownloadTask getDownloadTask(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String tid = MD5.md5(url + "com.kc.calculator.kilometre");
        String name = tid + ".mp4";
        DownloadTask entity = new DownloadTask();
        String localUrl = Environment.getExternalStorageDirectory().getPath() + VIDEO_SAVE_PATH;
        entity.setFileName(name);
        entity.setSaveDirPath(localUrl);
        entity.setId(tid);
        entity.setUrl(url);
        return entity;
    }

    public static DownloadTask getPhotoDownloadTask(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String tid = MD5.md5(url + "com.kc.calculator.kilometre");
        String name = tid + ".jpg";
        DownloadTask entity = new DownloadTask();
        String localUrl = Environment.getExternalStorageDirectory().getPath() + PHOTO_SAVE_PATH;
        entity.setFileName(name);
        entity.setSaveDirPath(localUrl);
        entity.setId(tid);
        entity.setUrl(url);
        return entity;
    }

    public static String getPhotoSavePath(String url) {
        String tid = MD5.md5(url + "com.kc.calculator.kilometre");
        String name = tid + ".jpg";
        String path = Environment.getExternalStorageDirectory().getPath() + PHOTO_SAVE_PATH + name;
        return path;
    }

    public static String getRingSavePath(String url) {
        String tid = MD5.md5(url + "com.kc.calculator.kilometre");
        String name = tid + ".aac";
        String path = Environment.getExternalStorageDirectory().getPath() + RING_SAVE_PATH + name;
        return path;
    }

    public static String getVideoSavePath(String url) {
        String tid = MD5.md5(url + "com.kc.calculator.kilometre");
        String name = tid + ".mp4";
        String path = Environment.getExternalStorageDirectory().getPath() + VIDEO_SAVE_PATH + name;
        return path;
    }
}
