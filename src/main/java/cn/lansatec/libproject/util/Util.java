/*
 * Reads the platform status_bar_height dimension in pixels, returning 0 when that resource cannot
 * be found.
 */
package cn.lansatec.libproject.util;

import android.content.Context;

public class Util {

    /** 状态栏高度（像素） */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
