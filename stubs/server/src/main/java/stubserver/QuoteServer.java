// Stand-in for the quote server, used for local runs and tests.
// The quote half: a line-delimited JSON protocol over TCP on 127.0.0.1, answered from an
// in-memory store (stocks, sectors) loaded from the "quotes" part of the data file.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.ToDoubleFunction;

import static stubserver.Stock.*;

public final class QuoteServer {
    public static final int PUSH_CMD = 15019;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final Map<String, Stock> stocks = new LinkedHashMap<>();
    private final List<Sector> sectors = new ArrayList<>();
    private final String verflag;
    private final List<Conn> conns = new CopyOnWriteArrayList<>();
    private ServerSocket server;
    private ScheduledExecutorService replay;

    private static final class Sector {
        String id, name;
        int bktype;
        List<Stock> members = new ArrayList<>();
    }

    /** A failure reply: code 400 (bad request) or 404 (unknown command). */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    /** Builds the store from the "quotes" object of the data file (see sample.json). */
    public QuoteServer(JsonObject quotes) {
        verflag = quotes.has("verflag") ? quotes.get("verflag").getAsString() : "1";
        if (quotes.has("stocks")) {
            for (JsonElement e : quotes.getAsJsonArray("stocks")) {
                Stock s = new Stock(e.getAsJsonObject());
                stocks.put(s.id, s);
            }
        }
        if (quotes.has("sectors")) {
            for (JsonElement e : quotes.getAsJsonArray("sectors")) {
                JsonObject o = e.getAsJsonObject();
                Sector sec = new Sector();
                sec.id = o.get("id").getAsString();
                sec.name = o.get("name").getAsString();
                sec.bktype = o.has("bktype") ? o.get("bktype").getAsInt() : 2;
                for (JsonElement m : o.getAsJsonArray("stocks")) {
                    Stock s = stocks.get(m.getAsString());
                    if (s == null) throw new IllegalArgumentException("sector " + sec.id + ": unknown stock " + m);
                    sec.members.add(s);
                }
                sectors.add(sec);
            }
        }
    }

    // ---------------------------------------------------------------- network

