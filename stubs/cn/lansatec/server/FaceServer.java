// Stand-in for the face server that cn.lansatec.libproject.net.HttpManager calls. Groups and faces
// are kept in memory for real. Face analysis can't be had here, so it is plain arithmetic on the
// image it is sent: the face box is the bounding box of the pixels that stand out from the
// top-left corner's colour, the similarity score compares 16x16 grey thumbnails of two boxes, and
// gender and age are derived from the box's mean grey. Binds 127.0.0.1; tests and examples start
// it in-process.
package cn.lansatec.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class FaceServer {

    static HttpServer server;
    public static final Map<String, Map<String, int[]>> groups = new ConcurrentHashMap<>();

    /** Starts the server once on the port of the face server address (http://127.0.0.1:port/). */
    public static synchronized void start(String address) throws IOException {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(address).getPort()), 0);
        } catch (BindException e) {
            return; // already served by this class in another class loader (another Robolectric sandbox)
        }
        server.createContext("/", FaceServer::handle);
        server.start();
    }

    static void handle(HttpExchange ex) throws IOException {
        JSONObject reply = new JSONObject();
        try {
            JSONObject req = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String groupId = req.optString("groupId");
            switch (ex.getRequestURI().getPath()) {
                case "/face/attribute": {
                    JSONArray faces = new JSONArray();
                    BufferedImage img = image(req);
                    int[] box = box(img);
                    if (box != null) {
                        int grey = meanGrey(img, box);
                        faces.put(new JSONObject().put("x", box[0]).put("y", box[1]).put("width", box[2])
                                .put("height", box[3]).put("gender", grey < 128 ? 1 : 2).put("age", grey * 80 / 255 + 10));
                    }
                    reply.put("faces", faces);
                    break;
                }
                case "/group/create":
                    if (groups.putIfAbsent(groupId, new ConcurrentHashMap<>()) != null) {
                        throw new IllegalStateException("group exists: " + groupId);
                    }
                    break;
                case "/group/delete":
                    if (groups.remove(groupId) == null) {
                        throw new IllegalStateException("no such group: " + groupId);
                    }
                    break;
                case "/face/create": {
                    String faceId = req.getString("faceId");
                    int[] thumb = thumb(image(req));
                    group(groupId).put(faceId, thumb);
                    reply.put("faceId", faceId);
                    break;
                }
                case "/face/recog": {
                    int[] probe = thumb(image(req));
                    List<JSONObject> faces = new ArrayList<>();
                    for (Map.Entry<String, int[]> e : group(groupId).entrySet()) {
                        faces.add(new JSONObject().put("faceId", e.getKey()).put("score", score(probe, e.getValue())));
                    }
                    faces.sort((a, b) -> Double.compare(b.optDouble("score"), a.optDouble("score")));
                    reply.put("faces", new JSONArray(faces.subList(0, Math.min(faces.size(), req.optInt("topN", faces.size())))));
                    break;
                }
                default:
                    throw new IllegalArgumentException("unknown call: " + ex.getRequestURI().getPath());
            }
            reply.put("code", 0);
        } catch (Exception e) {
            reply = new JSONObject();
            try {
                reply.put("code", 1).put("msg", e.getMessage());
            } catch (Exception ignored) {
            }
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    static Map<String, int[]> group(String groupId) {
        Map<String, int[]> group = groups.get(groupId);
        if (group == null) {
            throw new IllegalStateException("no such group: " + groupId);
        }
        return group;
    }

    static BufferedImage image(JSONObject req) throws IOException {
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(req.optString("img"))));
        if (img == null) {
            throw new IllegalArgumentException("not an image");
        }
        return img;
    }

    static int grey(int rgb) {
        return ((rgb >> 16 & 0xff) + (rgb >> 8 & 0xff) + (rgb & 0xff)) / 3;
    }

    /** x, y, width, height of the pixels that differ from the top-left corner, or null for none. */
    static int[] box(BufferedImage img) {
        int corner = img.getRGB(0, 0);
        int left = img.getWidth(), top = img.getHeight(), right = -1, bottom = -1;
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                int p = img.getRGB(x, y);
                int d = Math.abs((p >> 16 & 0xff) - (corner >> 16 & 0xff)) + Math.abs((p >> 8 & 0xff) - (corner >> 8 & 0xff))
                        + Math.abs((p & 0xff) - (corner & 0xff));
                if (d > 96) {
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        return right < 0 ? null : new int[]{left, top, right - left + 1, bottom - top + 1};
    }

    static int meanGrey(BufferedImage img, int[] box) {
        long sum = 0;
        for (int y = box[1]; y < box[1] + box[3]; y++) {
            for (int x = box[0]; x < box[0] + box[2]; x++) {
                sum += grey(img.getRGB(x, y));
            }
        }
        return (int) (sum / ((long) box[2] * box[3]));
    }

    /** The face box's 16x16 grey thumbnail. */
    static int[] thumb(BufferedImage img) {
        int[] box = box(img);
        if (box == null) {
            throw new IllegalArgumentException("no face found");
        }
        int[] t = new int[256];
        for (int i = 0; i < 256; i++) {
            t[i] = grey(img.getRGB(box[0] + (2 * (i % 16) + 1) * box[2] / 32, box[1] + (2 * (i / 16) + 1) * box[3] / 32));
        }
        return t;
    }

    /** 100 for equal thumbnails, down to 0 for black against white. */
    static double score(int[] a, int[] b) {
        long diff = 0;
        for (int i = 0; i < a.length; i++) {
            diff += Math.abs(a[i] - b[i]);
        }
        return Math.round(10000 - diff * 10000.0 / (255 * a.length)) / 100.0;
    }
}
