/*
 * Receives responses through the inherited WeChat callback activity. For a mini-program launch
 * response it logs the returned extMsg text. For every response type it then closes the activity.
 */
package com.norbeto.sxq.wxapi;

import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
    @Override
    public void onResp(BaseResp resp) {
        if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
            // The type check above is what makes this cast valid for the response object.
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
            String extraData =launchMiniProResp.extMsg;

            Log.d("launchwxminip", "onResp: " + extraData);
            //对应小程序组件 <button open-type="launchApp"> 中的 app-parameter 属性
        }
        // Runs whatever the response type, so the activity never stays open after a response.
        finish();
    }
}
