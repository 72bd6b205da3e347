// Stand-in for the quote server, used for local runs and tests.
// Chart helpers: K-line building, price adjustment, per-bar tags, minute lines, paging and indicators.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.LongUnaryOperator;

import static stubserver.Stock.*;

final class Charts {
    private Charts() {}

    /**
     * Key (= start time) of the n-minute bar holding the minute bar labelled t: a minute bar
     * covers the minute ending at its label, the 09:30 and 13:00 prints join the first bar of
     * their session, and the morning is aligned to 09:30 (so 60-minute bars start 09:30, 10:30,
     * 13:00, 14:00).
     */
    static LongUnaryOperator minutes(int n) {
        if (n == 1) return t -> t;
        return t -> {
            long day = dayOf(t), m = (t - day) / 60;
            if (m == 9 * 60 + 30 || m == 13 * 60) m++;
            m -= 1;
            long off = m < 12 * 60 ? 30 : 0;
            return day + (Math.floorDiv(m - off, n) * n + off) * 60;
        };
    }

    static final LongUnaryOperator ISO_WEEK = t -> {
        LocalDate d = dateOf(t);
        return d.get(IsoFields.WEEK_BASED_YEAR) * 100L + d.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
    };

    static final LongUnaryOperator MONTH = t -> {
        LocalDate d = dateOf(t);
        return d.getYear() * 100L + d.getMonthValue();
    };

    /**
     * Merges consecutive bars with the same key: O first, H max, L min, C last, VL/AM sums;
     * T = the key when keyIsStart, else the first member's T.
     */
    static List<double[]> group(List<double[]> bars, LongUnaryOperator key, boolean keyIsStart) {
        List<double[]> out = new ArrayList<>();
        double[] cur = null;
        long curKey = 0;
        for (double[] b : bars) {
            long k = key.applyAsLong((long) b[T]);
            if (cur == null || k != curKey) {
                cur = Arrays.copyOf(b, 7);
                if (keyIsStart) cur[T] = k;
                curKey = k;
                out.add(cur);
            } else {
                cur[H] = Math.max(cur[H], b[H]);
                cur[L] = Math.min(cur[L], b[L]);
                cur[C] = b[C];
                cur[VL] += b[VL];
                cur[AM] += b[AM];
            }
        }
        return out;
    }

    /**
     * Adjusts prices by the factors [time, ratio]: mode 1 (forward) multiplies bars before each
     * factor's time by its ratio, mode 2 (back) divides bars from that time on by it; 0 = none.
     */
    static List<double[]> adjust(List<double[]> bars, List<double[]> factors, int mode) {
        if (mode == 0 || factors.isEmpty()) return bars;
        List<double[]> out = new ArrayList<>();
        for (double[] b : bars) {
            double m = 1;
            for (double[] f : factors) {
                if (mode == 1 && b[T] < f[0]) m *= f[1];
                if (mode == 2 && b[T] >= f[0]) m /= f[1];
            }
            double[] a = Arrays.copyOf(b, 7);
            for (int c = O; c <= C; c++) a[c] = b[c] * m;
            out.add(a);
        }
        return out;
    }

