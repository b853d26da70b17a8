/*
 * Generic reply envelope with a status code, a message and a typed payload, filled from JSON and
 * read through getters.
 */
package com.norbeto.sxq.net.result;

/**
 * <p>@describe:
 * 接口统一返回结构
 * </p>
 */
public class JsonResult<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
