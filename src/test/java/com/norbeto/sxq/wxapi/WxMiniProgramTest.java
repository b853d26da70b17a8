/*
 * Checks the WxminiP module's launch and the WXEntryActivity reply screen against the WeChat SDK
 * under Robolectric, where WeChat is absent. A launch is turned down by the SDK's signature check
 * and logged. A mini program reply built by reply reaches WXEntryActivity, which logs the reply's
 * extMsg and finishes.
 */
package com.norbeto.sxq.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.norbeto.sxq.ReactTestHost;
import com.norbeto.sxq.packgemodule.WxminiPManager;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WxMiniProgramTest {

    /** WeChat's reply, as WeChat sends it */
    private static WXEntryActivity reply(WXLaunchMiniProgram.Resp resp) {
        MMessageActV2.Args args = new MMessageActV2.Args();
        // Aims the message at this app, the receiver of WeChat's reply.
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.bundle = new Bundle();
        // The response is written into the bundle in the SDK's own format.
        resp.toBundle(args.bundle);
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // send starts an activity in this app; the test takes that intent from the application and
        // builds WXEntryActivity from it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // wx_token_key is added to the intent before the entry screen handles it.
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    @Test
    public void launchGoesToTheWeChatSdkWithTheRegisteredApp() throws Exception {
        WxminiPManager wx = new ReactTestHost().module("WxminiP");
        wx.registerApp("wx0123456789abcdef");
        // The mini program id goes to the SDK together with the app id registered just before; the
        // refusal is the second log entry under the SDK's tag.
        wx.launchWxMiniP("gh_0123456789ab");
        // WeChat is not installed here: the SDK's signature check of WeChat refuses the request
        assertEquals("sendReq failed for wechat app signature check failed",
                ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").get(1).msg);
    }

    @Test
    public void entryLogsTheMiniProgramsExtMsgAndCloses() {
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.extMsg = "{\"page\":\"home\"}";
        WXEntryActivity entry = reply(resp);
        // The entry screen logs the extMsg under the launchwxminip tag, prefixed with "onResp: ".
        assertEquals("onResp: {\"page\":\"home\"}", ShadowLog.getLogsForTag("launchwxminip").get(0).msg);
        assertTrue(entry.isFinishing());
    }
}
