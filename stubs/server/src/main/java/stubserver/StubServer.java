// Stand-in for the quote server and the HTTP APIs, used for local runs and tests.
// Entry point: loads the JSON data file once and starts the servers on 127.0.0.1.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class StubServer {
    public static final long DEFAULT_PUSH_INTERVAL_MS = 3000;

    private final QuoteServer quotes;
    private final HttpApi http;

    private StubServer(QuoteServer quotes, HttpApi http) {
        this.quotes = quotes;
        this.http = http;
    }

    /** Starts with the default replay interval (3 s). Port 0 = any free port. */
    public static StubServer start(Reader data, int quotePort) throws IOException {
        return start(data, quotePort, DEFAULT_PUSH_INTERVAL_MS);
    }

    /** Starts from the data file's text; pushIntervalMs 0 turns the timed tick replay off. */
    public static StubServer start(Reader data, int quotePort, long pushIntervalMs) throws IOException {
        return start(data, quotePort, -1, pushIntervalMs);
    }

    /** Also starts the HTTP APIs on httpPort (0 = any free port, -1 = none). */
    public static StubServer start(Reader data, int quotePort, int httpPort, long pushIntervalMs) throws IOException {
        JsonObject root = JsonParser.parseReader(data).getAsJsonObject();
        JsonObject q = root.has("quotes") ? root.getAsJsonObject("quotes") : new JsonObject();
        QuoteServer quotes = new QuoteServer(q);
        quotes.start(quotePort, pushIntervalMs);
        HttpApi http = null;
        if (httpPort >= 0) {
            http = new HttpApi(root);
            http.start(httpPort);
        }
        return new StubServer(quotes, http);
    }

    public int quotePort() { return quotes.port(); }

    public int httpPort() { return http.port(); }

    public HttpApi httpApi() { return http; }

    public QuoteServer quoteServer() { return quotes; }

    public void stop() {
        quotes.stop();
        if (http != null) http.stop();
    }

    public static void main(String[] args) throws Exception {
        String data = null;
        int quotePort = -1, httpPort = -1;
        long push = DEFAULT_PUSH_INTERVAL_MS;
        try {
            for (int i = 0; i < args.length; i++) {
                switch (args[i]) {
                    case "--data": data = args[++i]; break;
                    case "--quote-port": quotePort = Integer.parseInt(args[++i]); break;
                    case "--http-port": httpPort = Integer.parseInt(args[++i]); break;
                    case "--push-interval-ms": push = Long.parseLong(args[++i]); break;
                    default: throw new IllegalArgumentException("unknown option " + args[i]);
                }
            }
            if (data == null || quotePort < 0) throw new IllegalArgumentException("--data and --quote-port are required");
        } catch (RuntimeException e) {
            System.err.println(e.getMessage());
            System.err.println("usage: StubServer --data <file.json> --quote-port <n> [--http-port <n>] [--push-interval-ms <ms>]");
            System.exit(2);
        }
        StubServer server;
        try (Reader r = Files.newBufferedReader(Paths.get(data), StandardCharsets.UTF_8)) {
            server = start(r, quotePort, httpPort, push);
        }
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("quote server listening on 127.0.0.1:" + server.quotePort());
        if (httpPort >= 0) System.out.println("HTTP APIs listening on http://127.0.0.1:" + server.httpPort() + "/<key>/");
        Thread.currentThread().join();
    }
}
