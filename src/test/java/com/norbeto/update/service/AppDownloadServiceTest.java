/*
 * Drives AppDownloadService by hand through UpdateManger.download, against a local stub serving a
 * 100,000-byte file. The download helper starts the service as the system would: it takes the
 * Intent that download recorded, builds the service and calls onStartCommand. The tests check the
 * progress notification with id 3, the toast on a repeated start, the installer Intent and the
 * written file, the cleanup after a 404, and the refusal when external storage is missing.
 */
package com.norbeto.update.service;

import static com.norbeto.update.UpdateTestSupport.await;
import static com.norbeto.update.UpdateTestSupport.init;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.norbeto.update.UpdateManger;
import com.norbeto.update.server.UpdateServerStub;
import com.norbeto.update.util.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppDownloadServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Used to check that id 3, the id passed to download, is posted while downloading and removed
     * afterwards.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    private UpdateServerStub server;
    private File apk;
    private Intent started;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = new UpdateServerStub(2, "2.0", "notes", new byte[100_000]);
        init(server.url("/check"), 1);
        // The expected file name comes from the app name "demo" that init sets.
        apk = new File(FileUtil.getFilePath(app), "demo.apk");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Starts the service as the system would for UpdateManger.download. */
    private AppDownloadService download(String url) {
        UpdateManger.getManager().download(url, "demo", 3);
        // Robolectric only records startService calls, so the Intent is taken here and kept in
        // started for a second start later.
        started = shadowOf(app).getNextStartedService();
        AppDownloadService service = Robolectric.buildService(AppDownloadService.class, started).create().get();
        service.onStartCommand(started, 0, 1);
        return service;
    }

    @Test
    public void downloadShowsProgressThenOpensTheInstaller() throws Exception {
        AppDownloadService service = download(server.url("/app.apk"));
        assertNotNull(notifications.getNotification(3));

        // This resends the same Intent with a new start id while the first download runs, and the
        // service must answer with a toast instead of starting again.
        service.onStartCommand(started, 0, 2);
        assertEquals("demo is already downloading", ShadowToast.getTextOfLatestToast());

        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.norbeto.sxq.update.fileprovider", install.getData().getAuthority());
        // The file on disk must hold the whole 100,000-byte body the stub was built with.
        assertEquals(100_000, apk.length());
        assertNull(notifications.getNotification(3));
        assertEquals("Download complete", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedDownloadDeletesThePartialFileAndToastsWhy() throws Exception {
        apk.getParentFile().mkdirs();
        // The file exists before the download, so waiting for it to vanish proves that the failed
        // download deletes it.
        assertTrue(apk.createNewFile());

        download(server.url("/missing.apk"));
        await(() -> !apk.exists());

        assertFalse(apk.exists());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("HTTP 404"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void downloadNeedsStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        download(server.url("/app.apk"));
        assertEquals("No storage available for the download", ShadowToast.getTextOfLatestToast());
        // No await is needed because the storage toast is expected by the time download returns,
        // and no notification with id 3 may have been posted.
        assertNull(notifications.getNotification(3));
    }
}
