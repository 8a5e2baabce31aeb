// Backend stand-in: the server's state (users, tokens, offer progress, coins, rewards, invites, logs) and its routes.
package coinplay.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static coinplay.server.BackendServer.Fail;
import static coinplay.server.BackendServer.map;
import static coinplay.server.BackendServer.str;

/** Callers hold the lock of this object. Times: tokens in epoch ms, step windows in epoch seconds (as the app compares them). */
final class State {
    static final String BASE = "https://api.service.example";

    static final class User {
        final String id, code;
        String deviceId, googleSub, email = "", name, avatar = BASE + "/static/avatar.png", bundle = "", gaid = "", pushToken, invitedWith;
        long coins;
        final Set<Long> doneSteps = new HashSet<>();
        User(String id, String code) { this.id = id; this.code = code; this.name = "Player " + id; }
    }
    static final class Token {
        final String userId; long expiresAt;
        Token(String userId, long expiresAt) { this.userId = userId; this.expiresAt = expiresAt; }
    }
    static final class Reward {
        final int id; final String userId; final long coins; boolean notified;
        Reward(int id, String userId, long coins) { this.id = id; this.userId = userId; this.coins = coins; }
    }

    final Map<String, User> users = new HashMap<>(), byDevice = new HashMap<>(), byGoogle = new HashMap<>(), byCode = new HashMap<>();
    final Map<String, Token> tokens = new HashMap<>(), refreshTokens = new HashMap<>();
    final List<Reward> rewards = new ArrayList<>();
    final List<String> logs = new ArrayList<>();
    final JsonArray offers;
    final long startSec = System.currentTimeMillis() / 1000;
    long tokenSeconds = Long.getLong("coinplay.server.tokenSeconds", 24 * 3600L);
    long refreshSeconds = Long.getLong("coinplay.server.refreshSeconds", 30 * 24 * 3600L);
    long coinsPerUnit = Long.getLong("coinplay.server.coinsPerUnit", 1000L);
    String community = System.getProperty("coinplay.server.community", "https://community.example/coinplay");
    String minAppVersion = System.getProperty("coinplay.server.minAppVersion");
    String country = System.getProperty("coinplay.server.country", "US");
    boolean guestLogin = Boolean.parseBoolean(System.getProperty("coinplay.server.guestLogin", "true"));
    private int userSeq = 100000, rewardSeq;

    State(JsonArray offers) { this.offers = offers; }

    User newUser(String deviceId) {
        String id = String.valueOf(++userSeq);
        String code = Long.toString(1_000_000_000L + (userSeq * 7919L * 104729L) % 1_000_000_000L, 36).toUpperCase();
        User u = new User(id, code);
        users.put(id, u);
        byCode.put(code, u);
        if (deviceId != null && !deviceId.isEmpty()) { u.deviceId = deviceId; byDevice.put(deviceId, u); }
        return u;
    }

    int credit(User u, long coins) {
        u.coins += coins;
        rewards.add(new Reward(++rewardSeq, u.id, coins));
        return rewardSeq;
    }

    Object route(String host, String method, String path, Map<String, String> q, JsonObject body, Headers headers) throws Exception {
        if (host.equalsIgnoreCase("collector.example")) {
            if (!(method.equals("POST") && path.equals("/api/v1/data"))) throw new Fail(404, 404, "not found");
            JsonArray rows = body.getAsJsonArray("dataList");
            if (rows != null) for (JsonElement r : rows) logs.add(r.toString());
            return true;
        }
        checkVersion(headers.getFirst("App-Version"));
        switch (method + " " + path) {
            case "POST /api/v1/user/guest/login": return guestLogin(body);
            case "POST /api/v1/user/oauth2/login": return googleLogin(body);
            case "POST /api/v1/user/refresh": return refresh(str(body, "refreshToken", ""));
            default: break;
        }
        User u = auth(headers.getFirst("Authorization"));
        switch (method + " " + path) {
            case "POST /api/v1/user/sync": u.pushToken = str(body, "token", null); return true;
            case "GET /api/v1/user/profile":
                return map("userId", u.id, "userName", u.name, "email", u.email, "bundle", u.bundle, "avatar", u.avatar, "code", u.code,
                        "gaid", u.gaid, "isGoogleLogin", u.googleSub != null, "registerCountry", country);
            case "GET /api/v1/community": return community;
            case "GET /api/v1/coin/details":
                return map("userId", u.id, "coinNum", u.coins, "currency", "USD", "moneyNum", money(u.coins),
                        "totalCoinNum", u.coins, "withdrawalCoinNum", 0L, "withdrawalMoneyNum", money(0));
            case "GET /api/v1/coin/task/rewards/notify/list": {
                List<Object> list = new ArrayList<>();
                for (Reward r : rewards) if (r.userId.equals(u.id) && !r.notified) list.add(map("id", r.id, "coinNum", r.coins));
                return map("list", list, "total", list.size(), "pageNum", 1, "pageSize", list.size(), "totalPage", 1);
            }
            case "PUT /api/v1/coin/task/rewards/notify": {
                Set<Integer> ids = new HashSet<>();
                for (JsonElement e : body.getAsJsonArray("ids")) ids.add(e.getAsInt());
                for (Reward r : rewards) if (r.userId.equals(u.id) && ids.contains(r.id)) r.notified = true;
                return true;
            }
            case "GET /api/v1/offer/list": return offerList(u, num(q, "type", 0), Math.max(1, num(q, "pageSize", 30)), Math.max(1, num(q, "pageNum", 1)));
            case "POST /api/v1/offer/task/log": return offerLog(u, str(body, "data", ""));
            default: break;
        }
        if (method.equals("POST") && path.startsWith("/api/v1/invite/")) return invite(u, URLDecoder.decode(path.substring(15), StandardCharsets.UTF_8));
        if (method.equals("GET") && path.matches("/api/v1/offer/\\d+")) return offerDetails(u, Long.parseLong(path.substring(14)));
        throw new Fail(404, 404, "not found");
    }

