/*
 * Download callbacks keyed by downloadUrl: start, integer progress, success with the saved path,
 * and failure with a message and the apk path.
 */
package com.norbeto.update.listener;

/**
 * desc : 下载回调
 */
public interface OnApkDownloadListener {

    void start(String downloadUrl);

    void progress(String downloadUrl, int progress);

    void success(String downloadUrl, String path);

    void failed(String downloadUrl, String errMsg, String apkFilePath);
}
