/*
 * Downloads a file over HTTP to a fixed path on a background thread and reports each stage to an
 * OnApkDownloadListener on the UI thread. onPreExecute reports the start. doInBackground copies
 * the response body in 8 KB blocks and publishes a progress value each time the whole percent
 * changes. onPostExecute picks success or failed by whether the background step returned null. The
 * URL actually fetched is the first execute argument, while every listener call is given
 * mDownloadUrl; the two are separate values.
 */
package com.norbeto.update.net;

import android.os.AsyncTask;

import com.norbeto.update.listener.OnApkDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * desc : 下载apk到指定路径，通过 OnApkDownloadListener 回调
 */
public class DownloadAsyncTask extends AsyncTask<String, Integer, String> {

    /**
     * Passed to every listener callback; it is not the URL that is opened.
     */
    private final String mDownloadUrl;
    private final String mFilePath;
    private final OnApkDownloadListener mListener;

    public DownloadAsyncTask(String downloadUrl, String filePath, OnApkDownloadListener listener) {
        this.mDownloadUrl = downloadUrl;
        this.mFilePath = filePath;
        this.mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        mListener.start(mDownloadUrl);
    }

    /**
     * @return 错误信息，成功时为 null
     */
    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection conn = null;
        try {
            // params[0] is the address really fetched, so execute needs at least one argument.
            conn = (HttpURLConnection) new URL(params[0]).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any code other than 200, other 2xx codes included, becomes an IOException, which the
            // catch below turns into error text such as "java.io.IOException: HTTP 404".
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            // getContentLength gives -1 when the server sends no length, and progress then stays
            // at 0 for the whole download.
            long total = conn.getContentLength();
            File file = new File(mFilePath);
            // If the folder can't be made, the FileOutputStream constructor throws and the error
            // text is returned.
            file.getParentFile().mkdirs();
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                long done = 0;
                int len;
                // Starts at -1 so that the first block always publishes, even when its percent is
                // 0.
                int last = -1;
                while ((len = in.read(buf)) != -1) {
                    // Checked once per block, so cancel takes effect after at most one more read.
                    // Once cancelled, AsyncTask calls onCancelled instead of onPostExecute, so the
                    // listener hears neither success nor failed.
                    if (isCancelled()) {
                        return "cancelled";
                    }
                    out.write(buf, 0, len);
                    done += len;
                    // The long arithmetic avoids int overflow on large files. For example, with
                    // total 1,000,000 and done 8,192, the result is 819,200 / 1,000,000 = 0; at
                    // done 500,000 it is 50.
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    // Only a changed percent is published, so a download with a known length sends
                    // at most 101 updates.
                    if (progress != last) {
                        last = progress;
                        publishProgress(progress);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // Null is the success signal that onPostExecute checks.
            return null;
        } catch (Exception e) {
            // Any exception, runtime ones included, ends up as its toString text for the failed
            // callback.
            return e.toString();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        mListener.progress(mDownloadUrl, values[0]);
    }

    @Override
    protected void onPostExecute(String errMsg) {
        if (errMsg == null) {
            mListener.success(mDownloadUrl, mFilePath);
        } else {
            mListener.failed(mDownloadUrl, errMsg, mFilePath);
        }
    }
}
