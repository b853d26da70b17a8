/*
 * Thin wrapper over android.util.Base64 producing Base64 text from raw bytes.
 */
package cn.lansatec.libproject.util;

import android.util.Base64;

public class Base64Util {

    /** Base64 编码，不换行 */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
