/*
 * One test plays the React Native host for the modules of AppReactPackage and calls them in turn.
 * The calls cover MediaManager's album and camera picks, Setting's dialog and app launch,
 * startVideo's two player screens, Authentication's ID card check, and WxminiP's register, launch
 * and reply. A module call that opens a screen leaves an Intent on the host Activity's shadow;
 * started() takes it, the test builds that Activity and drives its views, and for the pickers
 * deliver passes the result to the React context. Every Callback comes from print, which echoes
 * its arguments. host and rc are set at the top of run, so started and deliver work only after
 * that.
 */
package com.norbeto.sxq;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.laojiang.imagepickers.ImagePickerActivity;
import com.norbeto.sxq.packgemodule.AppReactPackage;
import com.norbeto.sxq.packgemodule.MediaManager;
import com.norbeto.sxq.packgemodule.OpenSettingsModule;
import com.norbeto.sxq.packgemodule.PlayVideoJavaModule;
import com.norbeto.sxq.packgemodule.RealAuthenticationModule;
import com.norbeto.sxq.packgemodule.WxminiPManager;
import com.norbeto.sxq.video.VideoControlActivity;
import com.norbeto.sxq.video.VideoPlayActivity;
import com.norbeto.sxq.wxapi.WXEntryActivity;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import videoservice.VideoServiceStandIn;

/**
 * Does the React Native host's part: a ReactApplicationContext with a current Activity, the modules of the
 * app's ReactPackage (as MainApplication's ReactNativeHost lists it), each @ReactMethod called as JavaScript
 * would, printing what each Callback receives. Run: mvn -q test -Dtest=ReactModulesExample
 */
@RunWith(RobolectricTestRunner.class)
public class ReactModulesExample {
    /**
     * Host Activity and React context come from ReactTestHost in run; started and deliver read
     * them.
     */
    private Activity host;
    private ReactApplicationContext rc;

    /**
     * Each Callback prints its label and arguments; a callback invoked with ("ok", 2) prints "
     * label -> callback[ok, 2]".
     */
    private static Callback print(String call) {
        return args -> System.out.println("  " + call + " -> callback" + Arrays.toString(args));
    }

