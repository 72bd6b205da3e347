/*
 * Stand-in for the bizsocket library (not served by the registry): one TCP connection to the
 * quote server. Each message is one line of JSON: a request {"cmd","seq","params"}, its reply
 * {"cmd","seq","body"}, or a server push {"cmd","seq":0,"push":true,"body"}. Replies are matched
 * to their request by seq; pushes go to the push listener. Connects on first use and again after
 * the connection drops.
 */
package bizsocket.tcp;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class SocketConnection {

    public interface Callback {
        void onReply(String body);

        void onError(Throwable e);
    }

    public interface PushListener {
        void onPush(int cmd, String body);
    }

    private final String host;
    private final int port;
    private final AtomicInteger nextSeq = new AtomicInteger(1);
    private final Map<Integer, Callback> pending = new ConcurrentHashMap<>();
    private volatile PushListener pushListener;
    private Socket socket;
    private OutputStream out;

    public SocketConnection(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public void setPushListener(PushListener pushListener) {
        this.pushListener = pushListener;
    }

    /** Sends one request; returns its seq, which {@link #cancel} takes. */
    public int send(int cmd, JSONObject params, Callback callback) {
        int seq = nextSeq.getAndIncrement();
        pending.put(seq, callback);
        try {
            String line = new JSONObject().put("cmd", cmd).put("seq", seq).put("params", params) + "\n";
            synchronized (this) {
                connect();
                out.write(line.getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (Exception e) {
            if (pending.remove(seq) != null) {
                callback.onError(e);
            }
            closeQuietly();
        }
        return seq;
    }

    public void cancel(int seq) {
        pending.remove(seq);
    }

    public synchronized void close() {
        closeQuietly();
    }

    private void connect() throws IOException {
        if (socket != null) {
            return;
        }
        Socket s = new Socket();
        s.connect(new InetSocketAddress(host, port), 10_000);
        socket = s;
        out = s.getOutputStream();
        Thread reader = new Thread(() -> readLoop(s), "quote-socket-reader");
        reader.setDaemon(true);
        reader.start();
    }

    private void readLoop(Socket s) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                JSONObject message = new JSONObject(line);
                String body = message.optString("body");
                if (message.optBoolean("push")) {
                    PushListener listener = pushListener;
                    if (listener != null) {
                        listener.onPush(message.optInt("cmd"), body);
                    }
                } else {
                    Callback callback = pending.remove(message.optInt("seq"));
                    if (callback != null) {
                        callback.onReply(body);
                    }
                }
            }
        } catch (Exception ignored) {
            // the connection is gone: the pending requests fail below
        }
        synchronized (this) {
            if (socket == s) {
                closeQuietly();
            }
        }
    }

    private void closeQuietly() {
        Socket s = socket;
        socket = null;
        out = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
            for (Integer seq : pending.keySet()) {
                Callback callback = pending.remove(seq);
                if (callback != null) {
                    callback.onError(new IOException("connection to " + host + ":" + port + " closed"));
                }
            }
        }
    }
}
