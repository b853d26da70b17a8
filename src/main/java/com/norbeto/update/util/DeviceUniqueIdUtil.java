/*
 * Builds a device id as a UUID string from build properties alone, so it needs no permission.
 */
package com.norbeto.update.util;

import android.os.Build;

import java.util.UUID;

/**
 * desc : 设备伪唯一id（由设备硬件信息生成，无需权限）
 */
public class DeviceUniqueIdUtil {

    public static String getUniquePsuedoID() {
        // Each length mod 10 adds one digit. For example, a 7-character BOARD adds "7", giving an
        // 8-character string starting "35".
        String devIDShort = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
                + Build.DEVICE.length() % 10 + Build.MANUFACTURER.length() % 10
                + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10;
        // Devices with the same build fields and fingerprint get the same id.
        return new UUID(devIDShort.hashCode(), Build.FINGERPRINT.hashCode()).toString();
    }
}
