package cn.lansatec.libproject;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import cn.lansatec.LansatecSDK;

/**
 * 身份证扫描页：先由 SDK 校验 Intent 中的 LICENCE；授权失败时提示并以 RESULT_CANCELED 结束。
 * 识别成功时返回的 Intent 带 idCardInfo（IdCardInfo），IDCardFlag 为 true 时还带 FILEPATH_KEY 图片路径；
 * ocr_flag 为 1 扫描正面，0 扫描反面。
 */
public class OcrCameraActivity extends Activity {

    public static final String FILEPATH_KEY = "filepath";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LansatecSDK sdk = new LansatecSDK();
        // A non-zero result from cwInit means the licence was rejected. The SDK is released and
        // the page closes with RESULT_CANCELED.
        if (sdk.cwInit(this, getIntent().getStringExtra("LICENCE")) != 0) {
            Toast.makeText(this, "SDK授权失败，无法识别身份证", Toast.LENGTH_LONG).show();
            sdk.cwDestory();
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
