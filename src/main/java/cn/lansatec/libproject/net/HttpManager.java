/*
 * Client for a face service. Each public method builds a JSON body with appId and appSecret plus
 * its own fields and hands it to post, which sends it on a new thread. The reply is parsed as JSON
 * and judged by its code field. Exactly one of the two callbacks then runs on the main thread
 * through a shared Handler. server is joined directly with paths such as face/create, so it must
 * end with '/'.
 */
package cn.lansatec.libproject.net;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人脸服务器接口：每个请求以JSON发送，在后台线程访问网络，回调在主线程执行。
 * 应答的 code 为 0 表示成功，否则 msg 为错误信息。
 */
public class HttpManager {

    /**
     * Bound to the main looper once, so callbacks run on the UI thread whichever thread made the
     * call.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface DataCallBack {
        void requestSucess(JSONObject data);

        void requestFailure(String msg);
    }

    /** 属性分析：应答 faces[] 含 gender、age、x、y、width、height */
    public static void cwFaceAttribute(String server, String appId, String appSecret, String img, DataCallBack callBack) {
        post(server + "face/attribute", body(appId, appSecret).put("img", img), callBack);
    }

    /** 创建人脸组 */
    public static void cwCreateGroup(String server, String appId, String appSecret, String groupId, String tag, DataCallBack callBack) {
        post(server + "group/create", body(appId, appSecret).put("groupId", groupId).put("tag", tag), callBack);
    }

    /** 添加人脸到组：应答含 faceId */
    public static void cwCreateFace(String server, String appId, String appSecret, String faceId, String groupId, String img,
                                    String tag, DataCallBack callBack) {
        post(server + "face/create", body(appId, appSecret).put("faceId", faceId).put("groupId", groupId)
                .put("img", img).put("tag", tag), callBack);
    }

    /** 组内识别：应答 faces[] 含 faceId、score，按分数从高到低，最多 topN 个 */
    public static void cwFaceRecg(String server, String appId, String appSecret, String groupId, String img, int topN,
                                  DataCallBack callBack) {
        post(server + "face/recog", body(appId, appSecret).put("groupId", groupId).put("img", img).put("topN", topN), callBack);
    }

    /** 删除人脸组 */
    public static void cwDelGroup(String server, String appId, String appSecret, String groupId, String tag, DataCallBack callBack) {
        post(server + "group/delete", body(appId, appSecret).put("groupId", groupId).put("tag", tag), callBack);
    }

    private static Params body(String appId, String appSecret) {
        return new Params().put("appId", appId).put("appSecret", appSecret);
    }

    private static void post(final String url, final Params params, final DataCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject data = null;
                String error;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // 10 s to connect and 30 s to read; a timeout is caught below and reported as
                    // a failure.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(30000);
                    // Enabling output makes HttpURLConnection send a POST.
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(params.json.toString().getBytes(StandardCharsets.UTF_8));
                    out.close();
                    // Codes of 400 and above are read from the error stream, so a JSON error body
                    // still yields its msg.
                    InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream reply = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    // Stops at end of stream or when no stream is available; an empty reply then
                    // fails JSON parsing and is reported through the catch.
                    for (int n; in != null && (n = in.read(buf)) > 0; ) {
                        reply.write(buf, 0, n);
                    }
                    conn.disconnect();
                    data = new JSONObject(reply.toString("UTF-8"));
                    // Success only when code is exactly 0; a missing code counts as -1, so the
                    // failure uses msg or the default text. E.g. {"code":2,"msg":"no face"} calls
                    // requestFailure("no face").
                    error = data.optInt("code", -1) == 0 ? null : data.optString("msg", "请求失败");
                } catch (Exception e) {
                    // Any I/O, URL or JSON error lands here; data stays null and the exception
                    // message is appended.
                    error = "网络请求失败: " + e.getMessage();
                }
                final JSONObject result = data;
                final String msg = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (msg == null) {
                            callBack.requestSucess(result);
                        } else {
                            callBack.requestFailure(msg);
                        }
                    }
                });
            }
        }).start();
    }

    /** JSONObject whose put does not throw for the plain values sent here. */
    private static class Params {
        final JSONObject json = new JSONObject();

        /**
         * Swallows the JSONException that JSONObject.put raises for a null key or a non-finite
         * number, and returns this for chaining.
         */
        Params put(String key, Object value) {
            try {
                json.put(key, value);
            } catch (JSONException ignored) {
            }
            return this;
        }
    }
}
