/*
 * Covers the startVideo module's two screens and the login client. playVideo and playControlVideo
 * start VideoPlayActivity and VideoControlActivity. The tests build these screens from the started
 * intents and check the title, the stream URL and the control replies. An HttpServer from
 * VideoServiceStandIn.start runs around each test. The login test adds its own /oauth/token
 * handler to that server to record what RetrofitClient's LoginApi sends across several calls.
 */
package com.norbeto.sxq.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import android.widget.VideoView;

import com.norbeto.sxq.R;
import com.norbeto.sxq.ReactTestHost;
import com.norbeto.sxq.net.retrofit.RetrofitClient;
import com.norbeto.sxq.net.services.LoginApi;
import com.norbeto.sxq.net.services.UserApi;
import com.norbeto.sxq.packgemodule.PlayVideoJavaModule;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import videoservice.VideoServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class VideoActivitiesTest {
    private final ReactTestHost host = new ReactTestHost();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = VideoServiceStandIn.start();
    }

    @After
    public void stopServer() {
        // stop(0) shuts the server at once, without waiting for exchanges still in progress.
        server.stop(0);
    }

    /**
     * Clicks a control button and waits for the reply text: up to 200 rounds of a 25 ms sleep plus
     * a main-looper idle, about 5 seconds, ending as soon as tv_result holds text.
     */
    private String press(VideoControlActivity screen, int button) throws InterruptedException {
        TextView result = screen.findViewById(R.id.tv_result);
        screen.findViewById(button).performClick();
        // Idling runs anything queued on the main looper, so an update posted there can reach
        // tv_result.
        for (int i = 0; i < 200 && result.getText().length() == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Empty if no reply came within the wait.
        return result.getText().toString();
    }

    @Test
    public void playVideoShowsTitleAndPlaysUrl() throws Exception {
        PlayVideoJavaModule video = host.module("startVideo");
        video.playVideo("rtmp://127.0.0.1/live/1", "南门");
        // The screen is built from the intent the module started, which carries the URL and the
        // title.
        VideoPlayActivity screen = Robolectric.buildActivity(VideoPlayActivity.class, shadowOf(host.activity).getNextStartedActivity()).setup().get();
        assertEquals("南门", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("rtmp://127.0.0.1/live/1", shadowOf((VideoView) screen.findViewById(R.id.video_view)).getVideoURIString());
    }

    @Test
    public void controlButtonMovesTheDeviceAndShowsTheReply() throws Exception {
        PlayVideoJavaModule video = host.module("startVideo");
        // The second argument is the device code that appears in the reply text.
        video.playControlVideo("rtmp://127.0.0.1/live/1", "cam-01");
        VideoControlActivity screen = Robolectric.buildActivity(VideoControlActivity.class, shadowOf(host.activity).getNextStartedActivity()).setup().get();
        assertEquals("rtmp://127.0.0.1/live/1", shadowOf((VideoView) screen.findViewById(R.id.video_view)).getVideoURIString());
        // Pressing left yields the reply for device cam-01, shown in tv_result.
        assertEquals("云台已转动：cam-01 左", press(screen, R.id.btn_left));
    }

    @Test
    public void refusedControlIsShown() throws Exception {
        // Started with only a url extra, so there is no device code, and pressing a button shows
        // the failure reply.
        VideoControlActivity screen = Robolectric.buildActivity(VideoControlActivity.class,
                new android.content.Intent().putExtra("url", "rtmp://127.0.0.1/live/1")).setup().get();
        assertEquals("云台控制失败：no device code", press(screen, R.id.btn_up));
    }

    @Test
    public void loginSendsCredentialsInTheBodyAndOnlyCurrentCookies() throws Exception {
        // One Set-Cookie per request, in order: two sessions, then an empty sid with Max-Age=0,
        // then one more.
        String[] setCookies = {"sid=1", "sid=2", "sid=; Max-Age=0", "sid=3"};
        List<String> seen = new ArrayList<>();
        server.createContext("/oauth/token", exchange -> {
            // Each entry records a request's raw query, Cookie header and body; null means the
            // part was absent.
            seen.add(exchange.getRequestURI().getRawQuery() + " | " + exchange.getRequestHeaders().getFirst("Cookie") + " | "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // seen already includes this request, so request n (counting from 1) gets setCookies[n
            // - 1].
            exchange.getResponseHeaders().add("Set-Cookie", setCookies[seen.size() - 1]);
            // A length of 2 matches the "{}" body written next.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        LoginApi api = RetrofitClient.create(host.activity, UserApi.baseUrl, LoginApi.class);
        for (int i = 0; i < setCookies.length; i++) {
            // blockingFirst waits for each reply, so the cookie set by one response is stored
            // before the next request is made.
            api.login(UserApi.baseUrl + "oauth/token", "alice", "pw", "password", "app", "secret").blockingFirst();
        }
        String body = " | username=alice&password=pw&grant_type=password&client_id=app&client_secret=secret";
        // Trace: request 1 has no cookie; requests 2 and 3 send the sid set by the reply before
        // them; the Max-Age=0 reply deletes sid, so request 4 sends none. The query is null every
        // time, because the credentials travel form-encoded in the body.
        assertEquals(Arrays.asList("null | null" + body, "null | sid=1" + body, "null | sid=2" + body, "null | null" + body), seen);
    }
}
