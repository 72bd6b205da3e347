// Stand-in for the X5 JS bridge (cn.get88.jsbridge): the handler for calls that name no registered handler; it
// answers with an empty reply.
package cn.get88.jsbridge.x5.lib;

public class DefaultHandler implements BridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        function.onCallBack("");
    }
}
