// Stand-in for the quote server (and later the HTTP API), used for local runs and tests.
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

    private StubServer(QuoteServer quotes) {
        this.quotes = quotes;
    }

    /** Starts with the default replay interval (3 s). Port 0 = any free port. */
    public static StubServer start(Reader data, int quotePort) throws IOException {
        return start(data, quotePort, DEFAULT_PUSH_INTERVAL_MS);
    }

    /** Starts from the data file's text; pushIntervalMs 0 turns the timed tick replay off. */
    public static StubServer start(Reader data, int quotePort, long pushIntervalMs) throws IOException {
        JsonObject root = JsonParser.parseReader(data).getAsJsonObject();
        JsonObject q = root.has("quotes") ? root.getAsJsonObject("quotes") : new JsonObject();
        QuoteServer quotes = new QuoteServer(q);
        quotes.start(quotePort, pushIntervalMs);
        return new StubServer(quotes);
    }

    public int quotePort() { return quotes.port(); }

    public QuoteServer quoteServer() { return quotes; }

    public void stop() { quotes.stop(); }

    public static void main(String[] args) throws Exception {
        String data = null;
        int quotePort = -1;
        long push = DEFAULT_PUSH_INTERVAL_MS;
        try {
            for (int i = 0; i < args.length; i++) {
                switch (args[i]) {
                    case "--data": data = args[++i]; break;
                    case "--quote-port": quotePort = Integer.parseInt(args[++i]); break;
                    case "--push-interval-ms": push = Long.parseLong(args[++i]); break;
                    default: throw new IllegalArgumentException("unknown option " + args[i]);
                }
            }
            if (data == null || quotePort < 0) throw new IllegalArgumentException("--data and --quote-port are required");
        } catch (RuntimeException e) {
            System.err.println(e.getMessage());
            System.err.println("usage: StubServer --data <file.json> --quote-port <n> [--push-interval-ms <ms>]");
            System.exit(2);
        }
        StubServer server;
        try (Reader r = Files.newBufferedReader(Paths.get(data), StandardCharsets.UTF_8)) {
            server = start(r, quotePort, push);
        }
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("quote server listening on 127.0.0.1:" + server.quotePort());
        Thread.currentThread().join();
    }
}
