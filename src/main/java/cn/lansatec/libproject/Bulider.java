package cn.lansatec.libproject;

import android.app.Activity;
import android.graphics.Bitmap;

import org.json.JSONObject;

/**
 * SDK 设置：授权 licence，身份证图片来源，以及身份证识别完成后的回调。
 */
public class Bulider {

    /** SDK 授权，由应用设置 */
    public static String licence;
    /** true：身份证图片取 OcrCameraActivity 返回的文件路径；false：取 IdCardInfo 中的 JPEG 数据 */
    public static boolean IDCardFlag;
    /**
     * Set by the app to receive both recognised sides. It is static, so it stays set until it is
     * replaced.
     */
    public static IDCardOcrResultCallback mIdCardOcrResultCallback;

    public interface IDCardOcrResultCallback {
        /** 比对：正反面识别信息与图片（未识别的一面为 null） */
        void onIDCardOcrDetFinished(JSONObject frontJb, JSONObject backJb, Bitmap frontBitmap, Bitmap backBitmap, Activity activity);
    }
}
