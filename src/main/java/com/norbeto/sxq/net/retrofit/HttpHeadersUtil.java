/*
 * Builds string maps of request headers that describe the client device and its current network
 * state. genericHeaders puts the fixed client fields, the device identifiers and the per-call
 * network fields into one map. genericStaticHeaders and genericDynamicHeaders return those fixed
 * and per-call parts on their own. Each call allocates a new HashMap, so a caller can change the
 * result without affecting later calls.
 */
package com.norbeto.sxq.net.retrofit;

import android.annotation.SuppressLint;
import android.os.Build;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PhoneUtils;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;

/**
 * <p>@describe:
 * 这里主要是完善请求头的信息
 * </p>
 */
public class HttpHeadersUtil {

    /**
     * 获取完整请求头（静态部分和动态部分）
     */
    @SuppressLint("MissingPermission")
    public static HashMap<String, String> genericHeaders() {
        HashMap<String, String> mHeaders = new HashMap<>();
        mHeaders.put("client-type", "android");
        mHeaders.put("deviceId", PhoneUtils.getDeviceId());
        mHeaders.put("req-sys", Build.VERSION.SDK_INT + "");
        mHeaders.put("client-version", "201");
        mHeaders.put("imei", PhoneUtils.getIMEI());
        String imsi = PhoneUtils.getIMSI();
        // The IMSI can be null, so an empty string is stored in its place to keep every header
        // value non-null.
        mHeaders.put("imsi", imsi == null ? "" : imsi);
        mHeaders.put("network", NetworkUtils.getNetworkType().toString());
        // Timestamp.toString renders the current time in JDBC escape form, yyyy-mm-dd
        // hh:mm:ss.fffffffff.
        mHeaders.put("req-time", new Timestamp(new Date().getTime()).toString());
        // Passing true asks for an IPv4 address rather than an IPv6 one.
        mHeaders.put("ip", NetworkUtils.getIPAddress(true));
        return mHeaders;
    }


    /**
     * 获取静态基本请求头
     */
    @SuppressLint("MissingPermission")
    public static HashMap<String, String> genericStaticHeaders() {
        HashMap<String, String> mHeaders = new HashMap<>();
        try {
            mHeaders.put("client-type", "android");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mHeaders;
    }

    /**
     * 获取动态的部分请求头
     */
    public static HashMap<String, String> genericDynamicHeaders() {
        HashMap<String, String> mHeaders = new HashMap<>();
        mHeaders.put("network", NetworkUtils.getNetworkType().toString());
        // These values are read again on every call, so they reflect the moment the map is built.
        mHeaders.put("req-time", new Timestamp(new Date().getTime()).toString());
        mHeaders.put("ip", NetworkUtils.getIPAddress(true));
        return mHeaders;
    }
}
