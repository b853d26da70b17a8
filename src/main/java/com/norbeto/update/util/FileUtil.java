/*
 * Gives the app's external Download folder for APKs and deletes a file by path.
 */
package com.norbeto.update.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * desc : 文件工具
 */
public class FileUtil {

    /**
     * apk 下载目录（应用外部存储 Download 目录，见 xml/lib_file_paths）
     */
    public static String getFilePath(Context context) {
        // The folder is private to the app on external storage and is removed when the app is
        // uninstalled.
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }

    public static boolean deleteFile(String path) {
        if (ComUtil.isNull(path)) {
            return false;
        }
        File file = new File(path);
        // Returns false for a missing file as well as for a failed delete.
        return file.exists() && file.delete();
    }
}
