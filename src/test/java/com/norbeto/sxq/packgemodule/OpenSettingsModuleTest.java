/*
 * Checks both of the Setting module's actions. openSetting shows a dialog whose positive button
 * opens the system details page for this app and then reports true. openApp reports whether the
 * named package has a launcher activity, and when it does, starts it with the user and token as
 * extras. Each callback argument is appended to received, so the list holds the results in call
 * order.
 */
package com.norbeto.sxq.packgemodule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.norbeto.sxq.ReactTestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OpenSettingsModuleTest {
    private final ReactTestHost host = new ReactTestHost();
    private final List<Object> received = new ArrayList<>();

    @Test
    public void settingButtonOpensThisAppsDetails() throws Exception {
        OpenSettingsModule setting = host.module("Setting");
        setting.openSetting("需要权限", args -> received.add(args[0]));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The latest dialog shown is the module's; its positive button leads to the settings
        // intent.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs anything queued on the main looper, so the click's effects have happened before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", intent.getAction());
        // The data URI names this app's package with the package: scheme.
        assertEquals("package:com.norbeto.sxq", intent.getData().toString());
        assertEquals(List.of(true), received);
    }

    @Test
    public void openAppStartsAnInstalledAppsLauncherWithUserAndToken() throws Exception {
        OpenSettingsModule setting = host.module("Setting");
        // This first call comes before the package is installed, so the module reports false and
        // starts nothing.
        setting.openApp("com.example.o", "u1", "t1", args -> received.add(args[0]));
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.o";
        // Installing the package is not enough on its own: it also needs an activity matching
        // ACTION_MAIN with CATEGORY_LAUNCHER, as a launch-intent lookup requires.
        shadowOf(pm).installPackage(info);
        ComponentName main = new ComponentName("com.example.o", "com.example.o.M");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addActivityIfNotPresent(main);
        shadowOf(pm).addIntentFilterForActivity(main, filter);
        setting.openApp("com.example.o", "u1", "t1", args -> received.add(args[0]));
        // false comes from the first call and true from the second.
        assertEquals(List.of(false, true), received);
        // The launched intent targets the registered launcher component and carries userId and
        // token.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(main, intent.getComponent());
        assertEquals("u1", intent.getStringExtra("userId"));
        assertEquals("t1", intent.getStringExtra("token"));
    }
}
