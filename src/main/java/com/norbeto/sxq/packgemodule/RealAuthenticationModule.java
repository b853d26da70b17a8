/*
 * Runs an ID-card OCR scan for React Native and returns the scan result as JSON through a
 * callback. checkIdCard saves the callback and calls startOcrScan. startOcrScan requests camera
 * and storage permissions when either is missing, and otherwise starts the scanner on the current
 * activity. On success the scan entity is serialized with Gson, the scanner activity is finished
 * and the saved callback receives the JSON. Failures show a dialog instead and leave the callback
 * uninvoked.
 */
package com.norbeto.sxq.packgemodule;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.aries.ui.widget.progress.UIProgressView;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.Gson;
import com.juntu.ocrmanager.OcrManager;
import com.juntu.ocrmanager.OcrResultListener;
import com.juntu.ocrmanager.OcrScanResultEntity;
import com.juntu.ocrmanager.OcrType;

import javax.annotation.Nonnull;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class RealAuthenticationModule extends ReactContextBaseJavaModule implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Code 0 is passed with the permission request in startOcrScan and is also the code named by
     * its AfterPermissionGranted annotation.
     */
    private static final int REQUEST_FACE_SCAN_PERMISSIONS = 0;
    private static final int REQUEST_OCR_SCAN_PERMISSIONS = 1;

    private Context mContext;
    private UIProgressView progressView;
    private String mOcrScanResult;
    private Callback mCallback;

    public RealAuthenticationModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        this.mContext = reactContext;
    }


    @Nonnull
    @Override
    public String getName() {
        return "Authentication";
    }

    @ReactMethod
    public void checkIdCard(String userName, String IdCardNumber, Callback callback) {
        mCallback = callback;
        startOcrScan(userName, IdCardNumber);
    }

    @AfterPermissionGranted(REQUEST_FACE_SCAN_PERMISSIONS)
    private void startOcrScan(String userName, String IdCardNumber) {
        String[] perms = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
        // When either permission is missing, this call only requests permissions and returns
        // without scanning or invoking the callback.
        if (!EasyPermissions.hasPermissions(mContext, perms)) {
            EasyPermissions.requestPermissions(getCurrentActivity(), "身份证验证需要相关权限", REQUEST_FACE_SCAN_PERMISSIONS, perms);
        } else {
            Log.e("ypypy", "startOcrScan: yc3");
            OcrManager.getInstance().startOcrScan(getCurrentActivity(), OcrType.YC_OCR_IDCARD, new OcrResultListener() {
                @Override
                public void onSuccess(Activity activity, OcrScanResultEntity ocrScanResultEntity) {
                    // The JSON is also kept in mOcrScanResult, and the scanner activity is closed
                    // before the callback receives the result.
                    mOcrScanResult = new Gson().toJson(ocrScanResultEntity);
                    activity.finish();
                    if (mCallback != null) {
                        mCallback.invoke(mOcrScanResult);
                    }
                }

                @Override
                public void onFail(Activity activity, String error) {
                    activity.finish();
                    showResult("身份证验证失败", error);
                }

                @Override
                public void onGetOCRtSecretFail(String errorMsg) {
                    showResult("身份证验证失败", errorMsg);
                }

                @Override
                public void onOCRCancel() {
                }
            });
        }
    }


    /**
     * Shows a dialog on the current activity with the given title and message and a single dismiss
     * button.
     */
    private void showResult(String title, String error) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getCurrentActivity());
        builder.setMessage(error).setTitle(title)
                .setNegativeButton("知道了", (dialog, id) -> {
                    dialog.dismiss();
                });
        // 创建对话框并显示
        android.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }
}
