/*
 * Checks for a new version in the background. It posts params[1] as UTF-8 text to the URL in
 * params[0], requires HTTP 200, reads the whole body and parses it with Gson into ApkModel. On the
 * UI thread, onPostExecute turns the outcome into one listener call with SUCCEED, ERROR_RESULT or
 * ERROR_EXCEPTION.
 */
package com.norbeto.update.net;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.norbeto.update.entity.ApkModel;
import com.norbeto.update.entity.ResultCode;
import com.norbeto.update.listener.OnApkCheckVersionListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * desc : 检测版本，参数：服务地址，加密后的参数
 */
public class CheckApkVersionTaskAsyn extends AsyncTask<String, Void, ApkModel> {

    private final OnApkCheckVersionListener mListener;
    /**
     * Set on the background thread and read in onPostExecute; AsyncTask makes the write visible
     * there.
     */
    private String mErrMsg;

    public CheckApkVersionTaskAsyn(OnApkCheckVersionListener listener) {
        this.mListener = listener;
    }

    @Override
    protected ApkModel doInBackground(String... params) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(params[0]).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(params[1].getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // A non-200 reply becomes an exception, e.g. a 500 reports "java.io.IOException:
                // HTTP 500".
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                body.write(buf, 0, len);
            }
            in.close();
            String json = body.toString("UTF-8");
            ApkModel model = new Gson().fromJson(json, ApkModel.class);
            if (model == null) {
                // Gson returns null for an empty body, so that also counts as an exception.
                throw new IOException("empty response");
            }
            return model;
        } catch (Exception e) {
            mErrMsg = e.toString();
            // Null means failure; passing fewer than two params also ends here.
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(ApkModel model) {
        if (model == null) {
            mListener.onCheckResult(ResultCode.ERROR_EXCEPTION, null, mErrMsg);
        } else if (model.isSuccess()) {
            mListener.onCheckResult(ResultCode.SUCCEED, model.getApp(), null);
        } else {
            mListener.onCheckResult(ResultCode.ERROR_RESULT, null, model.getErrorMsg());
        }
    }
}
