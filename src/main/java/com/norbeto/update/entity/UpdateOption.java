/*
 * Holds the update settings passed to UpdateManger.init and builds request parameters from them.
 * getParams makes a new string map from the app id, version, user id, channel id and device id. A
 * null becomes an empty string, except the device id, which is generated instead. The remaining
 * members are accessors and Parcelable support. writeToParcel and the Parcel constructor must keep
 * the same field order and types, or an instance passed through an Intent or Bundle comes back
 * with fields shifted.
 */
package com.norbeto.update.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norbeto.update.util.DeviceUniqueIdUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * desc : 参数配置项
 */
public class UpdateOption implements Parcelable {
    /**
     * app名称
     */
    private String appName;
    /**
     * 服务地址
     */
    private String serveUrl;

    /**
     * app id
     */
    private String appId;
    /**
     * app版本
     */
    private int versionCode;
    /**
     * 用户id
     */
    private String userId;
    /**
     * 渠道id
     */
    private String channelId;
    /**
     * 主题色
     */
    private int themeColor;
    /**
     * 顶部图片
     */
    private int themeIcon;
    /**
     * 是否是调试环境
     */
    private boolean isDebug;

    /**
     * 设备id
     */
    private String deviceId;

    /**
     * Builds a new HashMap on each call, so callers can change the result without affecting this
     * object; the key order of the map is not fixed.
     */
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Null ids become an empty string, so every key is present and the map never holds a null
        // value.
        params.put("appId", appId == null ? "" : appId);
        // The version is sent as text, for example versionCode 3 becomes the string "3".
        params.put("version", String.valueOf(versionCode));
        params.put("userId", userId == null ? "" : userId);
        params.put("channelId", channelId == null ? "" : channelId);
        // When no device id is set, a generated one is used; it is not stored, so it is produced
        // again on each call.
        params.put("deviceId", deviceId == null ? DeviceUniqueIdUtil.getUniquePsuedoID() : deviceId);
        return params;
    }

    /**
     * 主题颜色是否有效的
     */
    public boolean themeColorIsVaild() {
        // A color of 0 counts as unset, so a set color whose int value is 0 is also treated as
        // invalid.
        return themeColor != 0;
    }


    public String getServeUrl() {
        return serveUrl;
    }

    public void setServeUrl(String serveUrl) {
        this.serveUrl = serveUrl;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    public int getThemeIcon() {
        return themeIcon;
    }

    public void setThemeIcon(int themeIcon) {
        this.themeIcon = themeIcon;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }


    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public String toString() {
        return "UpdateOption{" +
                "appName='" + appName + '\'' +
                ", serveUrl='" + serveUrl + '\'' +
                ", userId='" + userId + '\'' +
                ", appId='" + appId + '\'' +
                ", channelId='" + channelId + '\'' +
                ", themeColor=" + themeColor +
                ", themeIcon=" + themeIcon +
                ", isDebug=" + isDebug +
                ", deviceId='" + deviceId + '\'' +
                ", versionCode=" + versionCode +
                '}';
    }

    /**
     * Leaves every field at its default: strings null, ints 0, debug false.
     */
    public UpdateOption() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here sets the parcel layout, which differs from the field declaration
        // order; the constructor below reads in this same order.
        dest.writeString(this.appName);
        dest.writeString(this.serveUrl);
        dest.writeString(this.userId);
        dest.writeString(this.appId);
        dest.writeString(this.channelId);
        dest.writeInt(this.themeColor);
        dest.writeInt(this.themeIcon);
        // The boolean is written as one byte, 1 or 0; the constructor treats any nonzero byte as
        // true.
        dest.writeByte(this.isDebug ? (byte) 1 : (byte) 0);
        dest.writeString(this.deviceId);
        dest.writeInt(this.versionCode);
    }

    /**
     * Reads in exactly the order writeToParcel writes; changing one without the other misassigns
     * fields.
     */
    protected UpdateOption(Parcel in) {
        this.appName = in.readString();
        this.serveUrl = in.readString();
        this.userId = in.readString();
        this.appId = in.readString();
        this.channelId = in.readString();
        this.themeColor = in.readInt();
        this.themeIcon = in.readInt();
        this.isDebug = in.readByte() != 0;
        this.deviceId = in.readString();
        this.versionCode = in.readInt();
    }

    /**
     * Parcelable looks up this static field by the name CREATOR to rebuild instances and arrays.
     */
    public static final Creator<UpdateOption> CREATOR = new Creator<UpdateOption>() {
        @Override
        public UpdateOption createFromParcel(Parcel source) {
            return new UpdateOption(source);
        }

        @Override
        public UpdateOption[] newArray(int size) {
            // Returns an array of nulls of the requested size, as the Parcelable contract expects.
            return new UpdateOption[size];
        }
    };
}
