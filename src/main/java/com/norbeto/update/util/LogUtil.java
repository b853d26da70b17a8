/*
 * Writes log lines only while the update manager reports debug mode.
 */
package com.norbeto.update.util;

import android.util.Log;

import com.norbeto.update.UpdateManger;

/**
 * desc : 日志，仅调试环境输出
 */
public class LogUtil {

    private static final String TAG = "AppUpdate";

    /**
     * Uses the caller's tag, while e always logs under TAG.
     */
    public static void i(String tag, String msg) {
        // The debug flag is read on each call, so switching it takes effect at once.
        if (UpdateManger.getManager().isDebug()) {
            Log.i(tag, msg);
        }
    }

    public static void e(String msg) {
        if (UpdateManger.getManager().isDebug()) {
            Log.e(TAG, msg);
        }
    }
}
