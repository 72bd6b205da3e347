// Stand-in for the X5 JS bridge (cn.get88.jsbridge): BridgeWebViewClient puts the bridge's JavaScript side
// (window.WebViewJavascriptBridge.callHandler(name, data, callback), then the "WebViewJavascriptBridgeReady"
// event) into every page that finishes loading. Calls reach Java through X5WebView's JavaScript interface, so no
// URL belongs to the bridge: shouldOverrideUrlLoading leaves every URL to the WebView.
package cn.get88.jsbridge.x5.lib;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
    static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;var callbacks={},seq=0;"
            + "window.WebViewJavascriptBridge={callHandler:function(name,data,callback){var id=null;"
            + "if(callback){id='cb_'+(++seq);callbacks[id]=callback;}"
            + X5WebView.INTERFACE + ".send(name,typeof data==='string'?data:JSON.stringify(data),id);},"
            + "send:function(data,callback){this.callHandler(null,data,callback);},"
            + "_reply:function(id,data){var cb=callbacks[id];delete callbacks[id];if(cb)cb(data);}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');document.dispatchEvent(e);})();";
    private final X5WebView webView;

    public BridgeWebViewClient(X5WebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.loadUrl("javascript:" + BRIDGE_JS);
    }
}
