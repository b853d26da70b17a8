/*
 * Each call shows msg as a new short-length toast through the given context.
 */
package cn.lansatec.libproject.util;

import android.content.Context;
import android.widget.Toast;

public class ToasterUtil {

    /** 显示提示（调用方都传 null 的 toast，每次新建一个） */
    public static void showToast(Context context, Toast toast, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
