/*
 * Integer status constants: SUCCEED is 200 and the two error kinds are 100 and 101.
 */
package com.norbeto.update.entity;

/**
 * desc : app 返回码
 */
public class ResultCode {

    public static final int ERROR_RESULT = 100;
    public static final int SUCCEED = 200;
    public static final int ERROR_EXCEPTION = 101;

}
