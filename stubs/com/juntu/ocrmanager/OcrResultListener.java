package com.juntu.ocrmanager;

import android.app.Activity;

/**
 * Stand-in for the OCR SDK's result callback (com.juntu.ocrmanager, not served).
 */
public interface OcrResultListener {
    /** the scan screen recognised the card */
    void onSuccess(Activity activity, OcrScanResultEntity ocrScanResultEntity);

    /** the scan screen failed */
    void onFail(Activity activity, String error);

    /** the SDK could not get its secret from its server */
    void onGetOCRtSecretFail(String errorMsg);

    void onOCRCancel();
}
