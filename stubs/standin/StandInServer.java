/* Stand-in server for the app's content, config and pay APIs (JDK com.sun.net.httpserver); data in stubs/standin/. */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valsavia.mta.util.ResultBean;
import com.valsavia.mta.util.XMBGson;
import com.valsavia.mta.util.XMBSign;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

/**
 * Serves the app's HTTP endpoints on the loopback address from a cached thread pool. Album and
 * audio lists come from albums.json, while audio files and images are generated from the hash of
 * the request path. Config and agreement text come from resources with ${base} replaced by the
 * server's own address, so the constructor binds the server before reading them, because base()
 * needs its port. The other /mta/ paths take a signed data query parameter, which XMBSign.deSign
 * turns into a string map, and they answer with a ResultBean signed again by XMBSign.sign. Unknown
 * paths give 404 and an exception while handling gives 400 with its text. Users, feedback and
 * big_data records live only in memory, in public concurrent collections that tests can read or
 * change. Order and Alipay queries answer only an empty list or a not-found result.
 */
public class StandInServer {
    public static class User {
        public final long id;
        public final String name;
        public volatile String psk, token, combinedId;

        User(long id, String name, String psk) {
            this.id = id;
            this.name = name;
            this.psk = psk;
            this.token = UUID.randomUUID().toString().replace("-", "");
        }
    }

    /** /mta/online_config answers this map; tests may change it. */
    public final Map<String, String> onlineConfig = new ConcurrentHashMap<>();
    /** Sign-in users by name. */
    public final Map<String, User> users = new ConcurrentHashMap<>();
    /** Decoded parameters of each /mta/feedback and /mta/big_data request. */
    public final List<Map<String, String>> feedback = new CopyOnWriteArrayList<>(), bigData = new CopyOnWriteArrayList<>();
    public volatile int updateVersionCode = 1004;

