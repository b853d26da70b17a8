package com.norbeto.update.entity;

/**
 * desc : 按钮样式
 */
public enum ButtonStyle {
    /**
     * The declaration order fixes each constant's ordinal(), so reordering the constants changes
     * those values.
     */
    Install,//安装
    Download,//下载
    Start//开始
}
