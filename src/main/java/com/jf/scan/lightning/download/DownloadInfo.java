/*
 * Holds one download's record: id, URL, target directory and file name, completed and total sizes,
 * and status, with plain getters and setters. DownloadInfoDao copies every field to and from a
 * table row.
 */
package com.jf.scan.lightning.download;

public class DownloadInfo {

    public String downloadId;
    public long completedSize;
    public long totalSize;
    public String url;
    public String saveDirPath;
    public String fileName;
    /**
     * New records start in DOWNLOAD_STATUS_INIT unless the full constructor or setDownloadStatus
     * sets another value.
     */
    public int downloadStatus = DownloadStatus.DOWNLOAD_STATUS_INIT;

    public DownloadInfo() {

    }

    /**
     * The argument order puts totalSize before completedSize, the reverse of the field
     * declarations.
     */
    public DownloadInfo(String downloadId, long totalSize, long completedSize,
                        String url, String saveDirPath, String fileName, int downloadStatus) {
        this.downloadId = downloadId;
        this.totalSize = totalSize;
        this.completedSize = completedSize;
        this.url = url;
        this.saveDirPath = saveDirPath;
        this.fileName = fileName;
        this.downloadStatus = downloadStatus;

    }

    public long getCompletedSize() {
        return completedSize;
    }

    public String getDownloadId() {
        return downloadId;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public String getFileName() {
        return fileName;
    }

    public String getSaveDirPath() {
        return saveDirPath;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Takes a boxed Long that is unboxed on assignment, so passing null throws
     * NullPointerException; setTotalSize and setDownloadStatus behave the same way.
     */
    public void setCompletedSize(Long completedSize) {
        this.completedSize = completedSize;
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }

    public void setDownloadStatus(Integer downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSaveDirPath(String saveDirPath) {
        this.saveDirPath = saveDirPath;
    }

    public void setTotalSize(Long totalSize) {
        this.totalSize = totalSize;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Prints every field under the label DownloadDBEntity.
        return "DownloadDBEntity{" +
                "downloadId=" + downloadId +
                ", completedSize='" + completedSize + '\'' +
                ", totalSize=" + totalSize +
                ", url='" + url + '\'' +
                ", saveDirPath='" + saveDirPath + '\'' +
                ", fileName='" + fileName + '\'' +
                ", downloadStatus=" + downloadStatus +
                '}';
    }
}
