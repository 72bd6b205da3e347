/*
 * Takes each reply through onNext, which parses the envelope for its code, then asks
 * convertResponse for the data. By default convertResponse takes the "info" text, and convert
 * turns it into the type that dataType finds by reflection on the concrete subclass. Subclasses
 * change which text is converted by overriding convertResponse, as PayResponseHandler does.
 * onFailure and onBizFailure only log unless overridden. Each reply schedules one callback.
 */
package com.dx168.gbquote.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dx168.framework.dxrpc.ConvertException;
import com.dx168.framework.dxrpc.Response;
import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Handles the reply of a GBQService call: {"code":0,"msg":…,"info":<payload>}. A code other than 0
 * goes to onBizFailure; otherwise the payload is converted to the handler's type argument (String,
 * JSONArray, JSONObject or a Gson bean) and handed to onSuccess. A failed request or a reply that
 * cannot be converted goes to onFailure. The callbacks run through tryRunOnUIThread.
 */
public abstract class GBResponseHandler<T> implements Observer<Response<String>> {
    private static final String TAG = "GBResponseHandler";
    /**
     * One handler shared by all instances, bound to the main looper.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public abstract void onSuccess(T response);

    public void onFailure(Throwable e) {
        Log.w(TAG, "request failed", e);
    }

    public void onBizFailure(String code, String msg, T response) {
        Log.w(TAG, "error reply " + code + ": " + msg);
    }

    public void tryRunOnUIThread(Runnable runnable) {
        // On the main thread the callback runs inline, before tryRunOnUIThread returns; from any
        // other thread it is posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Response<String> response) {
        final T data;
        final JSONObject envelope;
        try {
            envelope = new JSONObject(response.getResponseString());
            // optInt gives 0 when code is absent or cannot be read as a number, so such a reply
            // counts as a success.
            int code = envelope.optInt("code");
            if (code != 0) {
                // The payload is not converted for a business failure, so the response argument is
                // null.
                tryRunOnUIThread(() -> onBizFailure(String.valueOf(code), envelope.optString("msg"), null));
                return;
            }
            // The reply text is parsed a second time inside convertResponse.
            data = convertResponse(response).getData();
        } catch (Exception e) {
            // A JSON or conversion failure is wrapped as ConvertException unless it already is
            // one, and reaches onFailure on the main thread.
            onError(e instanceof ConvertException ? e : new ConvertException(e));
            return;
        }
        tryRunOnUIThread(() -> onSuccess(data));
    }

    @Override
    public void onError(Throwable e) {
        tryRunOnUIThread(() -> onFailure(e));
    }

    @Override
    public void onComplete() {
    }

    /** Converts the "info" payload of the reply. */
    protected Response<T> convertResponse(Response<String> response) {
        try {
            // optString returns an object or array payload as its JSON text, which convert parses
            // again for the target type.
            return convert(response, new JSONObject(response.getResponseString()).optString("info"));
        } catch (Exception e) {
            throw new ConvertException(e);
        }
    }

    @SuppressWarnings("unchecked")
    Response<T> convert(Response<String> response, String text) throws Exception {
        // String passes the text through, JSONArray and JSONObject parse it, and any other type
        // goes to Gson.
        Type type = dataType();
        Object data;
        if (type == String.class) {
            data = text;
        } else if (type == JSONArray.class) {
            data = new JSONArray(text);
        } else if (type == JSONObject.class) {
            data = new JSONObject(text);
        } else {
            data = new Gson().fromJson(text, type);
        }
        // The new Response keeps the original reply text alongside the converted data.
        Response<T> converted = new Response<>(response.getResponseString());
        converted.setData((T) data);
        return converted;
    }

    private Type dataType() {
        // Walks up from the runtime class to the first parameterized superclass and takes its
        // first argument; e.g. QuotesHandler stops at PayResponseHandler<String> and yields
        // String; with none found, String is the fallback.
        for (Class<?> c = getClass(); c != Object.class; c = c.getSuperclass()) {
            if (c.getGenericSuperclass() instanceof ParameterizedType) {
                return ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
            }
        }
        return String.class;
    }
}
