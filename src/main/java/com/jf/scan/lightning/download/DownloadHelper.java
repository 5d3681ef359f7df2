/*
 * Maps a media URL to a fixed local file and starts or resumes its download through the shared
 * download manager. Each URL is hashed with MD5 together with a fixed suffix. That hash becomes
 * both the task id and the file name, with .jpg, .aac or .mp4 added, in a per-kind folder below
 * external storage. The check methods rebuild the same path to see whether the file already
 * exists. The download methods call them first, so a finished file is reported to the listener
 * instead of being fetched again.
 */
package com.jf.scan.lightning.download;

import android.os.Environment;
import android.text.TextUtils;

import com.jf.scan.lightning.app.JSSMyApplication;
import com.jf.scan.lightning.util.MD5;

import java.io.File;

public class DownloadHelper {

    /**
     * Leading and trailing separators let a path be built by plain concatenation, e.g. root +
     * "/callshow/photo/" + "<hash>.jpg".
     */
    public static final String PHOTO_SAVE_PATH = File.separator + "callshow" + File.separator + "photo" + File.separator;
    public static final String RING_SAVE_PATH = File.separator + "callshow" + File.separator + "Ring" + File.separator;
    public static final String VIDEO_SAVE_PATH = File.separator + "callshow" + File.separator + "video" + File.separator;

    /**
     * Looks for the .mp4 file in the video folder; an empty or null URL counts as not downloaded.
     */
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

    /**
     * Returns null in three cases: the URL is empty, the file already exists (after
     * listener.onAlreadyDownload is called), or any exception is thrown, since the catch swallows
     * it. Callers cannot tell these cases apart from the return value alone.
     */
    public static DownloadTask downloadAudioUrl(String url, IDownloadTaskListener listener) {
        DownloadTask downloadTask = null;
        try {
            if (TextUtils.isEmpty(url)) {

                return downloadTask;
            }
            // The check runs before anything is queued, so an existing file is not queued again.
            if (checkAudioDownload(url)) {
                listener.onAlreadyDownload();
                return downloadTask;
            }
            DownloadTask task = getAudioDownloadTask(url);
            if (task == null)
                return downloadTask;
            // If the manager returns a task, it is resumed unless its status is already
            // downloading. If it returns null, the freshly built task is returned instead, so the
            // caller still has its id, URL and path.
            IDownloadManager manager = DownloadManager.getInstance(JSSMyApplication.Companion.getCONTEXT());
            downloadTask = manager.addDownloadTask(task, listener);
            if (downloadTask == null) {
                downloadTask = task;
            } else if (downloadTask.getDownloadStatus() != DownloadStatus.DOWNLOAD_STATUS_DOWNLOADING) {
                manager.resume(downloadTask.getId());
            }
        } catch (Exception e) {
        }

        return downloadTask;
    }

    public static DownloadTask downloadPhotoUrl(String url, IDownloadTaskListener listener) {
        DownloadTask downloadTask = null;
        try {
            if (TextUtils.isEmpty(url)) {
                return downloadTask;
            }
            if (checkPhotoDownload(url)) {
                listener.onAlreadyDownload();
                return downloadTask;
            }
            DownloadTask task = getPhotoDownloadTask(url);
            if (task == null)
                return downloadTask;
            IDownloadManager manager = DownloadManager.getInstance(JSSMyApplication.Companion.getCONTEXT());
            downloadTask = manager.addDownloadTask(task, listener);
            if (downloadTask == null) {
                downloadTask = task;
            } else if (downloadTask.getDownloadStatus() != DownloadStatus.DOWNLOAD_STATUS_DOWNLOADING) {
                manager.resume(downloadTask.getId());
            }
        } catch (Exception e) {
        }

        return downloadTask;
    }

    /**
     * Same flow as downloadAudioUrl, but for video: the existence check and the task both use the
     * .mp4 name in the video folder.
     */
    public static DownloadTask downloadUrl(String url, IDownloadTaskListener listener) {
        DownloadTask downloadTask = null;
        try {
            if (TextUtils.isEmpty(url)) {
                return downloadTask;
            }
            if (checkAppDownload(url)) {
                listener.onAlreadyDownload();
                return downloadTask;
            }
            DownloadTask task = getDownloadTask(url);
            if (task == null)
                return downloadTask;
            IDownloadManager manager = DownloadManager.getInstance(JSSMyApplication.Companion.getCONTEXT());
            downloadTask = manager.addDownloadTask(task, listener);
            if (downloadTask == null) {
                downloadTask = task;
            } else if (downloadTask.getDownloadStatus() != DownloadStatus.DOWNLOAD_STATUS_DOWNLOADING) {
                manager.resume(downloadTask.getId());
            }
        } catch (Exception e) {
        }
        return downloadTask;
    }

    public static DownloadTask getAudioDownloadTask(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The id must match what getRingSavePath computes, because checkAudioDownload relies on
        // both producing the same file name.
        String tid = MD5.md5(url + "com.kc.calculator.kilometre");
        String name = tid + ".aac";
        DownloadTask entity = new DownloadTask();
        // The task keeps directory and name apart; joined, they equal getRingSavePath(url).
        String saveDirPath = Environment.getExternalStorageDirectory().getPath() + RING_SAVE_PATH;
        entity.setFileName(name);
        entity.setSaveDirPath(saveDirPath);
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
        String saveDirPath = Environment.getExternalStorageDirectory().getPath() + VIDEO_SAVE_PATH;
        entity.setFileName(name);
        entity.setSaveDirPath(saveDirPath);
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
        String saveDirPath = Environment.getExternalStorageDirectory().getPath() + PHOTO_SAVE_PATH;
        entity.setFileName(name);
        entity.setSaveDirPath(saveDirPath);
        entity.setId(tid);
        entity.setUrl(url);
        return entity;
    }

    /**
     * Unlike the task builders, this has no empty check. An empty URL still hashes to a path, and
     * a null one becomes the text "null" through string concatenation.
     */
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

    /**
     * Used by checkAppDownload, so it must stay in step with getDownloadTask's directory and
     * extension.
     */
    public static String getVideoSavePath(String url) {
        String tid = MD5.md5(url + "com.kc.calculator.kilometre");
        String name = tid + ".mp4";
        String path = Environment.getExternalStorageDirectory().getPath() + VIDEO_SAVE_PATH + name;
        return path;
    }
}
