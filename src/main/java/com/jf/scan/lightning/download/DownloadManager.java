/*
 * Coordinates file downloads through one shared manager that runs tasks on a fixed pool of five
 * threads, tracks them in memory by id and persists their records through DownloadInfoDao. Adding
 * a task marks it PREPARE, writes a database row if none exists and submits it to the pool. Pause
 * only changes a task's status, resume resubmits a paused or stored task, and cancel drops it from
 * memory and the database. Lookups check the in-memory map first and fall back to database rows. A
 * separate static helper builds a TLS socket factory from supplied certificate streams.
 */
package com.jf.scan.lightning.download;

import android.content.Context;
import android.util.Log;

import com.jf.scan.lightning.app.JSSMyApplication;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import static com.jf.scan.lightning.download.DownloadStatus.DOWNLOAD_STATUS_CANCEL;
import static com.jf.scan.lightning.download.DownloadStatus.DOWNLOAD_STATUS_DOWNLOADING;
import static com.jf.scan.lightning.download.DownloadStatus.DOWNLOAD_STATUS_INIT;
import static com.jf.scan.lightning.download.DownloadStatus.DOWNLOAD_STATUS_PAUSE;
import static com.jf.scan.lightning.download.DownloadStatus.DOWNLOAD_STATUS_PREPARE;

public class DownloadManager implements  IDownloadManager{
    public static final String TAG = "DownloadManager";

    /**
     * Set only inside getInstance; the public constructors still create independent instances that
     * share no maps, pool or dao with this one.
     */
    public static DownloadManager downloadManager = null;
    public Map<String , DownloadTask> currentTaskList ;
    public ExecutorService executorService;

    /**
     * Future of each submitted run keyed by task id; a resubmission overwrites the previous entry
     * and cancel removes it.
     */
    public Map<String, Future> futureMap ;
    /**
     * Field initializers run before the constructor bodies, so init reads 5 here; changing this
     * value after construction does not resize the pool, so at most five tasks run at once and the
     * rest wait in the executor's queue.
     */
    public int mPoolSize = 5 ; // 默认5个线程

    public DownloadInfoDao downloadInfoDao ;
    public Context context ;

    public DownloadManager(Context context , InputStream inputStream){
        currentTaskList = new HashMap<>() ;
        this.context = context ;
        init();
    }
    public DownloadManager(){
        currentTaskList = new HashMap<>() ;
        // Takes the context from the application class instead of a parameter; getInstance always
        // uses the other constructor.
        this.context = JSSMyApplication.Companion.getCONTEXT() ;
        init();
    }
    public static DownloadManager getInstance(Context context) {
        return getInstance(context,null);
    }
    /**
     * Double-checked creation: only the first call's arguments take effect, and later calls return
     * the existing instance whatever context or stream they pass.
     */
    public static DownloadManager getInstance(Context context , InputStream inputStream) {
        if (downloadManager == null) {
            synchronized (DownloadManager.class){
                if(downloadManager == null){
                    downloadManager = new DownloadManager(context , inputStream) ;
                }
            }
        }
        return downloadManager;
    }


    private void init(){
        executorService = Executors.newFixedThreadPool(mPoolSize);
        futureMap = new HashMap<>();
        // Needs context set before the call; the no-argument constructor takes the application's.
        downloadInfoDao = new DownloadInfoDao(context);
    }

