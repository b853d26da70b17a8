/*
 * Lets React Native launch a mini program through the messaging app's open SDK. registerApp has to
 * be called first, because api starts as null and launchWxMiniP calls sendReq on it. The launch
 * request targets the release build of the mini program whose original id is passed in, and it
 * uses an empty page path.
 */
package com.norbeto.sxq.packgemodule;

import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import javax.annotation.Nonnull;

public class WxminiPManager extends ReactContextBaseJavaModule implements IWXAPIEventHandler {

    public static ReactApplicationContext context;
    private IWXAPI api = null;
    private String appId;

    public WxminiPManager(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    @Nonnull
    @Override
    public String getName() {
        return "WxminiP";
    }

    @ReactMethod
    public void registerApp(String appId) {
        this.appId = appId;
        // Calling registerApp again replaces both the stored app id and the API instance.
        api = WXAPIFactory.createWXAPI(getReactApplicationContext().getBaseContext(), appId, true);
    }

    @ReactMethod
    public void launchWxMiniP(String ghId) {
        Log.d("launchWxMiniP", "ghid" + ":" + ghId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = ghId; // 填小程序原始id
        req.path = ""; //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    @ReactMethod
    public void ShareWxMiniP(String ghId, Callback callback) {
        Log.d("22", "ghid" + ":" + ghId);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
    }
}
