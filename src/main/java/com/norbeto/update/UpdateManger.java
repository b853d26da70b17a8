/*
 * Process-wide singleton that stores the application context and update options and starts update
 * work from them. init must run first: until it does, checkUpdate and download only log an error
 * and return. checkUpdate sends the server URL and the encrypted JSON of the option parameters to
 * an async task that reports to the given listener. download starts the download service with the
 * URL, name and id as Intent extras.
 */
package com.norbeto.update;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.norbeto.update.entity.UpdateOption;
import com.norbeto.update.listener.OnApkCheckVersionListener;
import com.norbeto.update.net.CheckApkVersionTaskAsyn;
import com.norbeto.update.service.AppDownloadService;
import com.norbeto.update.util.AESUtils;
import com.norbeto.update.util.ComUtil;
import com.norbeto.update.util.IActivityLifecycleCallbacks;

/**
 * desc : 更新管理类
 */
public class UpdateManger {

    private static final String TAG = "UpdateManger";
    /**
     * Guards init so only the first call takes effect; later calls with other options are ignored.
     */
    private boolean sdkInitialized = false;
    private Context mContext;
    private UpdateOption mUpdateOption;

    private static UpdateManger INSTANCE;

    private UpdateManger() {
    }

    /**
     * Synchronized lazy creation, so concurrent first calls still create a single instance.
     */
    public synchronized static UpdateManger getManager() {
        if (null == INSTANCE) {
            INSTANCE = new UpdateManger();
        }
        return INSTANCE;
    }

    public Context getContext() {
        return mContext;
    }

    public UpdateOption getUpdateOption() {
        return mUpdateOption;
    }

    /**
     * desc: 是否是调试环境，默认是调试
     *
     * @return boolean
     */
    public boolean isDebug() {
        // Before init, or when init got a null option, this reports debug as true.
        return mUpdateOption == null ? true : mUpdateOption.isDebug();
    }

    public synchronized void init(Context context, UpdateOption option) {
        if (sdkInitialized) {
            return;
        }

        // Keeps the application context rather than the one passed in, so an Activity passed here
        // is not held for the life of the process.
        mContext = context.getApplicationContext();
        mUpdateOption = option;

        ((Application) context.getApplicationContext())
                .registerActivityLifecycleCallbacks(new IActivityLifecycleCallbacks());
        // Set last, after the callbacks are registered, so a call that throws earlier leaves the
        // manager uninitialized and a later init can retry.
        sdkInitialized = true;
    }

    public void checkUpdate(OnApkCheckVersionListener listener) {
        // Checks the option and URL first, so a manager that was never initialized logs the URL
        // error; the listener is not called on either early return.
        if (mUpdateOption == null || ComUtil.isNull(mUpdateOption.getServeUrl())) {
            Log.e(TAG, "ServeUrl must not be null!");
            return;
        }
        if (mContext == null) {
            Log.e(TAG, "Context must not be null!");
            return;
        }
        // Runs on the shared thread pool, so several checks can run in parallel instead of queuing
        // on the serial default executor.
        new CheckApkVersionTaskAsyn(listener).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR,
                mUpdateOption.getServeUrl(),
                AESUtils.encrypt(new Gson().toJson(mUpdateOption.getParams())));
    }

    /**
     * The service reads these values under the keys apk_url, apk_name and apk_id, so those strings
     * must match on both sides.
     */
    public void download(String downloadUrl, String appName, int notifyId) {
        if (mContext == null) {
            Log.e(TAG, "Context must not be null!");
            return;
        }
        Intent intent = new Intent(mContext, AppDownloadService.class);
        intent.putExtra("apk_url", downloadUrl);
        intent.putExtra("apk_name", appName);
        intent.putExtra("apk_id", notifyId);
        mContext.startService(intent);
    }

}