    /**
     * Builds a TLS socket factory whose trust managers come from a key store holding only the
     * given X.509 certificates, stored under aliases "0", "1", … in argument order; each stream is
     * closed after it is parsed. Checked exceptions are printed rather than thrown, and one raised
     * before SSLContext.getInstance leaves the context null, so null is returned.
     */
    public static SSLSocketFactory initCertificates(InputStream... certificates) {
        SSLContext sslContext = null;
        try
        {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            // Create a KeyStore containing our trusted CAs
            String  keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with null creates an empty key store, which must happen before any entry can
            // be set; with no arguments it stays empty.
            keyStore.load(null);
            int index = 0;
            for (InputStream certificate : certificates)
            {
                String certificateAlias = Integer.toString(index++);
                keyStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(certificate));
                try
                {
                    if (certificate != null)
                        certificate.close();
                }
                catch (IOException e)
                {
                }
            }

            // Create a TrustManager that trusts the CAs in our keyStore
            sslContext = SSLContext.getInstance("TLS");
            String defaultAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(defaultAlgorithm);
            trustManagerFactory.init(keyStore);
            // Create an SSLContext that uses our TrustManager
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(sslContext != null){
            return sslContext.getSocketFactory();
        }else{
            return null ;
        }
    }

    @Override
    public void addDownloadListener(DownloadTask task , IDownloadTaskListener downloadTaskListener) {
        task.addDownloadListener(downloadTaskListener);
    }

    @Override
    public void removeDownloadListener(DownloadTask task , IDownloadTaskListener downloadTaskListener) {
        task.removeDownloadListener(downloadTaskListener);
    }

    @Override
    public DownloadTask addDownloadTask(DownloadTask task) {
        return addDownloadTask(task,null);
    }

    @Override
    public DownloadTask addDownloadTask(DownloadTask downloadTask , IDownloadTaskListener downloadTaskListener){
        // A task already held in memory is kept only while queued, paused or downloading; in any
        // other state it is dropped and replaced by the new task with the same id.
        DownloadTask presentTask = currentTaskList.get(downloadTask.getId());
        if(presentTask != null){
            if(presentTask.getDownloadStatus() != DOWNLOAD_STATUS_PAUSE && presentTask.getDownloadStatus() != DOWNLOAD_STATUS_DOWNLOADING
                    && presentTask.getDownloadStatus() != DOWNLOAD_STATUS_PREPARE){
                currentTaskList.remove(downloadTask.getId());
            }else{
                Log.d(TAG,"task already exist");
                // The caller's listener joins the running or paused task, so it hears the rest.
                presentTask.addDownloadListener(downloadTaskListener);
                return presentTask ;
            }
        }
        // 添加到队列
        currentTaskList.put(downloadTask.getId(),downloadTask);
        // Marked PREPARE before submission so that a repeat add of the same id, even before a pool
        // thread picks the task up, takes the reuse branch above.
        downloadTask.setDownloadStatus(DOWNLOAD_STATUS_PREPARE);
        downloadTask.setDownloadDao(downloadInfoDao);
        downloadTask.addDownloadListener(downloadTaskListener);
        // 保存数据库
        DownloadTask dbTask = getDBTaskById(downloadTask.getId());
        // A database row is written only when none exists for this id; an existing row, for
        // example from an earlier run, is left as it is.
        if(dbTask == null){
            DownloadInfo downloadInfo = new DownloadInfo(downloadTask.getId() , downloadTask.getTotalSize() , downloadTask.getCompletedSize(),
                    downloadTask.getUrl(),downloadTask.getSaveDirPath(),downloadTask.getFileName(),downloadTask.getDownloadStatus()) ;
            downloadInfoDao.update(downloadInfo);
        }
        Future submit = executorService.submit(downloadTask);
        futureMap.put(downloadTask.getId() , submit);
        // A newly queued task yields null; only the reuse branch returns a task.
        return null ;
    }

    @Override
    public DownloadTask resume(String taskId) {
        DownloadTask task = getCurrentTaskById(taskId);
        if(task != null){
            // A task in memory that is not paused, for example one still downloading, is returned
            // unchanged and not submitted again.
            if(task.getDownloadStatus() == DOWNLOAD_STATUS_PAUSE){

                task.setDownloadStatus(DOWNLOAD_STATUS_INIT);
                Future submit = executorService.submit(task);
                futureMap.put(task.getId() , submit);
            }
        } else {
            // Not in memory: the stored row is rebuilt into a task, given the dao, registered in
            // memory and submitted; if no row exists either, null is returned.
            task = getDBTaskById(taskId);
            if(task != null){
                task.setDownloadStatus(DOWNLOAD_STATUS_INIT);
                task.setDownloadDao(downloadInfoDao);
                currentTaskList.put(taskId ,task);
                Future submit = executorService.submit(task);
                futureMap.put(task.getId() , submit);
            }
        }

        return task;
    }

