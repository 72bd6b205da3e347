// Stand-in for the quote server, used for local runs and tests.
// One stock or index of the in-memory quote store: its bars from the data file and its live snapshot.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class Stock {
    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    /** Columns of a bar row: time (epoch seconds), open, high, low, close, volume, amount. */
    static final int T = 0, O = 1, H = 2, L = 3, C = 4, VL = 5, AM = 6;

    final String id, market, code, name;
    final int type;
    final double zgb, ltgb, shsy, jzc;
    final boolean suspension, delist;
    final long[][] levels = new long[5][2];           // [askVolume, bidVolume] per level
    final List<double[]> days, minutes, ticks, factors; // factors: [time, ratio]

    long today;          // start (epoch seconds) of the snapshot's trading day
    double prevClose, open, high, low, latest, volume, amount;
    long lastModified;   // epoch ms
    int applied;         // ticks replayed so far

    Stock(JsonObject o) {
        id = str(o, "id", null);
        int dot = id == null ? -1 : id.indexOf('.');
        if (dot <= 0) throw new IllegalArgumentException("stock id must be MARKET.CODE: " + id);
        market = id.substring(0, dot);
        code = id.substring(dot + 1);
        name = str(o, "name", code);
        type = (int) num(o, "type");
        zgb = num(o, "zgb");
        ltgb = num(o, "ltgb");
        shsy = num(o, "shsy");
        jzc = num(o, "jzc");
        suspension = o.has("suspension") && o.get("suspension").getAsBoolean();
        delist = o.has("delist") && o.get("delist").getAsBoolean();
        if (o.has("levels")) {
            JsonArray lv = o.getAsJsonArray("levels");
            for (int i = 0; i < 5 && i < lv.size(); i++) {
                levels[i][0] = lv.get(i).getAsJsonArray().get(0).getAsLong();
                levels[i][1] = lv.get(i).getAsJsonArray().get(1).getAsLong();
            }
        }
        days = rows(o, "days");
        minutes = rows(o, "minutes");
        ticks = rows(o, "ticks");
        factors = rows(o, "factors");

        if (!minutes.isEmpty()) {
            today = dayOf(minutes.get(minutes.size() - 1)[T]);
            open = Double.NaN;
            for (double[] m : minutes) {
                if (dayOf(m[T]) != today) continue;
                if (Double.isNaN(open)) { open = m[O]; high = m[H]; low = m[L]; }
                high = Math.max(high, m[H]);
                low = Math.min(low, m[L]);
                latest = m[C];
                volume += m[VL];
                amount += m[AM];
            }
            lastModified = (long) minutes.get(minutes.size() - 1)[T] * 1000L;
        } else if (!days.isEmpty()) {
            double[] d = days.get(days.size() - 1);
            today = dayOf(d[T]);
            open = d[O]; high = d[H]; low = d[L]; latest = d[C]; volume = d[VL]; amount = d[AM];
            lastModified = (today + 15 * 3600) * 1000L;
        } else {
            throw new IllegalArgumentException("stock " + id + " has neither days nor minutes");
        }
        prevClose = prevCloseBefore(today);
    }

    /** Close of the last day bar before the given day; the day's open when there is none. */
    double prevCloseBefore(long day) {
        double pc = Double.NaN;
        for (double[] d : days) if (dayOf(d[T]) < day) pc = d[C];
        if (Double.isNaN(pc)) pc = firstOpen(day);
        return pc;
    }

    private double firstOpen(long day) {
        for (double[] m : minutes) if (dayOf(m[T]) == day) return m[O];
        return open;
    }

    /** Day bars with today's bar replaced (or appended) by the live snapshot. */
    List<double[]> liveDays() {
        List<double[]> out = new ArrayList<>();
        for (double[] d : days) if (dayOf(d[T]) != today) out.add(d);
        out.add(new double[]{today, open, high, low, latest, volume, amount});
        return out;
    }

    /** Replays the next tick into the snapshot and the minute bars; false when none is left. */
    boolean applyTick(long nowMs) {
        if (applied >= ticks.size()) return false;
        double[] t = ticks.get(applied++);
        double px = t[1], vol = t[2];
        latest = px;
        volume += vol;
        amount += px * vol;
        high = Math.max(high, px);
        low = Math.min(low, px);
        lastModified = nowMs;
        if (!minutes.isEmpty()) {
            double start = Math.floor(t[T] / 60) * 60;
            double[] last = minutes.get(minutes.size() - 1);
            if (last[T] == start) {
                last[H] = Math.max(last[H], px);
                last[L] = Math.min(last[L], px);
                last[C] = px;
                last[VL] += vol;
                last[AM] += px * vol;
            } else if (start > last[T]) {
                minutes.add(new double[]{start, px, px, px, px, vol, px * vol});
            }
        }
        return true;
    }

    /** Ticks shown by the tick query: those replayed so far, or all of them before replay. */
    List<double[]> visibleTicks() {
        return applied == 0 ? ticks : ticks.subList(0, applied);
    }

    double ratio() { return prevClose == 0 ? 0 : (latest - prevClose) / prevClose; }

    /** Turnover as a fraction of the float shares. */
    double turnover() { return ltgb > 0 ? volume / ltgb : 0; }

    JsonObject snapshot() {
        JsonObject s = new JsonObject();
        s.addProperty("I", id);
        s.addProperty("N", name);
        s.addProperty("ST", type);
        s.addProperty("latestPx", f2(latest));
        s.addProperty("prevClosePx", f2(prevClose));
        s.addProperty("openPx", f2(open));
        s.addProperty("highPx", f2(high));
        s.addProperty("lowPx", f2(low));
        s.addProperty("tradeVolume", String.valueOf(Math.round(volume)));
        s.addProperty("tradeAmount", f2(amount));
        s.addProperty("decimalDigits", 2);
        s.addProperty("suspension", suspension);
        s.addProperty("delist", delist);
        s.addProperty("lastModified", lastModified);
        s.addProperty("R", f4(ratio()));
        s.addProperty("ZD", f2(latest - prevClose));
        if (type == 0) {
            s.addProperty("zgb", String.valueOf(Math.round(zgb)));
            s.addProperty("ltgb", String.valueOf(Math.round(ltgb)));
            s.addProperty("shsy", f2(shsy));
            s.addProperty("jzc", f2(jzc));
            JsonArray lv = new JsonArray();
            for (int i = 0; i < 5; i++) {
                JsonObject l = new JsonObject();
                l.addProperty("askPx", f2(latest + 0.01 * (i + 1)));
                l.addProperty("askVolume", String.valueOf(levels[i][0]));
                l.addProperty("bidPx", f2(latest - 0.01 * i));
                l.addProperty("bidVolume", String.valueOf(levels[i][1]));
                lv.add(l);
            }
            s.add("levels", lv);
        }
        return s;
    }

    // ---- parsing and formatting helpers ----

    static String f2(double v) { return String.format(Locale.ROOT, "%.2f", v); }

    static String f4(double v) { return String.format(Locale.ROOT, "%.4f", v); }

    static long dayOf(double t) {
        return Instant.ofEpochSecond((long) t).atZone(ZONE).toLocalDate().atStartOfDay(ZONE).toEpochSecond();
    }

    static LocalDate dateOf(double t) {
        return Instant.ofEpochSecond((long) t).atZone(ZONE).toLocalDate();
    }

    /** A time given as epoch seconds or as "yyyy-MM-dd[ HH:mm[:ss]]" in China time. */
    static long time(JsonElement e) {
        if (e.getAsJsonPrimitive().isNumber()) return e.getAsLong();
        String s = e.getAsString().trim();
        if (s.length() == 10) return LocalDate.parse(s).atStartOfDay(ZONE).toEpochSecond();
        return LocalDateTime.parse(s.replace(' ', 'T')).atZone(ZONE).toEpochSecond();
    }

    private static List<double[]> rows(JsonObject o, String key) {
        List<double[]> out = new ArrayList<>();
        if (!o.has(key)) return out;
        for (JsonElement e : o.getAsJsonArray(key)) {
            JsonArray a = e.getAsJsonArray();
            double[] r = new double[a.size()];
            r[0] = time(a.get(0));
            for (int i = 1; i < r.length; i++) r[i] = a.get(i).getAsDouble();
            out.add(r);
        }
        out.sort(Comparator.comparingDouble(r -> r[0]));
        return out;
    }

    private static String str(JsonObject o, String key, String def) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : def;
    }

    private static double num(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsDouble() : 0;
    }
}
