/*
 * Sets the status bar colour of an Activity's window.
 */
package com.norbeto.update.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * desc : 状态栏
 */
public class StatusBarUtils {

    public static void setWindowStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // setStatusBarColor has an effect only while this flag is on.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