    private void checkVersion(String version) {
        if (version == null || minAppVersion == null) return;
        String[] a = version.split("\\."), b = minAppVersion.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i].replaceAll("\\D", "0")) : 0, y = i < b.length ? Integer.parseInt(b[i].replaceAll("\\D", "0")) : 0;
            if (x != y) {
                if (x < y) throw new Fail(400, 4000, "A new version (" + minAppVersion + ") is available. Please update the app.");
                return;
            }
        }
    }

    /** Bearer access token: unknown -> 1001 (sign in again), expired -> 2001 (refresh). */
    private User auth(String header) {
        String t = header != null && header.startsWith("Bearer ") ? header.substring(7).trim() : "";
        Token tok = tokens.get(t);
        if (tok == null) throw new Fail(401, 1001, "Please sign in with Google");
        if (tok.expiresAt <= System.currentTimeMillis()) throw new Fail(401, 2001, "Token expired");
        return users.get(tok.userId);
    }

    private Object session(User u, String refreshToken) {
        long now = System.currentTimeMillis();
        String access = BackendServer.newToken("at_");
        tokens.put(access, new Token(u.id, now + tokenSeconds * 1000));
        if (refreshToken == null) {
            refreshToken = BackendServer.newToken("rt_");
            refreshTokens.put(refreshToken, new Token(u.id, now + refreshSeconds * 1000));
        }
        return map("auth_token", access, "refresh_token", refreshToken, "expire_time", now + tokenSeconds * 1000);
    }

    /** One guest user per device id; a device whose user signed in with Google (or guest login off) must use Google: 1001. */
    private Object guestLogin(JsonObject body) {
        String device = str(body, "id", "");
        if (device.isEmpty()) throw new Fail(400, 400, "device id missing");
        User u = byDevice.get(device);
        if (!guestLogin || (u != null && u.googleSub != null)) throw new Fail(401, 1001, "Please sign in with Google");
        if (u == null) u = newUser(device);
        u.bundle = str(body, "bundle", u.bundle);
        return session(u, null);
    }

    /** One user per Google subject; the device's guest user (if not yet bound) becomes that user, keeping its coins. */
    private Object googleLogin(JsonObject body) {
        String token = str(body, "oauth2Token", ""), device = str(body, "id", "");
        if (token.isBlank()) throw new Fail(401, 1001, "Google sign-in failed");
        JsonObject c = BackendServer.claims(token);
        String sub = str(c, "sub", token);
        User u = byGoogle.get(sub);
        if (u == null) {
            User d = byDevice.get(device);
            u = d != null && d.googleSub == null ? d : newUser(device);
            u.googleSub = sub;
            byGoogle.put(sub, u);
        }
        u.email = str(c, "email", u.email);
        u.name = str(c, "name", u.name);
        u.avatar = str(c, "picture", u.avatar);
        u.bundle = str(body, "bundle", u.bundle);
        if (!device.isEmpty()) { u.deviceId = device; byDevice.put(device, u); }
        return session(u, null);
    }

    /** A valid refresh token gives a new access token (the refresh token stays); else 1001. */
    private Object refresh(String refreshToken) {
        Token t = refreshTokens.get(refreshToken);
        if (t == null || t.expiresAt <= System.currentTimeMillis()) throw new Fail(401, 1001, "Session ended, please sign in with Google");
        return session(users.get(t.userId), refreshToken);
    }

    private Object invite(User u, String code) {
        User inviter = byCode.get(code.trim().toUpperCase());
        if (inviter == null) throw new Fail(400, 400, "Invalid invite code");
        if (inviter == u) throw new Fail(400, 400, "You cannot use your own invite code");
        if (u.invitedWith != null) throw new Fail(400, 400, "An invite code was already used");
        u.invitedWith = inviter.code;
        return true;
    }

    private Object offerList(User u, int type, int pageSize, int pageNum) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : offers) if (type == 0 || e.getAsJsonObject().get("type").getAsInt() == type) all.add(e.getAsJsonObject());
        List<Object> list = new ArrayList<>();
        for (int i = (pageNum - 1) * pageSize; i < Math.min(all.size(), pageNum * pageSize); i++) {
            JsonObject o = all.get(i);
            boolean done = true;
            long coins = 0;
            for (JsonElement s : o.getAsJsonArray("steps")) {
                coins += s.getAsJsonObject().get("coinNum").getAsLong();
                done &= u.doneSteps.contains(s.getAsJsonObject().get("id").getAsLong());
            }
            list.add(map("offerId", o.get("offerId").getAsLong(), "title", str(o, "title", ""), "description", str(o, "description", ""),
                    "coinNum", coins, "status", done ? 1 : 0, "iconUrl", str(o, "iconUrl", ""),
                    "upstreamOfferId", o.get("upstreamOfferId").getAsLong(), "landingPageUrl", str(o, "landingPageUrl", "")));
        }
        return map("list", list, "total", all.size(), "pageNum", pageNum, "pageSize", pageSize, "totalPage", (all.size() + pageSize - 1) / pageSize);
    }

    private JsonObject offer(long id) {
        for (JsonElement e : offers) if (e.getAsJsonObject().get("offerId").getAsLong() == id) return e.getAsJsonObject();
        throw new Fail(404, 404, "Offer not found");
    }

    /** Step with this user's status (1 done, 0 open) and its window in epoch seconds (offsets from server start). */
    private Map<String, Object> step(User u, JsonObject s) {
        long id = s.get("id").getAsLong();
        return map("id", id, "status", u.doneSteps.contains(id) ? 1 : 0, "eventValue", str(s, "eventValue", ""), "description", str(s, "description", ""),
                "coinNum", s.get("coinNum").getAsLong(), "startTimestamp", startSec + s.get("startOffset").getAsLong(),
                "endTimestamp", startSec + s.get("endOffset").getAsLong(), "eventType", s.get("eventType").getAsLong(),
                "stayStartSecond", s.get("stayStartSecond").getAsInt(), "stayEndSecond", s.get("stayEndSecond").getAsInt());
    }

    private Object offerDetails(User u, long id) {
        JsonObject o = offer(id);
        List<Object> steps = new ArrayList<>();
        long coins = 0;
        for (JsonElement s : o.getAsJsonArray("steps")) { steps.add(step(u, s.getAsJsonObject())); coins += s.getAsJsonObject().get("coinNum").getAsLong(); }
        return map("offerId", id, "title", str(o, "title", ""), "description", str(o, "description", ""), "iconUrl", str(o, "iconUrl", ""),
                "coinNum", coins, "offerBundle", str(o, "offerBundle", ""), "landingPageUrl", str(o, "landingPageUrl", ""),
                "trackingUrl", str(o, "trackingUrl", ""), "steps", steps);
    }

    /** Decrypted {campaignId, gaid, stepId}: an open step inside its window is completed once, its coins credited and a reward queued. */
    private Object offerLog(User u, String data) throws Exception {
        JsonObject log;
        try { log = BackendServer.decrypt(data); } catch (Exception e) { throw new Fail(400, 400, "Undecodable task log"); }
        JsonObject o = offer(log.get("campaignId").getAsLong());
        long stepId = log.get("stepId").getAsLong();
        for (JsonElement e : o.getAsJsonArray("steps")) {
            Map<String, Object> s = step(u, e.getAsJsonObject());
            if (!s.get("id").equals(stepId)) continue;
            long now = System.currentTimeMillis() / 1000;
            if (now < (Long) s.get("startTimestamp") || now > (Long) s.get("endTimestamp")) throw new Fail(400, 400, "This task is not open now");
            String gaid = str(log, "gaid", "");
            if (!gaid.isEmpty()) u.gaid = gaid;
            if (!u.doneSteps.add(stepId)) return false;
            credit(u, (Long) s.get("coinNum"));
            return true;
        }
        throw new Fail(404, 404, "Step not found");
    }

    private String money(long coins) { return String.format(java.util.Locale.ROOT, "%.2f", coins / (double) coinsPerUnit); }

    private static int num(Map<String, String> q, String key, int dflt) {
        try { return Integer.parseInt(q.get(key)); } catch (RuntimeException e) { return dflt; }
    }
}
