/*
 * One test walks the update library in call order against UpdateServerStub. It runs init with an
 * UpdateOption aimed at the server's /check, then checkUpdate at version 1 and at version 2, then
 * an AppUpdateDialog whose confirm calls download with notification id 7. It then drives
 * AppDownloadService by hand and opens AppForceInstallActivity bound to an AppForceInstallService.
 * Each asynchronous step is waited on with await before its outcome is read from Robolectric
 * shadows: started services and activities, the notification, toasts and dialogs. The server is
 * stopped in finally.
 */
package com.norbeto.update;

import static com.norbeto.update.UpdateTestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.norbeto.update.entity.AppBean;
import com.norbeto.update.entity.UpdateOption;
import com.norbeto.update.server.UpdateServerStub;
import com.norbeto.update.service.AppDownloadService;
import com.norbeto.update.service.AppForceInstallService;
import com.norbeto.update.ui.AppForceInstallActivity;
import com.norbeto.update.ui.AppUpdateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The update library's caller: init, checkUpdate, the dialog (then the background download and
 * the installer Intent), then the forced-install screen, against the update-server stand-in.
 * Run: mvn -q test -Dtest=UpdateLibraryExample
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateLibraryExample {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is a one-element array because the checkUpdate lambda cannot assign a local; it keeps
     * the AppBean from the version 1 check.
     */
    private final AppBean[] found = new AppBean[1];

    @Test
    public void run() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The server offers version 2 named "2.0" and a 300,000-byte zero-filled package. Its
        // notes are split by both an ASCII ';' and a full-width '；', which shows how the dialog
        // handles each separator.
        UpdateServerStub server = new UpdateServerStub(2, "2.0", "Faster start;New charts；Bug fixes", new byte[300_000]);
        try {
            // 1. init
            UpdateOption option = new UpdateOption();
            option.setAppName("sxq-2.0");
            option.setAppId("com.norbeto.sxq");
            option.setServeUrl(server.url("/check"));
            // Version 1 is below the server's 2, so the first check reports a new version; the
            // later setVersionCode(2) makes them equal.
            option.setVersionCode(1);
            option.setThemeColor(0xFF43A047);
            option.setDebug(true);
            UpdateManger.getManager().init(app, option);
            Activity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            System.out.println("1. init: server " + option.getServeUrl() + ", home activity opened");

            // 2. checkUpdate (version 1, then 2)
            UpdateManger.getManager().checkUpdate((code, appBean, msg) -> {
                found[0] = appBean;
                System.out.println("2. checkUpdate(version 1): code " + code + ", new version " + appBean.getVersionName()
                        + ", url " + appBean.getDownloadURL());
            });
            await(() -> found[0] != null);
            option.setVersionCode(2);
            boolean[] done = new boolean[1];
            UpdateManger.getManager().checkUpdate((code, appBean, msg) -> {
                done[0] = true;
                System.out.println("   checkUpdate(version 2): code " + code + ", " + msg);
            });
            await(() -> done[0]);
            // The AppBean from the version 1 check is kept; the version 2 check only prints its
            // code and message.
            AppBean appBean = found[0];

            // 4. dialog, confirm -> 3. download
            AppUpdateDialog dialog = new AppUpdateDialog(home).setInfo(appBean, (d, which) -> {
                System.out.println("4. dialog button: " + which);
                d.dismiss();
                // Only which == 1 starts a download, passing the bean's URL, the app name and 7,
                // the notification id read back below; any other value just dismisses.
                if (which == 1) {
                    UpdateManger.getManager().download(appBean.getDownloadURL(), option.getAppName(), 7);
                }
            });
            dialog.show();
            System.out.println("4. dialog notes:\n" + ((TextView) dialog.findViewById(R.id.tv_app_new_version_desc)).getText());
            dialog.findViewById(R.id.dialog_confirm_btn).performClick();

            // Robolectric records the started service without running it, so the test builds the
            // service and calls onStartCommand itself with startId 1.
            Intent download = shadowOf(app).getNextStartedService();
            System.out.println("3. service started: " + download.getComponent().getShortClassName()
                    + " apk_url=" + download.getStringExtra("apk_url"));
            AppDownloadService service = Robolectric.buildService(AppDownloadService.class, download).create().get();
            service.onStartCommand(download, 0, 1);
            Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                    .getNotification(7);
            System.out.println("3. notification: " + n.extras.getString(Notification.EXTRA_TITLE));
            // The same Intent is sent again with startId 2, so the toast shows how an
            // already-running URL is handled.
            service.onStartCommand(download, 0, 2);
            System.out.println("3. same url again, toast: " + ShadowToast.getTextOfLatestToast());
            // peekNextStartedActivity does not consume, so once the installer Intent is queued,
            // getNextStartedActivity still returns it.
            await(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent install = shadowOf(app).getNextStartedActivity();
            System.out.println("3. toast: " + ShadowToast.getTextOfLatestToast() + "; installer: "
                    + install.getAction() + " " + install.getData() + " " + install.getType());

            // 5. forced-install screen
            AppForceInstallService forceService = Robolectric.buildService(AppForceInstallService.class).create().get();
            // Robolectric's bindService connects only to a binder registered for that component,
            // so the built service's onBind result is registered before the Activity binds.
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, AppForceInstallService.class), forceService.onBind(null));
            AppForceInstallActivity force = Robolectric.buildActivity(AppForceInstallActivity.class,
                    new Intent(app, AppForceInstallActivity.class).putExtra("versionInfo", appBean)).setup().get();
            // Idling delivers the service connection and any posted updates before item_content is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("5. forced screen notes: "
                    + ((TextView) force.findViewById(R.id.item_content)).getText());
            force.findViewById(R.id.btn_sure).performClick();
            await(() -> shadowOf(app).peekNextStartedActivity() != null);
            install = shadowOf(app).getNextStartedActivity();
            System.out.println("5. progress: " + ((TextView) force.findViewById(R.id.item_progress_index)).getText()
                    + ", installer: " + install.getData());
            // Back shows a confirmation AlertDialog; its positive button plus an idle lets the
            // exit reach both Activities, as the two finishing flags show.
            force.onBackPressed();
            AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
            System.out.println("5. back asks: " + ((TextView) ask.findViewById(android.R.id.message)).getText());
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("5. app exit: home finishing " + home.isFinishing() + ", forced screen finishing "
                    + force.isFinishing());
        } finally {
            server.stop();
        }
    }
}
