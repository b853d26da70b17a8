package com.juntu.ocrmanager;

/**
 * Stand-in for the OCR SDK's scan result (com.juntu.ocrmanager, not served): the ID card's fields.
 */
public class OcrScanResultEntity {
    public String name;
    public String idNumber;
}