    /** Listens on 127.0.0.1:port (0 = any free port); replays one tick per stock every pushIntervalMs (0 = off). */
    public synchronized void start(int port, long pushIntervalMs) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        Thread t = new Thread(this::acceptLoop, "quote-accept");
        t.setDaemon(true);
        t.start();
        if (pushIntervalMs > 0) {
            replay = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread th = new Thread(r, "quote-replay");
                th.setDaemon(true);
                return th;
            });
            replay.scheduleAtFixedRate(this::applyNextTicks, pushIntervalMs, pushIntervalMs, TimeUnit.MILLISECONDS);
        }
    }

    public int port() { return server.getLocalPort(); }

    public void stop() {
        if (replay != null) replay.shutdownNow();
        try { server.close(); } catch (IOException ignored) { }
        for (Conn c : conns) c.close();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Conn c = new Conn(server.accept());
                conns.add(c);
                Thread t = new Thread(c, "quote-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private final class Conn implements Runnable {
        final Socket socket;
        final Writer out;
        final Set<String> subs = ConcurrentHashMap.newKeySet();

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        public void run() {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    if (line.trim().isEmpty()) continue;
                    JsonObject reply = new JsonObject();
                    JsonObject body;
                    int cmd = 0, seq = 0;
                    try {
                        JsonObject req = JsonParser.parseString(line).getAsJsonObject();
                        cmd = req.get("cmd").getAsInt();
                        seq = req.has("seq") ? req.get("seq").getAsInt() : 0;
                        JsonElement p = req.get("params");
                        body = call(cmd, p != null && p.isJsonObject() ? p.getAsJsonObject() : new JsonObject(), this);
                    } catch (RuntimeException e) {
                        body = error(400, "bad request: " + e.getMessage());
                    }
                    reply.addProperty("cmd", cmd);
                    reply.addProperty("seq", seq);
                    reply.add("body", body);
                    send(reply);
                }
            } catch (IOException ignored) {
                // connection dropped
            } finally {
                close();
            }
        }

        void send(JsonObject msg) {
            synchronized (this) {
                try {
                    out.write(GSON.toJson(msg));
                    out.write('\n');
                    out.flush();
                } catch (IOException e) {
                    close();
                }
            }
        }

        void close() {
            conns.remove(this);
            try { socket.close(); } catch (IOException ignored) { }
        }
    }

    /**
     * One replay step: applies the next unreplayed tick of every stock that has one and pushes
     * the changed snapshots to the connections subscribed to them. Returns how many stocks changed.
     */
    public int applyNextTicks() {
        List<Stock> changed = new ArrayList<>();
        Map<Conn, JsonArray> pushes = new LinkedHashMap<>();
        synchronized (this) {
            long now = System.currentTimeMillis();
            for (Stock s : stocks.values()) if (s.applyTick(now)) changed.add(s);
            for (Conn c : conns) {
                JsonArray arr = new JsonArray();
                for (Stock s : changed) if (c.subs.contains(s.id)) arr.add(s.snapshot());
                if (arr.size() > 0) pushes.put(c, arr);
            }
        }
        for (Map.Entry<Conn, JsonArray> e : pushes.entrySet()) {
            JsonObject msg = new JsonObject();
            msg.addProperty("cmd", PUSH_CMD);
            msg.addProperty("seq", 0);
            msg.addProperty("push", true);
            msg.add("body", ok(e.getValue()));
            e.getKey().send(msg);
        }
        return changed.size();
    }

    // ---------------------------------------------------------------- commands

    /** Answers one command in-process (no connection: subscriptions are not remembered). Returns the envelope. */
    public JsonObject call(int cmd, JsonObject params) {
        return call(cmd, params, null);
    }

    private synchronized JsonObject call(int cmd, JsonObject p, Conn conn) {
        try {
            return ok(answer(cmd, p, conn));
        } catch (Fail f) {
            return error(f.code, f.getMessage());
        }
    }

    private JsonElement answer(int cmd, JsonObject p, Conn conn) {
        switch (cmd) {
            case 15000: return codeTable();
            case 15001: return snapshots(ids(p));
            case 15019: {
                List<Stock> list = ids(p);
                if (conn != null) for (Stock s : list) conn.subs.add(s.id);
                return snapshots(list);
            }
            case 15010: {
                List<Stock> list = ids(p);
                if (conn != null) for (Stock s : list) conn.subs.remove(s.id);
                return new JsonArray();
            }
            case 15016: {
                JsonArray datas = new JsonArray();
                for (Stock s : ids(p)) {
                    JsonObject o = s.snapshot();
                    o.addProperty("i", s.id);
                    o.addProperty("n", s.name);
                    o.addProperty("r", f4(s.ratio()));
                    o.addProperty("lp", f2(s.latest));
                    datas.add(o);
                }
                JsonObject o = new JsonObject();
                o.add("datas", datas);
                return o;
            }
            case 15014: {
                boolean up = intParam(p, "type", 1) != 2;
                return rank(equities(), Stock::ratio, up, intParam(p, "num", 100));
            }
            case 15015: return rank(equities(), Stock::turnover, true, intParam(p, "num", 100));
            case 15009: return rank(equities(), QuoteServer::fiveDayChange, true, intParam(p, "num", 100));
            case 15013: {
                Stock s = stock(p, "id");
                for (Sector sec : sectors) {
                    if (sec.members.contains(s)) return rank(sec.members, Stock::ratio, true, intParam(p, "num", 100));
                }
                return new JsonArray();
            }
            case 15007: return stockRank(p);
            case 32009: return sectorRank(intParam(p, "bktype", -1), intParam(p, "rangecnt", 100));
            case 32007: return sectorData(p);
            case 15004: return ticks(p);
            case 15100: case 15101: return minuteLine(cmd, p);
            case 15110: case 15111: case 15112: case 15113: case 15114: {
                Stock s = stock(p, "id");
                int[] periods = {1, 5, 15, 30, 60};
                List<double[]> bars = Charts.group(s.minutes, Charts.minutes(periods[cmd - 15110]), true);
                return Charts.reply(Charts.page(Charts.kbars(bars, s.ltgb), timeParam(p, "time"), intParam(p, "num", 300)), s.prevClose);
            }
            case 15150: case 15151: case 15152:
            case 15160: case 15161: case 15162:
            case 15170: case 15171: case 15172: {
                Stock s = stock(p, "id");
                List<double[]> bars = dayBars(s, cmd % 10 == 1 ? 7 : cmd % 10 == 2 ? 30 : 1, (cmd / 10) % 10 - 5);
                return Charts.reply(Charts.page(Charts.kbars(bars, s.ltgb), timeParam(p, "time"), intParam(p, "num", 300)), s.prevClose);
            }
            case 28201: case 28202: case 28203: case 28204: case 28205: case 28206: {
                Stock s = stock(p, "id");
                List<double[]> bars = dayBars(s, intParam(p, "cycle", 1) == 7 ? 7 : 1, 1);
                return Charts.reply(Charts.page(Charts.indicators(cmd, bars), timeParam(p, "time"), intParam(p, "num", 300)), s.prevClose);
            }
            default:
                throw new Fail(404, "unknown command " + cmd);
        }
    }

    /** Live day bars, grouped into weeks (cycle 7) or months (30), adjusted (0 none, 1 forward, 2 back). */
    private static List<double[]> dayBars(Stock s, int cycle, int adjust) {
        List<double[]> days = Charts.adjust(s.liveDays(), s.factors, adjust);
        if (cycle == 7) return Charts.group(days, Charts.ISO_WEEK, false);
        if (cycle == 30) return Charts.group(days, Charts.MONTH, false);
        return days;
    }

    private JsonArray codeTable() {
        Map<String, JsonArray> byMarket = new LinkedHashMap<>();
        for (Stock s : stocks.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("I", s.code);
            o.addProperty("S", s.code);
            o.addProperty("N", s.name);
            o.addProperty("ST", s.type);
            byMarket.computeIfAbsent(s.market, k -> new JsonArray()).add(o);
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byMarket.entrySet()) {
            JsonObject m = new JsonObject();
            m.addProperty("market", e.getKey());
            m.addProperty("verflag", verflag);
            m.add("datas", e.getValue());
            out.add(m);
        }
        return out;
    }

    private static JsonArray snapshots(List<Stock> list) {
        JsonArray out = new JsonArray();
        for (Stock s : list) out.add(s.snapshot());
        return out;
    }

    private List<Stock> equities() {
        List<Stock> out = new ArrayList<>();
        for (Stock s : stocks.values()) if (s.type == 0) out.add(s);
        return out;
    }

    private static List<Stock> sorted(List<Stock> list, ToDoubleFunction<Stock> key, boolean descending) {
        List<Stock> out = new ArrayList<>(list);
        Comparator<Stock> cmp = Comparator.comparingDouble(key);
        out.sort(descending ? cmp.reversed() : cmp);
        return out;
    }

    private static JsonArray rank(List<Stock> list, ToDoubleFunction<Stock> key, boolean descending, int num) {
        List<Stock> s = sorted(list, key, descending);
        return snapshots(s.subList(0, Math.max(0, Math.min(num, s.size()))));
    }

    /** Change over the last five day bars: latest close vs the close five bars earlier. */
    private static double fiveDayChange(Stock s) {
        List<double[]> d = s.liveDays();
        double base = d.get(Math.max(0, d.size() - 6))[C];
        return base == 0 ? 0 : (s.latest - base) / base;
    }

    private JsonArray stockRank(JsonObject p) {
        int ranktype = intParam(p, "ranktype", 12);
        ToDoubleFunction<Stock> key = ranktype == 13 ? Stock::turnover : ranktype == 8 ? s -> s.amount : Stock::ratio;
        JsonArray out = new JsonArray();
        for (Stock s : sorted(equities(), key, intParam(p, "type", 1) != 2)) {
            if (out.size() >= intParam(p, "num", 100)) break;
            JsonObject o = new JsonObject();
            o.addProperty("I", s.id);
            o.addProperty("N", s.name);
            o.addProperty("LP", f2(s.latest));
            o.addProperty("R", f4(s.ratio()));
            o.addProperty("ZD", f2(s.latest - s.prevClose));
            o.addProperty("TR", f2(s.turnover() * 100));
            o.addProperty("ZF", f4(s.prevClose == 0 ? 0 : (s.high - s.low) / s.prevClose));
            o.addProperty("PE", f2(s.shsy == 0 ? 0 : s.latest / s.shsy));
            o.addProperty("PB", f2(s.jzc == 0 ? 0 : s.latest / s.jzc));
            o.addProperty("LTSZ", f2(s.latest * s.ltgb));
            o.addProperty("ZSZ", f2(s.latest * s.zgb));
            o.addProperty("VA", f2(s.amount));
            out.add(o);
        }
        return out;
    }

    private JsonObject sectorRank(int bktype, int rangecnt) {
        List<Sector> list = new ArrayList<>();
        for (Sector sec : sectors) if ((bktype <= 0 || sec.bktype == bktype) && !sec.members.isEmpty()) list.add(sec);
        list.sort(Comparator.comparingDouble(QuoteServer::meanRatio).reversed());
        JsonArray datas = new JsonArray();
        for (Sector sec : list.subList(0, Math.max(0, Math.min(rangecnt, list.size())))) {
            double price = 0, amount = 0, volume = 0;
            int upCount = 0, downCount = 0;
            for (Stock s : sec.members) {
                price += s.latest;
                amount += s.amount;
                volume += s.volume;
                if (s.latest > s.prevClose) upCount++;
                if (s.latest < s.prevClose) downCount++;
            }
            Stock top = sorted(sec.members, Stock::ratio, true).get(0);
            JsonObject o = new JsonObject();
            o.addProperty("id", sec.id);
            o.addProperty("name", sec.name);
            o.addProperty("ZDF", f2(meanRatio(sec) * 100));
            o.addProperty("N", f2(price / sec.members.size()));
            o.addProperty("UC", String.valueOf(upCount));
            o.addProperty("DC", String.valueOf(downCount));
            o.addProperty("AM", f2(amount));
            o.addProperty("VL", String.valueOf(Math.round(volume)));
            JsonObject t = new JsonObject();
            t.addProperty("stockname", top.name);
            t.addProperty("stockid", top.id);
            t.addProperty("ZDF", f2(top.ratio() * 100));
            o.add("TOP", t);
            datas.add(o);
        }
        JsonObject out = new JsonObject();
        out.addProperty("count", datas.size());
        out.add("datas", datas);
        return out;
    }

    private static double meanRatio(Sector sec) {
        double sum = 0;
        for (Stock s : sec.members) sum += s.ratio();
        return sec.members.isEmpty() ? 0 : sum / sec.members.size();
    }

    private JsonObject sectorData(JsonObject p) {
        String id = str(p, "bkid");
        for (Sector sec : sectors) {
            if (!sec.id.equals(id)) continue;
            JsonArray list = new JsonArray();
            for (Stock s : sec.members) {
                JsonObject o = new JsonObject();
                o.addProperty("stockid", s.id);
                o.addProperty("stockname", s.name);
                o.addProperty("ZDF", f2(s.ratio() * 100));
                list.add(o);
            }
            JsonObject out = new JsonObject();
            out.addProperty("count", list.size());
            out.add("stocks", list);
            return out;
        }
        throw new Fail(400, "unknown sector " + id);
    }

    private JsonObject ticks(JsonObject p) {
        Stock s = stock(p, "id");
        List<JsonObject> rows = new ArrayList<>();
        double prev = s.prevClose;
        for (double[] t : s.visibleTicks()) {
            JsonObject o = new JsonObject();
            o.addProperty("time", (long) t[T]);
            o.addProperty("price", Charts.n(t[1], 2));
            o.addProperty("volume", Math.round(t[2]));
            o.addProperty("redGreen", (int) Math.signum(Charts.r(t[1], 2) - Charts.r(prev, 2)));
            prev = t[1];
            rows.add(o);
        }
        return Charts.reply(Charts.page(rows, timeParam(p, "time"), intParam(p, "num", 300)), s.prevClose);
    }

    /** 15100: the last trading day's minutes (T > begintime, T <= endtime); 15101: the last num days. */
    private JsonObject minuteLine(int cmd, JsonObject p) {
        Stock s = stock(p, "id");
        List<Long> days = new ArrayList<>();
        for (double[] m : s.minutes) if (days.isEmpty() || days.get(days.size() - 1) != dayOf(m[T])) days.add(dayOf(m[T]));
        int ndays = cmd == 15100 ? 1 : intParam(p, "num", 5);
        long first = days.isEmpty() ? Long.MAX_VALUE : days.get(Math.max(0, days.size() - ndays));
        Long begin = cmd == 15100 ? timeParam(p, "begintime") : null;
        Long end = cmd == 15100 ? timeParam(p, "endtime") : null;
        List<double[]> mins = new ArrayList<>();
        for (double[] m : s.minutes) if (dayOf(m[T]) >= first) mins.add(m);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : Charts.minuteLine(s, mins)) {
            long t = o.get("T").getAsLong();
            if ((begin == null || t > begin) && (end == null || t <= end)) rows.add(o);
        }
        double pc = days.isEmpty() ? s.prevClose : s.prevCloseBefore(first);
        return Charts.reply(Charts.page(rows, null, Integer.MAX_VALUE), pc);
    }

    // ---------------------------------------------------------------- params

    private Stock stock(JsonObject p, String key) {
        String id = str(p, key);
        if (id == null) throw new Fail(400, "missing param " + key);
        Stock s = stocks.get(id);
        if (s == null) throw new Fail(400, "unknown stock id " + id);
        return s;
    }

    /** "ids" as a JSON array or a comma-separated string; every id must be known. */
    private List<Stock> ids(JsonObject p) {
        JsonElement e = p.get("ids");
        if (e == null || e.isJsonNull()) throw new Fail(400, "missing param ids");
        List<String> names = new ArrayList<>();
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) names.add(x.getAsString());
        } else {
            for (String x : e.getAsString().split(",")) if (!x.trim().isEmpty()) names.add(x.trim());
        }
        List<Stock> out = new ArrayList<>();
        for (String id : names) {
            Stock s = stocks.get(id);
            if (s == null) throw new Fail(400, "unknown stock id " + id);
            out.add(s);
        }
        return out;
    }

    /** A param's text, or null when absent, null or empty; numbers and strings alike. */
    private static String str(JsonObject p, String key) {
        JsonElement e = p.get(key);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) return null;
        String s = e.getAsString().trim();
        return s.isEmpty() ? null : s;
    }

    private static int intParam(JsonObject p, String key, int def) {
        String s = str(p, key);
        try {
            return s == null ? def : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new Fail(400, "bad param " + key + ": " + s);
        }
    }

    private static Long timeParam(JsonObject p, String key) {
        String s = str(p, key);
        try {
            return s == null ? null : (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new Fail(400, "bad param " + key + ": " + s);
        }
    }

    private static JsonObject ok(JsonElement info) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "ok");
        o.add("info", info);
        return o;
    }

    private static JsonObject error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }
}
