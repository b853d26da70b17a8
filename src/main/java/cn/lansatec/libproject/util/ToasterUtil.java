package cn.lansatec.libproject.util;

import android.content.Context;
import android.widget.Toast;

public class ToasterUtil {

    /** 显示提示；toast 为 null 时新建一个 */
    public static void showToast(Context context, Toast toast, String msg) {
        if (toast == null) {
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }
}
