/*
 * Runs UpdateManger against a local UpdateServerStub under Robolectric. Each test resets the
 * manager through init with a chosen client version code, and check then waits for the callback.
 * The tests cover activity tracking for AppExit, a newer version on the server, an equal version,
 * and a request to a path the stub answers with 404.
 */
package com.norbeto.update;

import static com.norbeto.update.UpdateTestSupport.await;
import static com.norbeto.update.UpdateTestSupport.init;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.norbeto.update.entity.AppBean;
import com.norbeto.update.entity.ResultCode;
import com.norbeto.update.server.UpdateServerStub;
import com.norbeto.update.util.AtyContainer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateMangerTest {

    private final UpdateServerStub server;
    /**
     * Holds the callback's code, AppBean and message. JUnit makes a new instance for each test, so
     * all three start null, and result[0] turning non-null marks delivery.
     */
    private final Object[] result = new Object[3];

    public UpdateMangerTest() throws Exception {
        // The tests expect 5 to be the server's version: a client at 4 gets an update, and one at
        // 5 gets the "Already the newest version" error.
        server = new UpdateServerStub(5, "1.5", "notes", new byte[10]);
    }

    @After
    public void stop() {
        server.stop();
    }

    private void check() throws InterruptedException {
        UpdateManger.getManager().checkUpdate((code, appBean, msg) -> {
            result[0] = code;
            result[1] = appBean;
            result[2] = msg;
        });
        // await idles the main looper every 20 ms for at most 500 rounds, so a callback that never
        // comes leaves result[0] null and the assertions fail after about 10 s.
        await(() -> result[0] != null);
    }

    @Test
    public void initTracksOpenActivitiesSoAppExitClosesThem() throws Exception {
        init(server.url("/check"), 1);
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Activity b = Robolectric.buildActivity(Activity.class).setup().get();

        AtyContainer.getInstance().AppExit();

        assertTrue(a.isFinishing());
        assertTrue(b.isFinishing());
    }

    @Test
    public void checkUpdateSucceedsWithTheNewerVersion() throws Exception {
        init(server.url("/check"), 4);
        check();
        assertEquals(ResultCode.SUCCEED, result[0]);
        assertEquals("notes", ((AppBean) result[1]).getIntroduce());
        assertEquals(server.url("/app.apk"), ((AppBean) result[1]).getDownloadURL());
    }

    @Test
    public void checkUpdateGivesTheServersErrorWhenUpToDate() throws Exception {
        init(server.url("/check"), 5);
        check();
        assertEquals(ResultCode.ERROR_RESULT, result[0]);
        assertNull(result[1]);
        assertEquals("Already the newest version", result[2]);
    }

    @Test
    public void checkUpdateReportsAnExceptionWhenTheRequestFails() throws Exception {
        init(server.url("/missing"), 1);
        check();
        assertEquals(ResultCode.ERROR_EXCEPTION, result[0]);
        // The actual message is the assertion text, so a failure shows what came back instead of
        // the 404.
        assertTrue(String.valueOf(result[2]), String.valueOf(result[2]).contains("404"));
    }
}
