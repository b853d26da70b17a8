/*
 * Declares Retrofit endpoints for the user's device channels, a voice resource and pan-tilt
 * control. Relative paths resolve against the base URL of the Retrofit instance that builds this
 * service, and every response is wrapped in JsonResult.
 */
package com.norbeto.sxq.net.services;

import com.norbeto.sxq.net.UrlConfig;
import com.norbeto.sxq.net.result.JsonResult;
import com.norbeto.sxq.video.control.DeviceBean;
import com.norbeto.sxq.video.control.PlayChannelBean;
import com.norbeto.sxq.video.control.YunTaiVo;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface UserApi {

    public static final String voiceurl = "http://203.0.113.10:8010/ynapp_new/";
    /**
     * 基础地址
     */
    public static final String baseUrl = UrlConfig.BASEURL;

    /**
     * Headers arrive as a map, so a fresh map such as HttpHeadersUtil returns can be sent with
     * each call.
     */
    @POST("cctService/lzcct/user/curentuUer/channels")
    Observable<JsonResult<List<DeviceBean>>> channels(@HeaderMap Map<String, String> headers);

    @POST("demo/hometown/getaudio?hometown=1")
    Observable<JsonResult<String>> getVoice();

    /**
     * The Retrofit converter serializes the YunTaiVo as the request body.
     */
    @POST("common/service/yuntai/control")
    Observable<JsonResult<PlayChannelBean>> yunTaiControl(@Body YunTaiVo vo);

}
