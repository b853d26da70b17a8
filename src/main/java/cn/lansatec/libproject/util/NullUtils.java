/*
 * True for null or any zero-length text; other objects only when null.
 */
package cn.lansatec.libproject.util;

public class NullUtils {

    /** 对象为null，或为空字符串 */
    public static boolean isNull(Object o) {
        return o == null || (o instanceof CharSequence && ((CharSequence) o).length() == 0);
    }
}
