package com.juntu.ocrmanager;

import android.app.Activity;

/**
 * Stand-in for the OCR SDK's entry point (com.juntu.ocrmanager, not served). The real SDK first fetches
 * its secret from its maker's server, which can't be had here: this stand-in always refuses at that step
 * (onGetOCRtSecretFail) and starts no scan. It keeps the listener it was handed, as the SDK does for its
 * scan screen.
 */
public class OcrManager {
    private static final OcrManager INSTANCE = new OcrManager();

    private OcrResultListener listener;

    public static OcrManager getInstance() {
        return INSTANCE;
    }

    public void startOcrScan(Activity activity, OcrType type, OcrResultListener listener) {
        this.listener = listener;
        listener.onGetOCRtSecretFail("OCR secret unavailable: the OCR service can't be reached");
    }
}
