/*
 * Small helpers: a blank-string test and a dp-to-pixel conversion.
 */
package com.norbeto.update.util;

import android.content.Context;

/**
 * desc : 通用工具
 */
public class ComUtil {

    public static boolean isNull(String str) {
        // A string of only whitespace counts as null.
        return str == null || str.trim().length() == 0;
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
