// Stand-in for the face SDK's log helper (cn.lansatec.LogUtils): writes to android.util.Log.
package cn.lansatec;

import android.util.Log;

public class LogUtils {

    public static void LOGE(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void LOGI(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
