package com.juntu.ocrmanager;

/**
 * Stand-in for the OCR SDK's scan types (com.juntu.ocrmanager, not served).
 */
public enum OcrType {
    YC_OCR_IDCARD
}
