/*
 * Stand-in for the bizsocket library (not served by the registry): turns a service interface whose
 * methods carry @Request into requests on a SocketConnection. The params of a call are one JSON
 * object: the fixed queryString pairs (as strings), then each @Query argument, then the entries of
 * the @QueryMap, later keys overwriting earlier ones. Each call returns an Observable that sends
 * the request when subscribed and emits the reply as a Response<String>.
 */
package bizsocket.rx2;

import bizsocket.base.Query;
import bizsocket.base.QueryMap;
import bizsocket.base.Request;
import bizsocket.tcp.SocketConnection;

import com.dx168.framework.dxrpc.Response;

import io.reactivex.Observable;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public class BizSocketRxSupport {
    private final SocketConnection connection;

    public BizSocketRxSupport(SocketConnection connection) {
        this.connection = connection;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    Request request = method.getAnnotation(Request.class);
                    return call(request, params(request, method, args));
                });
    }

    private Observable<Response<String>> call(Request request, JSONObject params) {
        Observable<Response<String>> reply = Observable.create(emitter -> {
            int seq = connection.send(request.cmd(), params, new SocketConnection.Callback() {
                @Override
                public void onReply(String body) {
                    emitter.onNext(new Response<>(body));
                    emitter.onComplete();
                }

                @Override
                public void onError(Throwable e) {
                    emitter.tryOnError(e);
                }
            });
            emitter.setCancellable(() -> connection.cancel(seq));
        });
        return reply.timeout(request.timeout(), TimeUnit.SECONDS);
    }

    private static JSONObject params(Request request, Method method, Object[] args) throws JSONException {
        JSONObject params = new JSONObject();
        if (!request.queryString().isEmpty()) {
            for (String pair : request.queryString().split("&")) {
                int eq = pair.indexOf('=');
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < annotations.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof Query) {
                    params.put(((Query) annotation).value(), args[i] == null ? JSONObject.NULL : args[i]);
                } else if (annotation instanceof QueryMap && args[i] != null) {
                    JSONObject map = (JSONObject) args[i];
                    for (Iterator<String> keys = map.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        params.put(key, map.get(key));
                    }
                }
            }
        }
        return params;
    }
}
