package com.jf.scan.lightning.download;

import java.util.List;
import java.util.Map;

/**
 * Manages download tasks, both those in memory and those stored in the database, keyed by download
 * id.
 */
public interface IDownloadManager {
    /**
     * 加载全部下载任务
     *
     * @return 包含全部下载任务的列表
     */
    public List<DownloadTask> loadAllTask();

    /**
     * 从数据库中加载全部下载任务
     */
    List<DownloadTask> loadAllDownloadTaskFromDB();

    /**
     * 从数据库中加载全部下载实体
     */
    List<DownloadInfo> loadAllDownloadEntityFromDB();

    /**
     * 获取当前下载任务
     */
    Map<String, DownloadTask> getCurrentTaskList();

    /**
     * 根据id获取下载任务
     *
     * @param id 下载任务id
     * @return DownloadTask实例
     */
    DownloadTask getTaskById(String id);

    /**
     * 根据id获取当前下载任务
     *
     * @param key 下载任务id
     * @return DownloadTask实例 or null
     */
    DownloadTask getCurrentTaskById(String key);

    /**
     * 从数据库获取下载任务
     *
     * @param id 下载任务id
     * @return DownloadTask实例 or null
     */
    DownloadTask getDBTaskById(String id);

    /**
     * 添加下载任务
     *
     * @param task     下载实体
     */
    DownloadTask addDownloadTask(DownloadTask task);

    /**
     * 添加下载任务
     *
     * @param task     下载实体
     * @param listener 下载监听器
     */
    DownloadTask addDownloadTask(DownloadTask task, IDownloadTaskListener listener);


    /**
     * 为下载任务添加下载监听器
     *
     * @param task     下载实体
     * @param listener 下载监听器
     */
    void addDownloadListener(DownloadTask task, IDownloadTaskListener listener);


    /**
     * 暂停下载任务
     *
     * @param key 下载实体的key
     */
    void pause(String key);

    /**
     * 暂停下载任务
     *
     * @param task 下载实体
     */
    void pause(DownloadTask task);


    /**
     * 恢复下载任务
     *
     * @param key 下载实体的key
     */
    DownloadTask resume(String key);

    /**
     * 取消下载任务.
     *
     * @param key 下载实体的key
     */
    void cancel(String key);

    /**
     * 取消下载任务.
     *
     * @param task 下载实体
     */
    void cancel(DownloadTask task);


    /**
     * 移除下载回调监听
     *
     * @param task     下载实体
     * @param listener 下载监听器
     */
    void removeDownloadListener(DownloadTask task, IDownloadTaskListener listener);


}
