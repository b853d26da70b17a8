/*
 * Read-only result holder with a success flag, error text and an app entry. Nothing in this class
 * assigns them.
 */
package com.norbeto.update.entity;

/**
 * desc : 检测app返回信息实体类
 */
public class ApkModel {

    private boolean success;
    private String errorMsg;
    private AppBean app;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public AppBean getApp() {
        return app;
    }
}