    @Override
    public void pause(DownloadTask task){
        // Only the status changes here: the task stays in currentTaskList and its Future stays in
        // futureMap, which is how resume finds it later.
        task.setDownloadStatus(DOWNLOAD_STATUS_PAUSE);
    }

    @Override
    public void pause(String taskId){
        // Falls back to the database row, so pausing a task that is not in memory sets the status
        // only on a freshly parsed copy.
        DownloadTask taskById = getTaskById(taskId);
        if(taskById != null){
            pause(taskById);
        }
    }

    @Override
    public void cancel(DownloadTask task){
        // The task is cancelled first, then forgotten in both maps, marked CANCEL, and its
        // database row is removed last.
        task.cancel();
        currentTaskList.remove(task.getId());
        futureMap.remove(task.getId());
        task.setDownloadStatus(DOWNLOAD_STATUS_CANCEL);
        downloadInfoDao.remove(task.getId());
    }

    @Override
    public void cancel(String taskId){
        // Looks in memory and then the database, so a download known only from its stored row can
        // still be cancelled and its row deleted.
        DownloadTask taskById = getTaskById(taskId);
        if(taskById != null){
            cancel(taskById);
        }

    }



    @Override
    public DownloadTask getCurrentTaskById(String taskId){
        return currentTaskList.get(taskId);
    }

    @Override
    public Map<String, DownloadTask> getCurrentTaskList() {
        return currentTaskList;
    }

    @Override
    public DownloadTask getDBTaskById(String taskId) {
        DownloadInfo downloadInfo = downloadInfoDao.find(taskId);
        if(downloadInfo != null){
            return DownloadTask.parse(downloadInfo);
        }
        return null;
    }

    @Override
    public DownloadTask getTaskById(String taskId){
        DownloadTask currentTaskById = getCurrentTaskById(taskId);
        // Memory wins over the database, so an in-memory task's live status is returned instead of
        // the stored one.
        return (currentTaskById != null) ? currentTaskById : getDBTaskById(taskId) ;
    }

    @Override
    public List<DownloadInfo> loadAllDownloadEntityFromDB() {
        return downloadInfoDao.findAll();
    }

    @Override
    public List<DownloadTask> loadAllDownloadTaskFromDB() {
        List<DownloadInfo> downloadInfoList = loadAllDownloadEntityFromDB();
        // Stays null when the dao returns null or no rows, so callers get null rather than an
        // empty list.
        List<DownloadTask> downloadTaskList = null ;
        if(downloadInfoList != null && !downloadInfoList.isEmpty()){
            downloadTaskList = new ArrayList<>() ;
            for(DownloadInfo downloadInfo : downloadInfoList){
                downloadTaskList.add(DownloadTask.parse(downloadInfo));
            }
        }
        return downloadTaskList;
    }

    @Override
    public List<DownloadTask> loadAllTask() {
        List<DownloadTask> fromDBList = loadAllDownloadTaskFromDB();
        Map<String, DownloadTask> fromCurrentTaskList = getCurrentTaskList();
        List<DownloadTask> result = new ArrayList<>() ;
        if(fromCurrentTaskList != null) {
            result.addAll(fromCurrentTaskList.values());
        }

        // In-memory tasks come first; a database task is appended only if result.contains finds no
        // equal one, which depends on DownloadTask.equals. The result is never null, at worst
        // empty.
        if(!result.isEmpty() && fromDBList != null){
            for(DownloadTask task : fromDBList){
                if(!result.contains(task)){
                    result.add(task);
                }
            }
        }else if(fromDBList != null){
            result.addAll(fromDBList);
        }
        return result ;

    }




}