    /**
     * Clicks and dialog buttons post their work to the main looper, and this runs everything
     * queued there right away.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the host hands the Activity's result to the React context, as ReactActivity does */
    private void deliver(Activity picker, int requestCode) {
        // The picker's result code and Intent are read from its shadow after it has set them; the
        // test passes request code 100 for both picker calls.
        rc.onActivityResult(host, requestCode, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void run() throws Exception {
        MainApplication app = MainApplication.getInstance();
        ReactTestHost reactHost = new ReactTestHost();
        host = reactHost.activity;
        rc = reactHost.context;

        // Modules are keyed by getName(), the name JavaScript uses, so a later module with the
        // same name replaces an earlier one. Only AppReactPackage contributes modules; other
        // packages are just printed.
        Map<String, NativeModule> modules = new HashMap<>();
        for (ReactPackage p : ReactTestHost.packages()) {
            System.out.println("ReactNativeHost package: " + p.getClass().getName());
            if (p instanceof AppReactPackage) {
                for (NativeModule m : p.createNativeModules(rc)) modules.put(m.getName(), m);
            }
        }
        System.out.println("modules: " + modules.keySet());

        MediaManager media = (MediaManager) modules.get("MediaManager");
        // MediaManager.openAlbum: the picker lists the device's media (MediaStore), the user checks two and confirms
        media.openAlbum(3, 2, print("MediaManager.openAlbum(3, 2)"));
        // The controller is built but not yet set up, so the media rows below are already in the
        // content resolver when the picker's onCreate queries MediaStore.
        ActivityController<ImagePickerActivity> album = Robolectric.buildActivity(ImagePickerActivity.class, started());
        // Two images and one video are inserted, three rows in all, and grid.getCount() shows how
        // many of them the picker lists.
        addMedia(album.get(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "a.jpg", "b.jpg");
        addMedia(album.get(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "c.mp4");
        Activity picker = album.setup().get();
        // The views are reached by position, not id: inside the content view's first child, the
        // confirm Button is child 0 and the GridView is child 1.
        LinearLayout root = (LinearLayout) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        GridView grid = (GridView) root.getChildAt(1);
        System.out.println("  picker lists " + grid.getCount() + " items");
        // Positions 0 and 2 select the first and third listed items, with no item view passed;
        // which media those are depends on the picker's ordering.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 2, 2);
        ((Button) root.getChildAt(0)).performClick();
        deliver(picker, 100);

        // MediaManager.openCamera: the picker takes a photo with the system camera
        media.openCamera(3000, 1, print("MediaManager.openCamera(3000, 1)"));
        // the device's external storage root holds the app's files dir, as on a phone (FileProvider's external-path)
        ShadowEnvironment.setExternalStorageDirectory(app.getExternalFilesDir(null).getParentFile().getParentFile().getParentFile().toPath());
        // This picker is built after the external storage directory is redirected, and the shadow
        // then shows the capture Intent it started.
        picker = Robolectric.buildActivity(ImagePickerActivity.class, started()).setup().get();
        Intent camera = shadowOf(picker).getNextStartedActivity();
        System.out.println("  camera intent: " + camera.getAction() + " output " + camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The camera request completes with RESULT_OK and no data Intent, and then the picker's
        // own result is passed to rc like the album's.
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
        deliver(picker, 100);

        // Setting.openSetting: the user taps 设置
        OpenSettingsModule setting = (OpenSettingsModule) modules.get("Setting");
        // The module shows an AlertDialog with this message. Its positive button starts the
        // settings screen from host once the posted click runs in idle().
        setting.openSetting("需要相机权限", print("Setting.openSetting"));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        System.out.println("  dialog: " + shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(host).getNextStartedActivity();
        System.out.println("  started: " + settings.getAction() + " " + settings.getData());

        // Setting.openApp: first not installed, then installed
        setting.openApp("com.example.other", "u1", "t1", print("Setting.openApp (not installed)"));
        // The package, its activity and a MAIN/LAUNCHER filter are registered between the two
        // openApp calls, so the callbacks show the not-installed case and then the installed case.
        installLauncherApp("com.example.other", "com.example.other.MainActivity");
        setting.openApp("com.example.other", "u1", "t1", print("Setting.openApp (installed)"));
        // The second openApp's Intent is recorded on the application's shadow, not on host's, and
        // carries userId and token as extras.
        Intent other = shadowOf(app).getNextStartedActivity();
        System.out.println("  started: " + other.getComponent() + " userId=" + other.getStringExtra("userId") + " token=" + other.getStringExtra("token"));

        // startVideo.playVideo / playControlVideo: the screens play the stream; the control screen moves the camera
        PlayVideoJavaModule video = (PlayVideoJavaModule) modules.get("startVideo");
        video.playVideo("rtmp://127.0.0.1/live/cam-01", "南门监控");
        // started() supplies the Intent playVideo left, and the built screen's title text and
        // VideoView URI show what it received.
        VideoPlayActivity play = Robolectric.buildActivity(VideoPlayActivity.class, started()).setup().get();
        System.out.println("  VideoPlayActivity shows \"" + ((TextView) play.findViewById(R.id.tv_title)).getText()
                + "\", plays " + shadowOf((VideoView) play.findViewById(R.id.video_view)).getVideoURIString());
        video.playControlVideo("rtmp://127.0.0.1/live/cam-01", "cam-01");
        VideoControlActivity control = Robolectric.buildActivity(VideoControlActivity.class, started()).setup().get();
        // The server starts after VideoControlActivity is set up, before any button is clicked,
        // and stop(0) in finally closes it at once even if a click loop throws.
        HttpServer server = VideoServiceStandIn.start();
        try {
            TextView result = control.findViewById(R.id.tv_result);
            for (int button : new int[]{R.id.btn_up, R.id.btn_left}) {
                // For each button, result is cleared and then polled up to 100 times at 50 ms,
                // about 5 seconds, with the looper idled each time; if no text arrives, empty text
                // is printed.
                result.setText("");
                control.findViewById(button).performClick();
                for (int i = 0; i < 100 && result.getText().length() == 0; i++) {
                    Thread.sleep(50);
                    idle();
                }
                System.out.println("  VideoControlActivity " + ((Button) control.findViewById(button)).getText() + " -> " + result.getText());
            }
        } finally {
            server.stop(0);
        }

        // Authentication.checkIdCard: asks for the camera permissions, then the OCR SDK (stand-in) refuses
        RealAuthenticationModule auth = (RealAuthenticationModule) modules.get("Authentication");
        // The first call runs before any permission is granted, so the shadow shows which
        // permissions the module requested. Both are then granted on the application, and the
        // second identical call leads to the dialog read below.
        auth.checkIdCard("张三", "110101199001011234", print("Authentication.checkIdCard"));
        System.out.println("  permissions requested: " + Arrays.toString(shadowOf(host).getLastRequestedPermission().requestedPermissions));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        auth.checkIdCard("张三", "110101199001011234", print("Authentication.checkIdCard"));
        AlertDialog ocr = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        System.out.println("  dialog: " + shadowOf(ocr).getTitle() + ": " + shadowOf(ocr).getMessage());

        // WxminiP: registerApp + launchWxMiniP go through the WeChat SDK (WeChat is not installed here)
        WxminiPManager wx = (WxminiPManager) modules.get("WxminiP");
        // Clearing the log first limits the loop to lines from these two calls whose tag starts
        // with MicroMsg or is exactly launchWxMiniP.
        ShadowLog.clear();
        wx.registerApp("wx0123456789abcdef");
        wx.launchWxMiniP("gh_0123456789ab");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.startsWith("MicroMsg") || item.tag.equals("launchWxMiniP")) System.out.println("  log " + item.tag + ": " + item.msg);
        }
        // WeChat's reply to the mini program launch, sent to the app's WXEntryActivity as WeChat sends it
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        // The response is written into args.bundle and addressed to this app's package with the
        // token string. MMessageActV2.send then starts an Activity, and that Activity is recorded
        // on the application's shadow.
        resp.extMsg = "{\"from\":\"miniprogram\"}";
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.token = "com.tencent.mm.openapi.token";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        MMessageActV2.send(app, args);
        ShadowLog.clear();
        // Before WXEntryActivity is built from the captured Intent, the same token string is added
        // to it under wx_token_key.
        Intent reply = shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        System.out.println("  WeChat replies to " + reply.getComponent().getClassName());
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, reply).setup().get();
        // This tag is lower-case and differs from the one filtered above; the clear at 286 leaves
        // only lines logged while WXEntryActivity set up.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("launchwxminip")) System.out.println("  WXEntryActivity log: " + item.msg);
        System.out.println("  WXEntryActivity finishing: " + entry.isFinishing());
    }

    /**
     * Each call consumes the next Intent started from host, so successive calls return successive
     * screens; it prints the class and extras for the trace.
     */
    private Intent started() {
        Intent intent = shadowOf(host).getNextStartedActivity();
        System.out.println("  started: " + intent.getComponent().getClassName() + " " + intent.getExtras());
        return intent;
    }

    /**
     * One MediaStore row is inserted per name through the given Activity's content resolver, with
     * that display name and relative path DCIM/.
     */
    private static void addMedia(Activity activity, android.net.Uri uri, String... paths) {
        for (String path : paths) {
            android.content.ContentValues values = new android.content.ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, path);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/");
            activity.getContentResolver().insert(uri, values);
        }
    }

    /**
     * An installed package alone has no activity that matches a MAIN/LAUNCHER query, so the
     * component and its intent filter are registered as well.
     */
    private static void installLauncherApp(String pkg, String activity) {
        android.content.pm.PackageManager pm = MainApplication.getInstance().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(pm).installPackage(info);
        ComponentName component = new ComponentName(pkg, activity);
        shadowOf(pm).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(component, filter);
    }
}
