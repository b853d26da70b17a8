/*
 * Gives React Native two native actions. openSetting shows a dialog that leads to this app's
 * system settings page. openApp launches another installed app and passes a user id and token to
 * it as intent extras. openSetting reports through its callback: true when the settings screen
 * started, false when no activity is current, or the exception message when starting fails.
 * Choosing the negative button leaves the callback uninvoked. openApp resolves the target's
 * launcher activity and a context for its package, and reports true only when both are found.
 */
package com.norbeto.sxq.packgemodule;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.norbeto.sxq.MainApplication;

import java.util.List;

public class OpenSettingsModule extends ReactContextBaseJavaModule {
    public OpenSettingsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "Setting";
    }

    @ReactMethod
    public void openSetting(String reason, Callback callback) {
        // The dialog is attached to whichever activity is current when openSetting is called.
        AlertDialog.Builder builder = new AlertDialog.Builder(getCurrentActivity());
        builder.setMessage(reason)
                .setNegativeButton("暂时不用", (dialog, id) -> {
                    dialog.dismiss();
                })
                .setPositiveButton("设置", (dialog, id) -> {
                    dialog.dismiss();
                    //跳转本应用的详情设置页
                    Activity ac = getCurrentActivity();
                    // The current activity is looked up again when the button is tapped, because
                    // it can differ from the one current when the dialog was built.
                    if (ac == null) {
                        callback.invoke(false);
                        return;
                    }
                    try {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // This action combined with a package: URI opens the platform's
                        // app-details screen for that package, in this case this app's own
                        // package.
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", MainApplication.getInstance().getPackageName(), null));
                        ac.startActivity(intent);
                        callback.invoke(true);
                    } catch (Exception ex) {
                        callback.invoke(ex.getMessage());
                    }
                });
        // 创建对话框并显示
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    // 检查包信息
    private boolean checkPackInfo(String packname) {
        PackageInfo packageInfo = null;

        try {
            packageInfo = MainApplication.getInstance().getPackageManager().getPackageInfo(packname, 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        return packageInfo != null;
    }


    /**
     * Scans every activity that answers MAIN with the LAUNCHER category and takes the first one
     * whose package matches. It returns null if the package has no such activity. Otherwise it
     * returns the same intent pinned to that component.
     */
    public static Intent getAppOpenIntentByPackageName(Context context, String packageName) {
        //Activity完整名
        String mainAct = null;
        //根据包名寻找
        PackageManager pkgMag = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        // NEW_TASK is set because the intent may be started from a non-activity context, such as
        // the package context used in openPackage.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        List<ResolveInfo> list = pkgMag.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        for (int i = 0; i < list.size(); i++) {
            ResolveInfo info = list.get(i);
            if (info.activityInfo.packageName.equals(packageName)) {
                mainAct = info.activityInfo.name;
                break;
            }
        }
        if (TextUtils.isEmpty(mainAct)) {
            return null;
        }
        intent.setComponent(new ComponentName(packageName, mainAct));
        return intent;
    }

    /**
     * Returns the given context when the package is this app itself, otherwise a context created
     * for that package. Returns null when the package is not installed.
     */
    public static Context getPackageContext(Context context, String packageName) {
        Context pkgContext = null;
        try {
            if (context.getPackageName().equals(packageName)) {
                pkgContext = context;
            } else {
                pkgContext = context.createPackageContext(packageName,
                        Context.CONTEXT_INCLUDE_CODE
                                | Context.CONTEXT_IGNORE_SECURITY);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pkgContext;
    }

    public static boolean openPackage(Context context, String packageName, String userId, String token) {
        Context pkgContext = getPackageContext(context, packageName);
        Intent intent = getAppOpenIntentByPackageName(context, packageName);
        // If either the package context or the launcher intent is missing, nothing is started and
        // false is returned.
        if (pkgContext != null && intent != null) {
            // The user id and token travel as string extras for the launched app to read.
            intent.putExtra("userId", userId);
            intent.putExtra("token", token);
            pkgContext.startActivity(intent);
            return true;
        }
        return false;
    }

    @ReactMethod
    public void openApp(String packageName, String userId, String token, Callback callback) {
        //尝试打开已安装的应用，并回调是否成功
        Activity currentActivity = getCurrentActivity();
        boolean opened = openPackage(currentActivity, packageName, userId, token);
        if (opened) {
            callback.invoke(true);
        } else {
            callback.invoke(false);
        }
    }
}
