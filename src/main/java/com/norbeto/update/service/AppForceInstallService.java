/*
 * Bound service that downloads one APK for a client. onBind returns a binder that exposes the
 * service instance, and the client registers an OnApkDownloadListener. downloadAction checks the
 * name, URL, storage and network before it starts a DownloadAsyncTask that reports to that
 * listener. onDestroy cancels the task if it is still running.
 */
package com.norbeto.update.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.norbeto.update.R;
import com.norbeto.update.listener.OnApkDownloadListener;
import com.norbeto.update.net.DownloadAsyncTask;
import com.norbeto.update.util.ComUtil;
import com.norbeto.update.util.FileUtil;
import com.norbeto.update.util.Network;

import java.io.File;

public class AppForceInstallService extends Service {

    private OnApkDownloadListener mOnApkDownloadListener;
    private DownloadAsyncTask mDownloadAsyncTask;

    /**
     * Must be set before downloadAction is called, because that method does nothing while the
     * listener is null.
     */
    public void setOnApkDownloadListener(OnApkDownloadListener mOnApkDownloadListener) {
        this.mOnApkDownloadListener = mOnApkDownloadListener;
    }

    public class AppDownloadBinder extends Binder {
        public AppForceInstallService getService() {
            return AppForceInstallService.this;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new AppDownloadBinder();
    }

    @Override
    public void onDestroy() {
        // Only a task in the RUNNING state is cancelled; cancel(true) also interrupts its worker
        // thread.
        if (mDownloadAsyncTask != null && mDownloadAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            mDownloadAsyncTask.cancel(true);
        }
        super.onDestroy();
    }

    public void downloadAction(String downName, String downloadUrl) {
        if (downName == null || ComUtil.isNull(downName)) {
            downName = "default_name";
        }
        //默认存储路径
        String apkName = new File(downName).getName();
        // The file name is the last path segment of the display name, with ".apk" appended if
        // missing, so "app" gives "app.apk".
        if (ComUtil.isNull(apkName)) {
            apkName = "default_name";
        }
        String apkfilePath = FileUtil.getFilePath(this) + File.separator + (apkName.endsWith(".apk") ? apkName
                : apkName + ".apk");
        if (ComUtil.isNull(downloadUrl)) {
            Toast.makeText(this, getResources().getString(R.string.update_url_failed), Toast.LENGTH_LONG).show();
            return;
        }
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, getResources().getString(R.string.update_check_no_sd), Toast.LENGTH_LONG).show();
            return;
        }
        if (!Network.isAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.net_connect_failed), Toast.LENGTH_LONG).show();
            return;
        }
        // This check comes after the others, so their toasts still appear when no listener is
        // registered.
        if (mOnApkDownloadListener == null) {
            return;
        }
        mDownloadAsyncTask = new DownloadAsyncTask(downloadUrl, apkfilePath, mOnApkDownloadListener);
        // Unlike AppDownloadService, this uses execute, which runs on AsyncTask's default serial
        // executor; the field keeps only the latest task.
        mDownloadAsyncTask.execute(downloadUrl);
    }
}
