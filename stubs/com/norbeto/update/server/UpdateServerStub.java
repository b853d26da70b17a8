/*
 * Stand-in for the app-update server (the real one can't be had). A small JDK HTTP server on
 * 127.0.0.1 (free port): POST /check takes the posted parameters encrypted with the library's
 * AESUtils scheme, decrypts them, compares "version" with the newest version it holds and answers
 * ApkModel JSON; GET /app.apk serves the APK file for download. Tests and the example start it
 * in-process.
 */
package com.norbeto.update.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norbeto.update.util.AESUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class UpdateServerStub {

    private final HttpServer server;
    private final int newestVersion;
    private final String versionName;
    private final String introduce;

    public UpdateServerStub(int newestVersion, String versionName, String introduce, byte[] apk) throws IOException {
        this.newestVersion = newestVersion;
        this.versionName = versionName;
        this.introduce = introduce;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/check", this::check);
        server.createContext("/app.apk", ex -> send(ex, apk, "application/vnd.android.package-archive"));
        server.start();
    }

    /** http://127.0.0.1:port + path */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void check(HttpExchange ex) throws IOException {
        JsonObject reply = new JsonObject();
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AESUtils.key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(AESUtils.iv.getBytes(StandardCharsets.UTF_8)));
            String json = new String(cipher.doFinal(Base64.getMimeDecoder().decode(ex.getRequestBody().readAllBytes())),
                    StandardCharsets.UTF_8);
            Map<?, ?> params = new Gson().fromJson(json, Map.class);
            if (Integer.parseInt((String) params.get("version")) < newestVersion) {
                JsonObject app = new JsonObject();
                app.addProperty("versionName", versionName);
                app.addProperty("introduce", introduce);
                app.addProperty("downloadURL", url("/app.apk"));
                reply.addProperty("success", true);
                reply.add("app", app);
            } else {
                reply.addProperty("success", false);
                reply.addProperty("errorMsg", "Already the newest version");
            }
        } catch (Exception e) {
            reply.addProperty("success", false);
            reply.addProperty("errorMsg", "Bad parameters: " + e);
        }
        send(ex, reply.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
    }

    private static void send(HttpExchange ex, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
