/*
 * Runs APK downloads in the background from start intents, tracking each one in a map keyed by URL
 * and showing its progress in a notification. onStartCommand hands the intent to downloadAPK,
 * which checks it, registers a DownloadTask and starts a DownloadAsyncTask with this service as
 * the listener. The start, progress, success and failed callbacks look the task up by URL to
 * update or cancel its notification. success and failed then drop the entry and call
 * stopSelfService, which stops the service once the map is empty.
 */
package com.norbeto.update.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.norbeto.update.R;
import com.norbeto.update.entity.DownloadTask;
import com.norbeto.update.listener.OnApkDownloadListener;
import com.norbeto.update.net.DownloadAsyncTask;
import com.norbeto.update.util.ApkUtil;
import com.norbeto.update.util.ComUtil;
import com.norbeto.update.util.FileUtil;
import com.norbeto.update.util.NotificationUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 用于后台下载的服务
 * Service发起下载以及监听
 */

public class AppDownloadService extends Service implements OnApkDownloadListener {

    private Context mContext;
    private NotificationManager mNotificationManager;
    /**
     * Keyed by download URL, so a second request for the same URL is refused while the first is
     * still registered; entries are removed only in success and failed.
     */
    private Map<String, DownloadTask> mDownloadTaskMap = new HashMap<>();

    /**
     * Static, so every instance of the service shares it; at most five downloads run at once and
     * further ones wait in the pool's queue.
     */
    private static Executor LIMITED_TASK_EXECUTOR = Executors.newFixedThreadPool(5);

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        downloadAPK(intent);
        // With START_NOT_STICKY the system does not recreate the service to redeliver this intent
        // if the process is killed.
        return START_NOT_STICKY;
    }

    /**
     * 启动下载任务
     */
    public void downloadAPK(Intent intent) {
        String downName = intent.getStringExtra("apk_name");
        String downloadUrl = intent.getStringExtra("apk_url");
        if (downName == null || ComUtil.isNull(downName)) {
            downName = "default_name";
        }
        // getName keeps only the last path segment, so "dir/app" becomes "app"; with the extension
        // appended below, the file is "app.apk" under FileUtil's path, while "app.apk" is kept as
        // is.
        String apkName = new File(downName).getName();
        if (ComUtil.isNull(apkName)) {
            apkName = "default_name";
        }
        String apkfilePath = FileUtil.getFilePath(this) + File.separator + (apkName.endsWith(".apk") ?
                apkName : apkName + ".apk");

        if (ComUtil.isNull(downloadUrl)) {
            Toast.makeText(this, getResources().getString(R.string.update_url_failed), Toast.LENGTH_LONG).show();
            stopSelfService();
            return;
        }
        // A failed check stops the service through stopSelfService, which stops it only when no
        // other download is registered.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, getResources().getString(R.string.update_check_no_sd), Toast.LENGTH_LONG).show();
            stopSelfService();
            return;
        }
        // A duplicate URL only shows a toast and returns without stopping the service, because the
        // running task will end it.
        if (mDownloadTaskMap.containsKey(downloadUrl)) {
            Toast.makeText(this, getString(R.string.update_loading_download_tx, downName), Toast.LENGTH_LONG).show();
            return;
        }

        NotificationUtils notificationUtils = new NotificationUtils(mContext, downName);

        DownloadTask downloadTask = new DownloadTask();
        downloadTask.setName(downName);
        downloadTask.setUrl(downloadUrl);
        // The notification ID comes from the "apk_id" extra and is 0 when absent; tasks that share
        // an ID replace each other's notification.
        downloadTask.setNotifyID(intent.getIntExtra("apk_id", 0));
        downloadTask.setNotification(notificationUtils);
        // Registered before the async task starts so that the callbacks, which look the task up by
        // URL, can find it.
        mDownloadTaskMap.put(downloadUrl, downloadTask);

        DownloadAsyncTask mDownloadAsyncTask = new DownloadAsyncTask(downloadUrl, apkfilePath, this);
        mDownloadAsyncTask.executeOnExecutor(LIMITED_TASK_EXECUTOR, downloadUrl);
    }

    @Override
    public void start(String downloadAPKUrl) {
        mDownloadTaskMap.get(downloadAPKUrl).getNotification().setProgress(0, 0);
        mNotificationManager.notify(mDownloadTaskMap.get(downloadAPKUrl).getNotifyID(),
                mDownloadTaskMap.get(downloadAPKUrl).getNotification().getBuilder().build());
    }

    @Override
    public void progress(String downloadAPKUrl, int progress) {
        mDownloadTaskMap.get(downloadAPKUrl).getNotification().setProgress(progress, 0);
        mNotificationManager.notify(mDownloadTaskMap.get(downloadAPKUrl).getNotifyID(),
                mDownloadTaskMap.get(downloadAPKUrl).getNotification().getBuilder().build());
    }

    @Override
    public void success(String downloadAPKUrl, String path) {
        Toast.makeText(mContext, getString(R.string.download_succeed), Toast.LENGTH_SHORT).show();
        mDownloadTaskMap.get(downloadAPKUrl).getNotification().setProgress(100, 0);
        File apkFile = new File(path);
        mDownloadTaskMap.get(downloadAPKUrl).getNotification().vibrate();
        mNotificationManager.cancel(mDownloadTaskMap.get(downloadAPKUrl).getNotifyID());
        // Removed before stopSelfService so that its size check can reach zero.
        mDownloadTaskMap.remove(downloadAPKUrl);
        //安装一下
        startActivity(ApkUtil.getApkIntent(mContext, apkFile));
        stopSelfService();
    }

    @Override
    public void failed(String downloadAPKUrl, String errMsg, String apkFilePath) {
        Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
        mNotificationManager.cancel(mDownloadTaskMap.get(downloadAPKUrl).getNotifyID());
        // Removes the partly written file at the path that was given to the async task.
        FileUtil.deleteFile(apkFilePath);
        mDownloadTaskMap.remove(downloadAPKUrl);
        stopSelfService();
    }

    /**
     * 任务完成，关闭服务
     */
    private void stopSelfService() {
        if (mDownloadTaskMap.size() == 0) {
            // stopSelf(-1) is what stopSelf() calls, so the service stops whatever the latest
            // start ID is.
            stopSelf(-1);
        }
    }

}
