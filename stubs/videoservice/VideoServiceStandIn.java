package videoservice;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norbeto.sxq.net.UrlConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the video service behind UserApi (a server that commands the cameras; not to be had here).
 * Binds 127.0.0.1 on UrlConfig.BASEURL's port and answers common/service/yuntai/control: for a device
 * code and a direction (0 up, 1 down, 2 left, 3 right) it answers 200 with the channel it moved,
 * else 500 with the reason.
 */
public class VideoServiceStandIn {
    private static final String[] DIRECTIONS = {"上", "下", "左", "右"};

    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(UrlConfig.BASEURL).getPort()), 0);
        server.createContext("/common/service/yuntai/control", exchange -> {
            JsonObject vo = new Gson().fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
            String device = vo != null && vo.has("deviceCode") ? vo.get("deviceCode").getAsString() : "";
            int power = vo != null && vo.has("controlPowerCode") ? vo.get("controlPowerCode").getAsInt() : -1;
            JsonObject result = new JsonObject();
            if (device.isEmpty() || power < 0 || power >= DIRECTIONS.length) {
                result.addProperty("code", 500);
                result.addProperty("msg", device.isEmpty() ? "no device code" : "unknown control code " + power);
            } else {
                JsonObject channel = new JsonObject();
                channel.addProperty("channelcode", device);
                channel.addProperty("citChannelname", device + " " + DIRECTIONS[power]);
                result.addProperty("code", 200);
                result.addProperty("msg", "ok");
                result.add("data", channel);
            }
            byte[] body = result.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
