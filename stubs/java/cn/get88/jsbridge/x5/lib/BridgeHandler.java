// Stand-in for the X5 JS bridge (cn.get88.jsbridge): a Java handler the page's JavaScript calls by name.
package cn.get88.jsbridge.x5.lib;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
