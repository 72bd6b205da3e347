// Stand-in for the app's HTTP APIs (HttpService), the HTTP half of the stand-in server.
// One loopback port; each scope key is a path prefix: /api/... is the default API, then
// /xgt_api/..., /oauth_api/..., /xpush_api/..., /sina_api/..., /wechat_link_api/... and
// /transfer_link_bid/..., each answering only its own endpoints. Answers come from an in-memory
// store loaded from the "api" part of the data file (stock names from "quotes"); logins,
// favourites, SMS codes, push bindings and what the app posts are kept in memory.
// /files/<name> serves a file kept in stubs/server/files (the ads' image, the PDF report); a value
// "/files/<name>" in the data is answered as that file's address on this server.
// Replies are the envelope {"ret":0,"msg":"ok","info":...}; a failure has ret != 0 (HTTP 200 for
// a refused request, 401 without a valid token, 404 for an unknown path or id).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public final class HttpApi {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    /** The info of a reply that only says the request was done (the app reads it as a String). */
    private static final JsonPrimitive DONE = new JsonPrimitive("ok");

    /** A failure reply: the HTTP status and the envelope's ret and msg. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status, ret;

        Fail(int status, int ret, String msg) {
            super(msg);
            this.status = status;
            this.ret = ret;
        }
    }

    private interface Handler {
        JsonElement handle(Call c);
    }

    private static final class Route {
        final String scope, method;
        final String[] pattern;
        final Handler handler;

        Route(String scope, String method, String pattern, Handler handler) {
            this.scope = scope;
            this.method = method;
            this.pattern = pattern.split("/");
            this.handler = handler;
        }

        boolean matches(String scope, String method, List<String> path) {
            if (!this.scope.equals(scope) || !this.method.equals(method) || pattern.length != path.size()) return false;
            for (int i = 0; i < pattern.length; i++) {
                if (!pattern[i].equals("*") && !pattern[i].equals(path.get(i))) return false;
            }
            return true;
        }
    }

    /** One request: the path after the scope key, the query values and the JSON body. */
    private final class Call {
        final List<String> path;
        final Map<String, List<String>> query;
        final JsonObject body;

        Call(List<String> path, Map<String, List<String>> query, JsonObject body) {
            this.path = path;
            this.query = query;
            this.body = body;
        }

        String seg(int i) { return path.get(i); }

        String q(String name) {
            List<String> v = query.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        List<String> qs(String name) { return query.getOrDefault(name, Collections.emptyList()); }

        int qi(String name, int def) {
            String v = q(name);
            return v == null || v.isEmpty() ? def : Integer.parseInt(v);
        }

        Long ql(String name) {
            String v = q(name);
            return v == null || v.isEmpty() ? null : Long.valueOf(v);
        }

        String b(String name) { return str(body, name); }

        /** The caller's user, from the _token query value. */
        JsonObject user() {
            String id = tokens.get(q("_token"));
            if (id == null) throw new Fail(401, 401, "not logged in");
            return users.get(id);
        }
    }

    private final JsonObject data;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, String> stockNames = new LinkedHashMap<>();
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, List<JsonObject>> favorites = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, JsonObject> pushBindings = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> records = new HashMap<>();
    private final Random random = new Random();
    private long seq;
    private HttpServer server;

    /** Builds the store from the data file's root: its "api" object and the stocks of "quotes". */
    public HttpApi(JsonObject root) {
        data = root.has("api") ? root.getAsJsonObject("api") : new JsonObject();
        if (root.has("quotes") && root.getAsJsonObject("quotes").has("stocks")) {
            for (JsonElement e : root.getAsJsonObject("quotes").getAsJsonArray("stocks")) {
                stockNames.put(str(e.getAsJsonObject(), "id"), str(e.getAsJsonObject(), "name"));
            }
        }
        for (JsonObject u : list("users")) {
            users.put(str(u, "id"), u);
            List<JsonObject> favs = new ArrayList<>();
            if (u.has("favorites")) {
                for (JsonElement id : u.getAsJsonArray("favorites")) favs.add(favorite(id.getAsString()));
            }
            favorites.put(str(u, "id"), favs);
        }
        routes();
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    /** What the app has posted under a name (behaviors, activities, complaints, questions). */
    public List<JsonObject> records(String name) {
        synchronized (this) {
            return new ArrayList<>(records.getOrDefault(name, Collections.emptyList()));
        }
    }

    /** The last SMS code sent to the phone (what its owner reads on the phone), or null. */
    public String smsCode(String phone) {
        synchronized (this) {
            return smsCodes.get(phone);
        }
    }

    /** The push binding of a device token (what the app bound it to), or null. */
    public JsonObject pushBinding(String deviceToken) {
        synchronized (this) {
            return pushBindings.get(deviceToken);
        }
    }

    private void routes() {
        // the default API
        on("api", "GET", "user-behaviors", c -> record("behaviors", queryObject(c)));
        on("api", "POST", "complaints", c -> record("complaints", c.body));
        on("api", "GET", "complaints/all-reasons", c -> ok(array(list("reasons"))));
        on("api", "POST", "user-activities", c -> {
            JsonObject o = c.body.deepCopy();
            if (tokens.containsKey(c.q("_token"))) o.addProperty("userId", str(c.user(), "id"));
            return record("activities", o);
        });
        on("api", "POST", "qas", c -> {
            JsonObject o = c.body.deepCopy();
            o.addProperty("userId", str(c.user(), "id"));
            return record("questions", o);
        });
        on("api", "GET", "sms-verify", this::issueSmsCode);
        on("api", "POST", "sms-verify", c -> {
            checkSmsCode(c.b("phone"), c.b("code"));
            return ok(obj("code", c.b("code")));
        });
        on("api", "POST", "login", this::login);
        on("api", "GET", "me", c -> ok(profile(c.user())));
        on("api", "POST", "my-profile/phone", this::bindPhone);
        on("api", "GET", "my-permissions", c -> {
            JsonObject u = c.user();
            return ok(u.has("permissions") ? u.get("permissions") : new JsonArray());
        });
        on("api", "GET", "info/news", c -> ok(page(sorted(list("news"), "publishTime"), c)));
        on("api", "GET", "info/subject", c -> ok(page(sorted(list("subjects"), "publishTime"), c)));
        on("api", "GET", "info/subject/*", c -> ok(byId("subjects", c.seg(2))));
        on("api", "GET", "configs/*", c -> ok(config(c.seg(1))));
        on("api", "GET", "configs/*/*", this::moduleConfig);
        on("api", "GET", "frontpage/ads/*", c -> ok(data.has("ads") && data.getAsJsonObject("ads").has(c.seg(2))
                ? data.getAsJsonObject("ads").get(c.seg(2)) : new JsonArray()));
        on("api", "GET", "frontpage/stock-pool", c -> {
            List<JsonObject> pools = new ArrayList<>();
            for (JsonObject e : list("experts")) if (e.has("stocks") && e.getAsJsonArray("stocks").size() > 0) pools.add(e);
            return ok(array(pools));
        });
        on("api", "GET", "expert-course/lesson", c -> {
            List<JsonObject> lessons = new ArrayList<>();
            for (JsonObject l : sorted(list("lessons"), "startTime")) {
                if (c.q("broadcastStatus") == null || c.q("broadcastStatus").equals(str(l, "broadcastStatus"))) lessons.add(l);
            }
            return ok(page(lessons, c));
        });
        on("api", "GET", "notifications", this::notifications);
        on("api", "GET", "expert/*/details", c -> ok(byId("experts", c.seg(1))));
        on("api", "GET", "expert/*/stock-pool", c -> {
            JsonObject e = byId("experts", c.seg(1));
            return ok(slice(e.has("stocks") ? objects(e.getAsJsonArray("stocks")) : new ArrayList<>(), c));
        });
        on("api", "GET", "stocks", this::searchStocks);
        on("api", "GET", "comments/*/*", this::comments);
        on("api", "GET", "my-favorite-stocks", c -> ok(page(favoriteList(c.user()), c)));
        on("api", "POST", "my-favorite-stocks", this::addFavorite);
        on("api", "DELETE", "my-favorite-stocks", this::removeFavorites);
        on("api", "POST", "my-favorite-stocks/top-setting", c -> pin(c, true));
        on("api", "DELETE", "my-favorite-stocks/top-setting", c -> pin(c, false));
        on("api", "GET", "hot-stocks/top3", c -> {
            List<JsonObject> hot = list("hotStocks");
            return ok(array(hot.subList(0, Math.min(3, hot.size()))));
        });
        on("api", "GET", "communities/*/feeds", this::feeds);
        // articles/{id}, bzcj-feeds/{id}, qas/{id}: a look-up in the collection of that name
        on("api", "GET", "*/*", c -> ok(byId(c.seg(0), c.seg(1))));

        on("xgt_api", "GET", "expert/list", c -> {
            List<JsonObject> experts = new ArrayList<>();
            for (JsonObject e : list("experts")) if (c.q("type") == null || c.q("type").equals(str(e, "type"))) experts.add(e);
            return ok(slice(experts, c));
        });
        on("xgt_api", "GET", "diagnostic-broadcasts", c -> ok(array(list("broadcasts"))));
        on("xgt_api", "GET", "question-answer", c -> {
            List<JsonObject> qas = new ArrayList<>();
            for (JsonObject qa : sorted(list("questionAnswers"), "answerTime")) {
                String answerer = qa.has("answerer") ? str(qa.getAsJsonObject("answerer"), "id") : null;
                if (c.q("answerer-id") == null || c.q("answerer-id").equals(answerer)) qas.add(qa);
            }
            return ok(page(qas, c));
        });
        on("xgt_api", "GET", "configs/*/*", this::moduleConfig);
        on("xgt_api", "GET", "courses/*/lessons", c -> {
            List<JsonObject> lessons = new ArrayList<>();
            for (JsonObject l : sorted(list("lessons"), "startTime")) if (c.seg(1).equals(str(l, "courseId"))) lessons.add(l);
            if ("asc".equals(c.q("order"))) Collections.reverse(lessons);
            return ok(page(lessons, c));
        });
        on("xgt_api", "GET", "courses/*/lessons/*", c -> {
            JsonObject l = byId("lessons", c.seg(3));
            if (!c.seg(1).equals(str(l, "courseId"))) throw new Fail(404, 404, "no lesson " + c.seg(3) + " in course " + c.seg(1));
            return ok(l);
        });

        on("oauth_api", "GET", "client-callback/wechat/jrxg-app", c -> {
            for (JsonObject u : users.values()) {
                // Matches the code against a user's wechatCode in the data instead of exchanging
                // it with WeChat, so only codes written in the data file log in.
                if (c.q("code") != null && c.q("code").equals(str(u, "wechatCode"))) return obj("token", newToken(u));
            }
            throw new Fail(401, 401, "unknown WeChat code");
        });

        on("xpush_api", "POST", "api/bzcj/device/token/binding", c -> {
            if (c.b("deviceToken") == null) throw new Fail(400, 400, "no deviceToken");
            pushBindings.put(c.b("deviceToken"), c.body);
            return pushReply();
        });
        on("xpush_api", "DELETE", "api/bzcj/device/token/unbinding", c -> {
            JsonObject binding = pushBindings.get(c.q("deviceToken"));
            if (binding != null && String.valueOf(c.q("userId")).equals(str(binding, "userId"))) {
                pushBindings.remove(c.q("deviceToken"));
            }
            return pushReply();
        });

        // api/openapi.php/PerspectiveService.getToday (getStar, getTotal): the "sina" figures
        on("sina_api", "GET", "api/openapi.php/*", c -> {
            String name = c.seg(2).substring(c.seg(2).lastIndexOf('.') + 1);
            JsonObject sina = data.has("sina") ? data.getAsJsonObject("sina") : new JsonObject();
            if (!sina.has(name)) throw new Fail(404, 404, "no figure " + name);
            JsonObject result = new JsonObject();
            result.add("status", obj("code", 0));
            result.add("data", sina.get(name));
            return obj("result", result);
        });

        // the update service (hotfix_base_url): the app's latest version (data "update"), for a request signed
        // with md5("<appUid>_<secret>"); needUpdate when it is newer than the request's versionName
        on("hotfix", "GET", "full_update", this::fullUpdate);
        on("wechat_link_api", "GET", "url/*", c -> ok(entry("wechatLinks", c.seg(1))));
        on("transfer_link_bid", "GET", "public/bids/*/sales", c -> ok(entry("bids", c.seg(2))));
    }

    private void on(String scope, String method, String pattern, Handler handler) {
        routes.add(new Route(scope, method, pattern, handler));
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        JsonElement out;
        try {
            URI uri = ex.getRequestURI();
            List<String> segs = new ArrayList<>();
            for (String s : uri.getRawPath().split("/")) if (!s.isEmpty()) segs.add(decode(s));
            if (segs.isEmpty()) throw new Fail(404, 404, "no scope key");
            if (segs.get(0).equals("files") && segs.size() == 2) {
                serveFile(ex, segs.get(1));
                return;
            }
            List<String> path = segs.subList(1, segs.size());
            Route route = null;
            for (Route r : routes) {
                if (r.matches(segs.get(0), ex.getRequestMethod(), path)) {
                    route = r;
                    break;
                }
            }
            if (route == null) throw new Fail(404, 404, "not found: " + ex.getRequestMethod() + " " + uri.getPath());
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
            Call call = new Call(path, query(uri.getRawQuery()),
                    body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject());
            synchronized (this) {
                out = fileUrls(route.handler.handle(call), ex.getRequestHeaders().getFirst("Host"));
            }
        } catch (Fail f) {
            status = f.status;
            out = error(f.ret, f.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            out = error(400, String.valueOf(e));
        }
        byte[] bytes = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** A file kept beside the stand-in (stubs/server/files: the ads' image, the PDF report), or 404. */
    private static void serveFile(HttpExchange ex, String name) throws IOException {
        Path file = Paths.get("stubs/server/files", name);
        if (!Files.isRegularFile(file)) throw new Fail(404, 404, "no file " + name);
        byte[] bytes = Files.readAllBytes(file);
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : name.endsWith(".pdf") ? "application/pdf" : "application/octet-stream");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** A file of this server that the data names as "/files/…" (an ad's img …) is given at this server's address. */
    private static JsonElement fileUrls(JsonElement e, String host) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/files/")) {
            return new JsonPrimitive("http://" + host + e.getAsString());
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(fileUrls(x, host));
            return a;
        }
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) o.add(x.getKey(), fileUrls(x.getValue(), host));
            return o;
        }
        return e;
    }

    // ---- the endpoints with more than a look-up

    private JsonElement login(Call c) {
        if ("USERNAME".equals(c.b("type"))) {
            for (JsonObject u : users.values()) {
                if (c.b("username") != null && c.b("username").equals(str(u, "username"))
                        && c.b("password") != null && c.b("password").equals(str(u, "password"))) {
                    return ok(obj("token", newToken(u)));
                }
            }
        }
        throw new Fail(401, 401, "wrong username or password");
    }

    private String newToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, str(user, "id"));
        return token;
    }

    /** The user as `me` shows it: no password, WeChat code, favourites or permissions. */
    private static JsonObject profile(JsonObject user) {
        JsonObject p = new JsonObject();
        for (String k : Arrays.asList("id", "nickname", "avatar", "attrs")) if (user.has(k)) p.add(k, user.get(k));
        return p;
    }

    private JsonElement issueSmsCode(Call c) {
        String phone = c.q("phone");
        if (phone == null || !phone.matches("1\\d{10}")) return error(1, "bad phone number");
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, code);
        // Sends no message: the code is only printed to the server's console and kept for
        // smsCode(), and the voice flag changes just the printed text, where a real SMS service
        // delivers the code to the phone.
        System.out.println("sms code for " + phone + (Boolean.parseBoolean(c.q("voice")) ? " (voice): " : ": ") + code);
        return ok(obj("token", UUID.randomUUID().toString()));
    }

    private void checkSmsCode(String phone, String code) {
        if (code == null || !code.equals(smsCodes.get(phone))) throw new Fail(200, 1, "wrong verification code");
    }

    private JsonElement bindPhone(Call c) {
        JsonObject user = c.user();
        String phone = c.b("phone");
        checkSmsCode(phone, c.b("code"));
        smsCodes.remove(phone);
        if (!user.has("attrs")) user.add("attrs", new JsonObject());
        String secret = phone.substring(0, 3) + "****" + phone.substring(7);
        user.getAsJsonObject("attrs").addProperty("phone", phone);
        user.getAsJsonObject("attrs").addProperty("phoneSecret", secret);
        return ok(obj("phoneSecret", secret));
    }

    private JsonObject config(String key) {
        JsonObject configs = data.has("configs") ? data.getAsJsonObject("configs") : new JsonObject();
        if (!configs.has(key)) throw new Fail(404, 404, "no config " + key);
        return configs.getAsJsonObject(key);
    }

    private JsonElement moduleConfig(Call c) {
        JsonObject o = new JsonObject();
        o.addProperty("module", c.seg(1));
        o.addProperty("key", c.seg(2));
        o.add("data", config(c.seg(1) + "/" + c.seg(2)));
        return ok(o);
    }

    /** A page older than the timestamp cursor, newest first; with aggregation=count, the number newer than it. */
    private JsonElement notifications(Call c) {
        c.user();
        Long ts = c.ql("timestamp");
        List<JsonObject> all = sorted(list("notifications"), "createTime");
        if ("count".equals(c.q("aggregation"))) {
            int n = 0;
            for (JsonObject o : all) if (ts == null || num(o, "createTime") > ts) n++;
            JsonObject info = new JsonObject();
            info.add("list", new JsonArray());
            info.addProperty("total", n);
            return ok(info);
        }
        List<JsonObject> older = new ArrayList<>();
        for (JsonObject o : all) if (ts == null || num(o, "createTime") < ts) older.add(o);
        return ok(array(older.subList(0, Math.min(older.size(), c.qi("limit", 10)))));
    }

    private JsonElement fullUpdate(Call c) {
        JsonObject u = data.has("update") ? data.getAsJsonObject("update") : new JsonObject();
        String token;
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5")
                    .digest((str(u, "appUid") + "_" + str(u, "secret")).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            token = hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        if (!String.valueOf(c.q("appUid")).equals(str(u, "appUid")) || !token.equals(c.q("token"))) {
            throw new Fail(401, 401, "bad app or token");
        }
        String[] latest = str(u, "latestVersion").split("\\."), have = String.valueOf(c.q("versionName")).split("\\.");
        int newer = 0;
        for (int i = 0; i < Math.max(latest.length, have.length) && newer == 0; i++) {
            newer = Integer.compare(i < latest.length ? Integer.parseInt(latest[i]) : 0, i < have.length ? Integer.parseInt(have[i]) : 0);
        }
        JsonObject d = u.deepCopy();
        d.remove("appUid");
        d.remove("secret");
        d.addProperty("needUpdate", newer > 0);
        JsonObject o = obj("code", 200);
        o.add("data", d);
        return o;
    }

    /** Stocks whose id, code or name holds q. */
    private JsonElement searchStocks(Call c) {
        String q = c.q("q") == null ? "" : c.q("q").trim().toUpperCase();
        List<JsonObject> found = new ArrayList<>();
        for (Map.Entry<String, String> e : stockNames.entrySet()) {
            if (!q.isEmpty() && (e.getKey().toUpperCase().contains(q) || e.getValue().contains(q))) {
                found.add(stock(e.getKey()));
            }
        }
        return ok(page(found, c));
    }

    private JsonObject stock(String id) {
        JsonObject s = new JsonObject();
        s.addProperty("id", id);
        s.addProperty("market", id.substring(0, id.indexOf('.')));
        s.addProperty("stockID", id.substring(id.indexOf('.') + 1));
        s.addProperty("stockName", stockNames.get(id));
        s.addProperty("name", stockNames.get(id));
        return s;
    }

    /** The comments of a subject after the timestamp, oldest first. */
    private JsonElement comments(Call c) {
        long ts = c.ql("timestamp") == null ? 0 : c.ql("timestamp");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : sorted(list("comments"), "createTime")) {
            if (c.seg(1).equals(str(o, "subjectType")) && c.seg(2).equals(str(o, "subjectId")) && num(o, "createTime") > ts) {
                list.add(0, o);
            }
        }
        return ok(array(list.subList(0, Math.min(list.size(), c.qi("limit", 10)))));
    }

    /** A community's feeds of the given types older than the timestamp cursor, newest first. */
    private JsonElement feeds(Call c) {
        Long ts = c.ql("timestamp");
        List<String> types = Arrays.asList(c.q("types") == null ? new String[0] : c.q("types").split(","));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : sorted(list("feeds"), "timestamp")) {
            if (c.seg(1).equals(str(f, "community")) && (types.isEmpty() || types.contains(str(f, "type")))
                    && (ts == null || num(f, "timestamp") < ts)) {
                list.add(f);
            }
        }
        JsonObject info = new JsonObject();
        info.add("list", array(list.subList(0, Math.min(list.size(), c.qi("limit", 10)))));
        info.addProperty("total", list.size());
        return ok(info);
    }

    // ---- favourites: per user, pinned first (last pinned first), then last added first

    private JsonObject favorite(String stockId) {
        JsonObject f = new JsonObject();
        f.addProperty("stockId", stockId);
        f.addProperty("stockName", stockNames.get(stockId));
        f.addProperty("added", ++seq);
        f.addProperty("pinned", 0);
        return f;
    }

    private List<JsonObject> favoriteList(JsonObject user) {
        List<JsonObject> favs = new ArrayList<>(favorites.get(str(user, "id")));
        favs.sort(Comparator.comparingLong((JsonObject f) -> num(f, "pinned")).thenComparingLong(f -> num(f, "added")).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : favs) {
            JsonObject item = new JsonObject();
            item.add("stockId", f.get("stockId"));
            item.add("stockName", f.get("stockName"));
            item.addProperty("topStatus", num(f, "pinned") > 0 ? 1 : 0);
            out.add(item);
        }
        return out;
    }

    private JsonObject findFavorite(JsonObject user, String stockId) {
        for (JsonObject f : favorites.get(str(user, "id"))) if (str(f, "stockId").equals(stockId)) return f;
        return null;
    }

    private JsonElement addFavorite(Call c) {
        JsonObject user = c.user();
        String id = c.q("stockId");
        if (!stockNames.containsKey(id)) return error(1, "no such stock: " + id);
        if (findFavorite(user, id) == null) favorites.get(str(user, "id")).add(favorite(id));
        return ok(DONE);
    }

    private JsonElement removeFavorites(Call c) {
        JsonObject user = c.user();
        favorites.get(str(user, "id")).removeIf(f -> c.qs("stockId").contains(str(f, "stockId")));
        return ok(DONE);
    }

    private JsonElement pin(Call c, boolean top) {
        JsonObject f = findFavorite(c.user(), c.q("stockId"));
        if (f == null) return error(1, "not a favourite: " + c.q("stockId"));
        f.addProperty("pinned", top ? ++seq : 0);
        return ok(DONE);
    }

    // ---- helpers

    private JsonElement record(String name, JsonObject o) {
        JsonObject r = o.deepCopy();
        r.addProperty("receivedAt", System.currentTimeMillis());
        records.computeIfAbsent(name, k -> new ArrayList<>()).add(r);
        return ok(DONE);
    }

    private static JsonObject queryObject(Call c) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, List<String>> e : c.query.entrySet()) o.addProperty(e.getKey(), e.getValue().get(0));
        return o;
    }

    private static JsonObject pushReply() {
        JsonObject o = obj("code", 0);
        o.addProperty("msg", "success");
        return o;
    }

    private List<JsonObject> list(String key) {
        return data.has(key) && data.get(key).isJsonArray() ? objects(data.getAsJsonArray(key)) : new ArrayList<>();
    }

    private static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }

    private JsonObject byId(String key, String id) {
        for (JsonObject o : list(key)) if (id.equals(str(o, "id"))) return o;
        throw new Fail(404, 404, "no " + key + " " + id);
    }

    private JsonElement entry(String key, String id) {
        if (!data.has(key) || !data.getAsJsonObject(key).has(id)) throw new Fail(404, 404, "no " + key + " " + id);
        return data.getAsJsonObject(key).get(id);
    }

    /** Newest first by a time field. */
    private static List<JsonObject> sorted(List<JsonObject> l, String field) {
        l.sort(Comparator.comparingLong((JsonObject o) -> num(o, field)).reversed());
        return l;
    }

    /** {list, total}: the page at offset/limit. */
    private static JsonObject page(List<JsonObject> all, Call c) {
        JsonObject o = new JsonObject();
        o.add("list", slice(all, c));
        o.addProperty("total", all.size());
        return o;
    }

    private static JsonArray slice(List<JsonObject> all, Call c) {
        int from = Math.min(all.size(), c.qi("offset", 0));
        return array(all.subList(from, Math.min(all.size(), from + c.qi("limit", 10))));
    }

    private static JsonArray array(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(o);
        return a;
    }

    private static JsonObject ok(JsonElement info) {
        JsonObject o = error(0, "ok");
        o.add("info", info);
        return o;
    }

    private static JsonObject error(int ret, String msg) {
        JsonObject o = obj("ret", ret);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, GSON.toJsonTree(value));
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static long num(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : 0;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, List<String>> query(String raw) {
        Map<String, List<String>> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            q.computeIfAbsent(k, x -> new ArrayList<>()).add(eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
