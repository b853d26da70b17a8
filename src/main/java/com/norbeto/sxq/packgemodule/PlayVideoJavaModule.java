/*
 * Lets React Native open native video screens. playVideo starts the player screen with a URL and a
 * title. playControlVideo starts the control screen with a URL and a code. The constructor stores
 * the context in a static field, and both methods use it only to build explicit intents, which the
 * current activity then starts.
 */
package com.norbeto.sxq.packgemodule;

import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.norbeto.sxq.video.VideoControlActivity;
import com.norbeto.sxq.video.VideoPlayActivity;

public class PlayVideoJavaModule extends ReactContextBaseJavaModule {
    public static ReactApplicationContext context;

    public PlayVideoJavaModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    @Override
    public String getName() {
        return "startVideo";
    }

    @ReactMethod
    public void playVideo(String url, String title) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        getCurrentActivity().startActivity(intent);
    }

    @ReactMethod
    public void playControlVideo(String url, String code) {
        Intent intent = new Intent(context, VideoControlActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("code", code);
        getCurrentActivity().startActivity(intent);
    }
}
