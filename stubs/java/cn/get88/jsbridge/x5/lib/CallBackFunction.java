// Stand-in for the X5 JS bridge (cn.get88.jsbridge): sends a handler's answer back to the calling JavaScript.
package cn.get88.jsbridge.x5.lib;

public interface CallBackFunction {
    void onCallBack(String data);
}
