// Backend stand-in: the HTTPS server behind api.service.example and collector.example that CoinApi reaches in tests and the start.
package coinplay.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves every CoinApi call from in-memory state (users, tokens, progress, coins, rewards, invites, logs).
 * Settings are system properties read at start (coinplay.server.*, coinplay.native.key); hooks for tests below.
 * Answers: {"status":200,"timestamp":..,"message":"success","result":..}; errors: HTTP 4xx with {"status":N,"message":..}.
 */
public final class BackendServer {
    static final Gson GSON = new Gson();
    private static HttpsServer server;
    private static ExecutorService pool;
    private static State state;

    private BackendServer() {}

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 443);
        System.out.println("backend stand-in listening on 127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts on 443 (the app's base URL has no port) with fresh state; no-op when running. */
    public static void start() { start(443); }

    public static synchronized void start(int port) {
        if (server != null) return;
        try {
            File dir = dir();
            state = new State(GSON.fromJson(Files.readString(new File(dir, "offers.json").toPath()), JsonArray.class));
            char[] pass = System.getProperty("coinplay.server.storepass", "changeit").toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(new File(dir, "server.p12"))) { ks.load(in, pass); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend-stand-in"); t.setDaemon(true); return t; });
            s.setExecutor(pool);
            s.createContext("/", BackendServer::handle);
            s.start();
            server = s;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in failed to start on port " + port, e);
        }
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        pool.shutdownNow();
        server = null;
    }

    /** Folder of offers.json and server.p12: -Dcoinplay.server.dir, else stubs/server under the working directory, else it. */
    private static File dir() {
        String d = System.getProperty("coinplay.server.dir");
        if (d != null) return new File(d);
        File f = new File("stubs/server");
        return new File(f, "offers.json").exists() ? f : new File(".");
    }

    // ---- hooks for tests (no canned answers: they act on the same state the endpoints use) ----
    public static String userIdOfDevice(String deviceId) { synchronized (state) { State.User u = state.byDevice.get(deviceId); return u == null ? null : u.id; } }
    /** Invite code of the user of deviceId, making a guest user for it when there is none (an inviter whose code others submit). */
    public static String inviteCodeOfDevice(String deviceId) { synchronized (state) { State.User u = state.byDevice.get(deviceId); return (u != null ? u : state.newUser(deviceId)).code; } }
    public static void expireTokens(String userId) { synchronized (state) { state.tokens.values().forEach(t -> { if (t.userId.equals(userId)) t.expiresAt = 0; }); } }
    public static void setTokenSeconds(long seconds) { synchronized (state) { state.tokenSeconds = seconds; } }
    public static void setCommunity(String url) { synchronized (state) { state.community = url; } }
    /** Requests whose App-Version header is lower get status 4000 with an update message; null turns the check off. */
    public static void setMinAppVersion(String version) { synchronized (state) { state.minAppVersion = version; } }
    /** Credits coins outside an offer and queues their reward for the notify list; returns the reward id. */
    public static int queueReward(String userId, long coins) { synchronized (state) { return state.credit(state.users.get(userId), coins); } }
    public static long coins(String userId) { synchronized (state) { return state.users.get(userId).coins; } }
    public static String invitedWith(String userId) { synchronized (state) { return state.users.get(userId).invitedWith; } }
    public static String pushToken(String userId) { synchronized (state) { return state.users.get(userId).pushToken; } }
    public static List<Integer> pendingRewards(String userId) { synchronized (state) { List<Integer> l = new ArrayList<>(); state.rewards.stream().filter(r -> r.userId.equals(userId) && !r.notified).forEach(r -> l.add(r.id)); return l; } }
    /** Rows uploaded to collector.example, as JSON text, in arrival order. */
    public static List<String> uploadedLogs() { synchronized (state) { return new ArrayList<>(state.logs); } }

    // ---- HTTP ----
    static final class Fail extends RuntimeException {
        final int http, status;
        Fail(int http, int status, String message) { super(message); this.http = http; this.status = status; }
    }

    private static void handle(HttpExchange ex) {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String path = ex.getRequestURI().getRawPath(), method = ex.getRequestMethod();
            if (method.equals("GET") && path.startsWith("/static/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", image(path));
                return;
            }
            JsonObject body = null;
            if (method.equals("POST") || method.equals("PUT")) {
                String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                body = text.isBlank() ? new JsonObject() : GSON.fromJson(text, JsonObject.class);
            }
            Object result;
            synchronized (state) { result = state.route(host, method, path, query(ex), body, ex.getRequestHeaders()); }
            JsonObject out = new JsonObject();
            out.addProperty("status", 200);
            out.addProperty("timestamp", System.currentTimeMillis());
            out.addProperty("message", "success");
            out.add("result", GSON.toJsonTree(result));
            send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Fail f) {
            error(ex, f.http, f.status, f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            error(ex, 400, 400, "bad request: " + e);
        } finally {
            ex.close();
        }
    }

    private static void error(HttpExchange ex, int http, int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        try { send(ex, http, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8)); } catch (IOException ignored) { }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    /** A small PNG (share image, icons, avatar), its colour taken from the file name. */
    private static byte[] image(String path) throws IOException {
        int size = path.contains("share") ? 240 : 96;
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((path.hashCode() & 0xFF) / 255f, 0.6f, 0.9f)));
        g.fillRect(0, 0, size, size);
        g.setColor(Color.WHITE);
        g.fillOval(size / 4, size / 4, size / 2, size / 2);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** AES/ECB/PKCS5Padding over the hex text with the key the NativeLib stand-in gives the app. */
    static JsonObject decrypt(String hex) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(System.getProperty("coinplay.native.key", "coinplay.key.16b").getBytes(StandardCharsets.UTF_8), "AES"));
        return GSON.fromJson(new String(c.doFinal(HexFormat.of().parseHex(hex)), StandardCharsets.UTF_8), JsonObject.class);
    }

    /** Claims of a JWT id token (sub, email, name, picture); an opaque token is its own subject. */
    static JsonObject claims(String token) {
        String[] parts = token.split("\\.");
        try {
            if (parts.length == 3) return GSON.fromJson(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8), JsonObject.class);
        } catch (RuntimeException ignored) { }
        JsonObject o = new JsonObject();
        o.addProperty("sub", token);
        return o;
    }

    static String str(JsonObject o, String key, String dflt) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? dflt : e.getAsString();
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String newToken(String prefix) { return prefix + UUID.randomUUID().toString().replace("-", ""); }
}
