/*
 * Exposes this app's five native modules to JavaScript, each built with the bridge's application
 * context; it adds no custom view managers.
 */
package com.norbeto.sxq.packgemodule;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 注册本应用的原生模块
 */
public class AppReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new instance of each module is built every time React Native calls this.
        return Arrays.asList(
                new MediaManager(reactContext),
                new OpenSettingsModule(reactContext),
                new PlayVideoJavaModule(reactContext),
                new RealAuthenticationModule(reactContext),
                new WxminiPManager(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
