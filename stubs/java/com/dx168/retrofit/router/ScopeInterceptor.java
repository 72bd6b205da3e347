// Stands in for the maker's Retrofit router library (com.dx168.retrofit.router): the routing.
// An OkHttp interceptor that sends each Retrofit call to the base URL of its method's @Scope key,
// or of the default key for methods without one; the base URLs are looked up on every call.
package com.dx168.retrofit.router;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Invocation;

public final class ScopeInterceptor implements Interceptor {
    public interface BaseUrls {
        /** The base URL of a key, or null when none is set. */
        String get(String key);
    }

    private final String base;
    private final String defaultKey;
    private final BaseUrls baseUrls;

    /** base: the Retrofit base URL that the calls are built on. */
    public ScopeInterceptor(String base, String defaultKey, BaseUrls baseUrls) {
        this.base = HttpUrl.get(base).toString();
        this.defaultKey = defaultKey;
        this.baseUrls = baseUrls;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Invocation invocation = request.tag(Invocation.class);
        Scope scope = invocation == null ? null : invocation.method().getAnnotation(Scope.class);
        String key = scope == null ? defaultKey : scope.baseUrl();
        String url = request.url().toString();
        if (invocation == null || !url.startsWith(base)) {
            return chain.proceed(request);
        }
        String target = baseUrls.get(key);
        if (target == null) {
            throw new IOException("no base URL set for " + key);
        }
        return chain.proceed(request.newBuilder().url(target + url.substring(base.length())).build());
    }
}