    private final Gson gson = XMBGson.getGson();
    private final AtomicLong nextUserId = new AtomicLong(10001);
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final HttpServer server;
    private final JsonArray albums;
    private final String vipConfig;

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        albums = JsonParser.parseString(read("albums.json")).getAsJsonArray();
        vipConfig = read("vip_config.json");
        onlineConfig.putAll(gson.<Map<String, String>>fromJson(read("online_config.json"), new TypeToken<Map<String, String>>() {
        }.getType()));
        onlineConfig.put("vip_config", vipConfig);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String base() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public User addUser(String name, String psk) {
        User u = new User(nextUserId.getAndIncrement(), name, psk);
        users.put(name, u);
        return u;
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).base());
    }

    private String read(String file) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream(file)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("${base}", base());
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.equals("/voice/album_list")) {
                JsonArray list = albums.deepCopy();
                for (JsonElement a : list) a.getAsJsonObject().remove("audio_items");
                send(ex, HttpURLConnection.HTTP_OK, "application/json", list.toString());
            } else if (path.equals("/voice/audio_list")) {
                send(ex, HttpURLConnection.HTTP_OK, "application/json", audios(param(ex, "album_id")).toString());
            } else if (path.startsWith("/voice/audio/") && path.endsWith(".wav")) {
                send(ex, HttpURLConnection.HTTP_OK, "audio/wav", wav(path));
            } else if (path.startsWith("/voice/img/")) {
                send(ex, HttpURLConnection.HTTP_OK, "image/png", png(path));
            } else if (path.equals("/mta/online_config")) {
                send(ex, HttpURLConnection.HTTP_OK, "application/json", gson.toJson(onlineConfig));
            } else if (path.equals("/mta/vip_config")) {
                send(ex, HttpURLConnection.HTTP_OK, "application/json", vipConfig);
            } else if (path.equals("/mta/buy_agreement.html")) {
                send(ex, HttpURLConnection.HTTP_OK, "text/html", read("buy_agreement.html"));
            } else if (path.equals("/mta/app_update")) {
                Map<String, Object> u = new LinkedHashMap<>();
                u.put("version_code", updateVersionCode);
                u.put("version_name", String.valueOf(updateVersionCode));
                u.put("url", base() + "/mta/app_" + updateVersionCode + ".apk");
                u.put("desc", "修复已知问题，提升稳定性");
                send(ex, HttpURLConnection.HTTP_OK, "application/json", gson.toJson(u));
            } else {
                ResultBean r = path.startsWith("/mta/") ? mta(path.substring(5), gson.fromJson(XMBSign.deSign(param(ex, "data")),
                        new TypeToken<Map<String, String>>() {
                        }.getType())) : null;
                if (r == null) send(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", "not found: " + path);
                else send(ex, HttpURLConnection.HTTP_OK, "text/plain", XMBSign.sign(gson.toJson(r)));
            }
        } catch (Exception e) {
            send(ex, HttpURLConnection.HTTP_BAD_REQUEST, "text/plain", e.toString());
        }
    }

    private JsonArray audios(String albumId) {
        JsonArray out = new JsonArray();
        for (JsonElement a : albums) {
            JsonObject album = a.getAsJsonObject();
            if (!album.get("album_id").getAsString().equals(albumId)) continue;
            for (JsonElement e : album.getAsJsonArray("audio_items")) {
                JsonObject audio = e.getAsJsonObject().deepCopy();
                audio.add("album_id", album.get("album_id"));
                audio.add("album_name", album.get("name"));
                audio.addProperty("sortIndex", out.size());
                out.add(audio);
            }
        }
        return out;
    }

    private ResultBean mta(String api, Map<String, String> p) {
        switch (api) {
            case "feedback":
                feedback.add(p);
                return new ResultBean(200, "ok");
            case "big_data":
                bigData.add(p);
                return new ResultBean(200, "ok");
            case "query_order_by_combined_id":
                return new ResultBean(200, "[]");
            case "query_order_by_user_id": {
                User u = byId(p.get("user_id"));
                return u != null && u.token.equals(p.get("token")) ? new ResultBean(200, "[]") : new ResultBean(-1, "登录已失效，请重新登录");
            }
            case "query_alipay_order":
                return new ResultBean(402, "未查询到已支付的订单");
            case "user_register":
            case "user_register_and_bind_vip": {
                if (users.containsKey(p.get("user_name"))) return new ResultBean(409, "用户名已存在");
                User u = addUser(p.get("user_name"), p.get("user_psk"));
                u.combinedId = p.get("combined_id");
                return new ResultBean(200, userJson(u));
            }
            case "user_login":
            case "user_destroy": {
                User u = users.get(p.get("user_name"));
                if (u == null) return new ResultBean(404, "用户不存在");
                if (!Objects.equals(u.psk, p.get("user_psk"))) return new ResultBean(401, "密码错误");
                if (api.equals("user_login")) return new ResultBean(200, userJson(u));
                users.remove(u.name);
                return new ResultBean(200, "账号已注销");
            }
            case "user_update_psk": {
                User u = byId(p.get("id"));
                if (u == null) return new ResultBean(404, "用户不存在");
                if (!Objects.equals(u.psk, p.get("old_psk"))) return new ResultBean(401, "原密码错误");
                u.psk = p.get("new_psk");
                return new ResultBean(200, "密码修改成功");
            }
            default:
                return null;
        }
    }

    private User byId(String id) {
        for (User u : users.values()) {
            if (String.valueOf(u.id).equals(id)) return u;
        }
        return null;
    }

    private String userJson(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("user_name", u.name);
        m.put("token", u.token);
        return gson.toJson(m);
    }

    private static String param(HttpExchange ex, String key) throws IOException {
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String kv : q.split("&")) {
                if (kv.startsWith(key + "=")) return URLDecoder.decode(kv.substring(key.length() + 1), "UTF-8");
            }
        }
        return null;
    }

    /** One second of 16 kHz mono 16-bit PCM, a tone whose pitch follows the file name. */
    private static byte[] wav(String name) {
        int rate = 16000, n = rate;
        double freq = 300 + Math.abs(name.hashCode() % 600);
        ByteBuffer b = ByteBuffer.allocate(44 + 2 * n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + 2 * n).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(2 * n);
        for (int i = 0; i < n; i++) b.putShort((short) (8000 * Math.sin(2 * Math.PI * freq * i / rate)));
        return b.array();
    }

    /** A 64x64 PNG in a colour that follows the file name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) img.setRGB(x, y, name.hashCode() & 0xFFFFFF);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        send(ex, code, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
