/*
 * Gives the app's external Downloads path, falling back to a folder under internal files when none
 * is available, and creates it; MainApplication must already be created.
 */
package com.norbeto.sxq.util;

import android.os.Environment;

import com.norbeto.sxq.MainApplication;

import java.io.File;

public class FileUtils {

    /**
     * 应用下载目录（拍照、录像的缓存也放在这里）
     */
    public static String getAppDataDownloadPath() {
        File dir = MainApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(MainApplication.getInstance().getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
