/*
 * Walks AppForceInstallActivity through a forced update. It shows the bean's notes, downloads the
 * 50,000-byte stub file when the button is clicked, starts the installer with a FileProvider
 * content URI and relabels the button "Install". Pressing back and confirming the dialog must
 * finish both this activity and another open one, as an app exit. The service binding is wired by
 * hand to the binder of a real AppForceInstallService.
 */
package com.norbeto.update.ui;

import static com.norbeto.update.UpdateTestSupport.await;
import static com.norbeto.update.UpdateTestSupport.init;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.norbeto.update.R;
import com.norbeto.update.entity.AppBean;
import com.norbeto.update.server.UpdateServerStub;
import com.norbeto.update.service.AppForceInstallService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppForceInstallActivityTest {

    @Test
    public void downloadsOnTheButtonInstallsAndBackExitsTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UpdateServerStub server = new UpdateServerStub(2, "2.0", "notes", new byte[50_000]);
        try {
            init(server.url("/check"), 1);
            AppBean bean = new Gson().fromJson("{\"introduce\":\"notes\",\"downloadURL\":\""
                    + server.url("/app.apk") + "\"}", AppBean.class);
            // the system's binding: hand the real service's binder to bindService
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AppForceInstallService.class),
                    Robolectric.buildService(AppForceInstallService.class).create().get().onBind(null));
            // This other activity is opened first, so the exit at the end can be seen to finish it
            // too.
            Activity home = Robolectric.buildActivity(Activity.class).setup().get();
            AppForceInstallActivity activity = Robolectric.buildActivity(AppForceInstallActivity.class,
                    new Intent(app, AppForceInstallActivity.class).putExtra("versionInfo", bean)).setup().get();
            // Runs the work posted to the main looper during setup before the notes text is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("notes", ((TextView) activity.findViewById(R.id.item_content)).getText().toString());

            activity.findViewById(R.id.btn_sure).performClick();
            await(() -> shadowOf(app).peekNextStartedActivity() != null);

            // The URI joins the fileprovider authority, the update_apk segment and the file named
            // from init's app name "demo".
            assertEquals("content://com.norbeto.sxq.update.fileprovider/update_apk/demo.apk",
                    shadowOf(app).getNextStartedActivity().getDataString());
            assertEquals("Install", ((TextView) activity.findViewById(R.id.btn_sure)).getText().toString());

            // Back only opens a confirmation dialog; clicking its positive button is what exits.
            activity.onBackPressed();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(home.isFinishing());
            assertTrue(activity.isFinishing());
        } finally {
            // This class has no @After, so the server is stopped in finally even when an assertion
            // fails.
            server.stop();
        }
    }
}
