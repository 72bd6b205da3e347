// Stand-in for the X5 JS bridge (cn.get88.jsbridge): X5WebView, the Tencent X5 WebView with JavaScript on and a
// bridge to Java handlers: the page calls WebViewJavascriptBridge.callHandler(name, data, callback) (see
// BridgeWebViewClient), the call runs the handler registered under that name (else the default handler) on the
// main thread, and the handler's answer goes back to the page's callback.
package cn.get88.jsbridge.x5.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class X5WebView extends WebView {
    static final String INTERFACE = "__x5bridge";
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private BridgeHandler defaultHandler;

    public X5WebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsInterface(), INTERFACE);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    private void call(String handlerName, String data, final String callbackId) {
        BridgeHandler handler = handlerName != null && handlers.containsKey(handlerName) ? handlers.get(handlerName) : defaultHandler;
        if (handler == null) return;
        handler.handler(data, new CallBackFunction() {
            @Override
            public void onCallBack(String answer) {
                if (callbackId != null) {
                    loadUrl("javascript:WebViewJavascriptBridge._reply(" + JSONObject.quote(callbackId) + ","
                            + (answer == null ? "null" : JSONObject.quote(answer)) + ")");
                }
            }
        });
    }

    public final class JsInterface {
        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    call(handlerName, data, callbackId);
                }
            });
        }
    }
}
