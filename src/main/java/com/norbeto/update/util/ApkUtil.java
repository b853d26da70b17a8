/*
 * Builds and starts an install Intent for an APK file, exposing the file through a content URI
 * from FileProvider rather than a file path.
 */
package com.norbeto.update.util;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * desc : apk 安装，通过 FileProvider（authority: 包名 + ".update.fileprovider"）
 */
public class ApkUtil {

    public static Intent getApkIntent(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority must match a FileProvider declared for this package, and the file must lie
        // under one of its configured paths, or getUriForFile throws IllegalArgumentException.
        intent.setDataAndType(FileProvider.getUriForFile(context,
                context.getPackageName() + ".update.fileprovider", apkFile),
                "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI. NEW_TASK allows starting from a
        // non-Activity context.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void installApk(Context context, File apkFile) {
        context.startActivity(getApkIntent(context, apkFile));
    }
}
