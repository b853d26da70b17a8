/*
 * Launcher screen. onCreate copies the face server address, app id, secret and SDK licence from
 * string resources into static fields on MainActivity and Bulider, installs the ID card OCR
 * callback, and routes five buttons to onClick, which opens the matching screen. These statics
 * hold values only once onCreate has run.
 */
package cn.lansatec.dev.mobilebank;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import cn.lansatec.libproject.Bulider;
import cn.lansatec.libproject.OcrResultActivity;

import org.json.JSONObject;

/**
 * 首页：各功能入口；读取人脸服务器设置与 SDK 授权
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /** 人脸服务器地址（以 / 结尾）、应用 id 与密钥 */
    public static String faceserver, faceappid, faceappser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        faceserver = getString(R.string.face_server);
        faceappid = getString(R.string.face_appid);
        faceappser = getString(R.string.face_appsecret);
        Bulider.licence = getString(R.string.face_licence);
        // The callback ignores the OCR JSON and bitmaps it receives and opens OcrResultActivity
        // from the Activity it is given.
        Bulider.mIdCardOcrResultCallback = new Bulider.IDCardOcrResultCallback() {
            @Override
            public void onIDCardOcrDetFinished(JSONObject frontJb, JSONObject backJb, Bitmap frontBitmap, Bitmap backBitmap, Activity activity) {
                activity.startActivity(new Intent(activity, OcrResultActivity.class));
            }
        };
        findViewById(R.id.btn_company).setOnClickListener(this);
        findViewById(R.id.btn_point).setOnClickListener(this);
        findViewById(R.id.btn_attr).setOnClickListener(this);
        findViewById(R.id.btn_identify).setOnClickListener(this);
        findViewById(R.id.btn_ocr).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Any id that matches none of the first four branches opens OcrActivity, which covers
        // btn_ocr.
        Class<?> screen = id == R.id.btn_company ? CompanyActivity.class
                : id == R.id.btn_point ? PointActivity.class
                : id == R.id.btn_attr ? AttrActivity.class
                : id == R.id.btn_identify ? IdentifyActivity.class
                : OcrActivity.class;
        startActivity(new Intent(this, screen));
    }
}
