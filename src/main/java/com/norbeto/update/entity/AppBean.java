/*
 * Read-only holder for a newer version's name, description and download URL, filled by
 * deserialization; it is Serializable, so it can go into a Bundle.
 */
package com.norbeto.update.entity;

import java.io.Serializable;

/**
 * desc : 新版本信息（服务端返回的 app）
 */
public class AppBean implements Serializable {

    private String versionName;
    private String introduce;
    private String downloadURL;

    public String getVersionName() {
        return versionName;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getDownloadURL() {
        return downloadURL;
    }
}
