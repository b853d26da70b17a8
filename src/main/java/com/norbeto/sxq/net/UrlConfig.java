package com.norbeto.sxq.net;

/**
 * 服务地址配置（视频服务）
 */
public class UrlConfig {
    /**
     * 视频服务的基础地址：指向本机的视频服务（stubs/ 里的替身监听 127.0.0.1:18734）
     */
    public static final String BASEURL = "http://127.0.0.1:18734/";
}
