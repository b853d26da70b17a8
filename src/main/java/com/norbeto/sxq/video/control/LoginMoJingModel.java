package com.norbeto.sxq.video.control;

/**
 * 登录接口的返回（LoginApi.login）
 */
public class LoginMoJingModel {
}
