/*
 * Builds one Retrofit-backed HttpService on first use and sets the path each call takes. A request
 * passes addToken and then ScopeInterceptor. A reply body is offered to JsonObjectConverterFactory
 * before Gson, and MainThreadCallAdapterFactory wraps the RxJava2 adapter. ConfigCenter must hold
 * a String under "api" before model is first read, because the cast fails on null; the lazy then
 * tries again on the next read.
 */
package com.garviria.ejc.network

import com.dx168.retrofit.router.Scope
import com.dx168.retrofit.router.ScopeInterceptor
import com.garviria.ejc.business.currentUser
import com.garviria.ejc.model.HttpService
import com.garviria.ejc.model.bean.User
import com.garviria.ejc.utils.ConfigCenter

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.lang.reflect.Type

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Invocation
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The one HttpService. Methods without a @Scope go to the base URL of the settings key "api", the
 * others to that of their scope key; the current user's token goes with the default API's calls.
 * Calls run on the io scheduler and deliver on the main thread.
 */
object RetrofitManager {
    /**
     * The settings key read for the default base URL, also passed to ScopeInterceptor as its
     * default.
     */
    private const val DEFAULT_API = "api"

    /**
     * The default base URL is read only once, here, so a later change to "api" in ConfigCenter
     * does not reach Retrofit's baseUrl.
     */
    val model: HttpService by lazy {
        val base = ConfigCenter.get(DEFAULT_API) as String
        // OkHttp runs application interceptors in the order they were added, so addToken sees each
        // request before ScopeInterceptor does.
        val client = OkHttpClient.Builder()
                .addInterceptor(::addToken)
                .addInterceptor(ScopeInterceptor(base, DEFAULT_API) { ConfigCenter.get(it) as String? })
                .build()
        // Retrofit asks converter factories in the order they were added, so the JSONObject
        // converter claims its type before Gson can.
        Retrofit.Builder()
                .baseUrl(base)
                .client(client)
                .addConverterFactory(JsonObjectConverterFactory)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(MainThreadCallAdapterFactory)
                .build()
                .create(HttpService::class.java)
    }

    private fun addToken(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val token = User.currentUser?.token
        // A request without an Invocation tag yields null here, which compares unequal to true, so
        // it counts as unscoped and can still get a token.
        val scoped = request.tag(Invocation::class.java)?.method()?.isAnnotationPresent(Scope::class.java) == true
        if (scoped || token.isNullOrEmpty() || !request.url().queryParameter("_token").isNullOrEmpty()) {
            return chain.proceed(request)
        }
        // setQueryParameter replaces an empty _token, so "?_token=" becomes "?_token=t". With no
        // _token at all, "/list?page=1" becomes "/list?page=1&_token=t".
        val url = request.url().newBuilder().setQueryParameter("_token", token).build()
        return chain.proceed(request.newBuilder().url(url).build())
    }

    /** The raw reply as a JSONObject, for the methods that return one. */
    private object JsonObjectConverterFactory : Converter.Factory() {
        /**
         * Returning null for other types lets Retrofit move on to Gson. The whole body is read as
         * a string, so malformed JSON makes JSONObject throw and the call's stream errors.
         */
        override fun responseBodyConverter(type: Type, annotations: Array<Annotation>,
                                           retrofit: Retrofit): Converter<ResponseBody, *>? =
                if (type == JSONObject::class.java) Converter<ResponseBody, JSONObject> { JSONObject(it.string()) } else null
    }

    /**
     * Delegates every CallAdapter member to the RxJava2 adapter and overrides only adapt, to add
     * observeOn.
     */
    private object MainThreadCallAdapterFactory : CallAdapter.Factory() {
        /**
         * createWithScheduler makes each call subscribe on the io scheduler, so the request runs
         * off the main thread.
         */
        private val rx = RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io())

        /**
         * Returns null for return types the RxJava2 factory rejects, so Retrofit tries the next
         * adapter factory or fails to create that method.
         */
        override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
            @Suppress("UNCHECKED_CAST")
            val adapter = rx.get(returnType, annotations, retrofit) as CallAdapter<Any, Any>? ?: return null
            return object : CallAdapter<Any, Any> by adapter {
                /**
                 * Only Flowable return types work: an Observable or Single method would throw
                 * ClassCastException here when it is called.
                 */
                override fun adapt(call: Call<Any>): Any =
                        (adapter.adapt(call) as Flowable<*>).observeOn(AndroidSchedulers.mainThread())
            }
        }
    }
}