    /** K bars (oldest first) with PC, RF, TR, COL and DDD computed over the whole series. */
    static List<JsonObject> kbars(List<double[]> bars, double ltgb) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = 0; i < bars.size(); i++) {
            double[] b = bars.get(i);
            double pc = i == 0 ? b[O] : bars.get(i - 1)[C];
            double ma5 = ma(bars, i, 5, C);
            JsonObject j = bar(b);
            j.addProperty("PC", n(pc, 2));
            j.addProperty("RF", (int) Math.signum(r(b[C], 2) - r(pc, 2)));
            j.addProperty("TR", n(ltgb > 0 ? b[VL] / ltgb * 100 : 0, 4));
            String col = b[C] > b[O] ? (b[C] > ma5 ? "RED" : "YELLOW") : (b[C] < b[O] && b[C] < ma5 ? "GREEN" : "BLUE");
            j.addProperty("COL", col);
            j.addProperty("DDD", b[C] >= ma5 ? "1" : "0");
            out.add(j);
        }
        return out;
    }

    /** Minute line points of one or more days (oldest first); V = running average price per day. */
    static List<JsonObject> minuteLine(Stock s, List<double[]> mins) {
        List<JsonObject> out = new ArrayList<>();
        long day = -1;
        double pc = 0, prev = 0, cumVol = 0, cumAmt = 0, cumC = 0;
        int n = 0;
        for (double[] m : mins) {
            if (dayOf(m[T]) != day) {
                day = dayOf(m[T]);
                pc = s.prevCloseBefore(day);
                prev = pc;
                cumVol = cumAmt = cumC = n = 0;
            }
            cumVol += m[VL];
            cumAmt += m[AM];
            cumC += m[C];
            n++;
            JsonObject j = bar(m);
            j.addProperty("V", n(s.type != 0 || cumVol == 0 ? cumC / n : cumAmt / cumVol, 3));
            j.addProperty("PC", n(pc, 2));
            j.addProperty("RF", (int) Math.signum(r(m[C], 2) - r(prev, 2)));
            j.addProperty("TR", n(s.ltgb > 0 ? m[VL] / s.ltgb * 100 : 0, 4));
            j.addProperty("percent", n(pc == 0 ? 0 : (m[C] - pc) / pc * 100, 2));
            prev = m[C];
            out.add(j);
        }
        return out;
    }

    /** Newest first: items with T < before (when given), at most num of them. */
    static JsonArray page(List<JsonObject> oldestFirst, Long before, int num) {
        JsonArray out = new JsonArray();
        for (int i = oldestFirst.size() - 1; i >= 0 && out.size() < num; i--) {
            JsonObject j = oldestFirst.get(i);
            if (before == null || j.get(j.has("T") ? "T" : "time").getAsLong() < before) out.add(j);
        }
        return out;
    }

    static JsonObject reply(JsonArray datas, double prevClose) {
        JsonObject o = new JsonObject();
        o.add("datas", datas);
        o.addProperty("prevClosePx", n(prevClose, 2));
        return o;
    }

    /**
     * Indicator rows (oldest first) over day or week bars. Formulas (MA = simple moving average of C):
     * 28201 S = 6-bar RSI, VAR3 = VL / 5-bar mean VL, VAR4 = position of C in the 9-bar H/L range
     * (0..100), VAR5 = 5-bar change %, AA = VAR3 > 1.5 and C > O, BEAR = C < MA5 < MA10,
     * VAR8 = VAR4 < 20, WARN = VAR4 > 80, YY = C crosses above MA5;
     * 28202 BIAS12 = (C - MA12) / MA12 * 100;
     * 28203 V3 = MA5, V4 = MA10, GRAB = MA5 crosses above MA10, WARN = MA5 crosses below MA10;
     * 28204 DDD = "1" when C >= MA5; 28205 color = "red" when C >= MA5 else "green";
     * 28206 plus / negative = money flow (C - O) * VL of the up / down bars among the last 5 (both >= 0).
     */
    static List<JsonObject> indicators(int cmd, List<double[]> b) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = 0; i < b.size(); i++) {
            double[] x = b.get(i);
            double c = x[C], ma5 = ma(b, i, 5, C), ma10 = ma(b, i, 10, C);
            double pma5 = i > 0 ? ma(b, i - 1, 5, C) : ma5, pma10 = i > 0 ? ma(b, i - 1, 10, C) : ma10;
            JsonObject j = new JsonObject();
            j.addProperty("T", (long) x[T]);
            switch (cmd) {
                case 28201: {
                    double up = 0, all = 0, hh = x[H], ll = x[L];
                    for (int k = Math.max(1, i - 5); k <= i; k++) {
                        double d = b.get(k)[C] - b.get(k - 1)[C];
                        up += Math.max(d, 0);
                        all += Math.abs(d);
                    }
                    for (int k = Math.max(0, i - 8); k <= i; k++) {
                        hh = Math.max(hh, b.get(k)[H]);
                        ll = Math.min(ll, b.get(k)[L]);
                    }
                    double mv = ma(b, i, 5, VL);
                    double var3 = mv == 0 ? 1 : x[VL] / mv, var4 = hh == ll ? 50 : (c - ll) / (hh - ll) * 100;
                    j.addProperty("S", n(all == 0 ? 50 : up / all * 100, 2));
                    j.addProperty("VAR3", n(var3, 2));
                    j.addProperty("VAR4", n(var4, 2));
                    j.addProperty("VAR5", n((c / b.get(Math.max(0, i - 5))[C] - 1) * 100, 2));
                    j.addProperty("AA", var3 > 1.5 && c > x[O] ? 1 : 0);
                    j.addProperty("BEAR", c < ma5 && ma5 < ma10 ? 1 : 0);
                    j.addProperty("VAR8", var4 < 20 ? 1 : 0);
                    j.addProperty("WARN", var4 > 80 ? 1 : 0);
                    j.addProperty("YY", i > 0 && c > ma5 && b.get(i - 1)[C] <= pma5 ? 1 : 0);
                    break;
                }
                case 28202: {
                    double ma12 = ma(b, i, 12, C);
                    j.addProperty("BIAS12", n((c - ma12) / ma12 * 100, 2));
                    break;
                }
                case 28203:
                    j.addProperty("V3", n(ma5, 2));
                    j.addProperty("V4", n(ma10, 2));
                    j.addProperty("WARN", ma5 < ma10 && pma5 >= pma10 && i > 0 ? 1 : 0);
                    j.addProperty("GRAB", ma5 > ma10 && pma5 <= pma10 && i > 0 ? 1 : 0);
                    break;
                case 28204:
                    j.addProperty("DDD", c >= ma5 ? "1" : "0");
                    break;
                case 28205:
                    j.addProperty("color", c >= ma5 ? "red" : "green");
                    break;
                default: { // 28206
                    double plus = 0, neg = 0;
                    for (int k = Math.max(0, i - 4); k <= i; k++) {
                        double flow = (b.get(k)[C] - b.get(k)[O]) * b.get(k)[VL];
                        if (flow > 0) plus += flow; else neg -= flow;
                    }
                    j.addProperty("plus", n(plus, 0));
                    j.addProperty("negative", n(neg, 0));
                }
            }
            out.add(j);
        }
        return out;
    }

    static double ma(List<double[]> b, int i, int n, int col) {
        double sum = 0;
        int from = Math.max(0, i - n + 1);
        for (int k = from; k <= i; k++) sum += b.get(k)[col];
        return sum / (i - from + 1);
    }

    /** A JSON number rounded to the given digits, written without an exponent. */
    static BigDecimal n(double v, int digits) {
        return BigDecimal.valueOf(Math.round(v * Math.pow(10, digits)), digits);
    }

    static double r(double v, int digits) {
        double p = Math.pow(10, digits);
        return Math.round(v * p) / p;
    }

    private static JsonObject bar(double[] b) {
        JsonObject j = new JsonObject();
        j.addProperty("T", (long) b[T]);
        j.addProperty("O", n(b[O], 2));
        j.addProperty("H", n(b[H], 2));
        j.addProperty("L", n(b[L], 2));
        j.addProperty("C", n(b[C], 2));
        j.addProperty("VL", Math.round(b[VL]));
        j.addProperty("AM", n(b[AM], 2));
        return j;
    }
}
