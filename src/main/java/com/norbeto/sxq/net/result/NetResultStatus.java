package com.norbeto.sxq.net.result;

/**
 * <p>@describe:
 * 异常状态
 * </p>
 */
public class NetResultStatus {
    /**
     * 成功
     */
    public static final int OK = 200;
    /**
     * 错误
     */
    public static final int ERROR = 500;
}
