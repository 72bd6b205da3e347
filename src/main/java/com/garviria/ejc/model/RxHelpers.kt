package com.garviria.ejc.model

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner

import com.blankj.utilcode.util.LogUtils
import com.garviria.ejc.bean.ListInfo
import com.garviria.ejc.model.bean.HttpListInfoResp
import com.garviria.ejc.model.bean.HttpListResp
import com.garviria.ejc.model.bean.HttpResp
import com.garviria.ejc.model.bean.SinaBean
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import org.json.JSONObject

/**
 * A reply whose envelope tells of a failure: ret (or Sina's status code) is not 0.
 */
class ApiException(val ret: Int, msg: String?) : RuntimeException(msg)

private val logError: (Throwable) -> Unit = { LogUtils.e(it) }

/**
 * Sends an error envelope (HttpResp and its list forms, a raw JSONObject reply, a SinaBean) down the
 * error path as an ApiException; other items pass as they are.
 */
fun <T> Flowable<T>.filterApiError(): Flowable<T> = map {
    val (ret, msg) = when (it) {
        is HttpResp<*> -> it.ret to it.msg
        is JSONObject -> it.optInt("ret") to it.optString("msg")
        is SinaBean<*> -> (it.result.status?.code ?: 0) to it.result.status?.msg
        else -> 0 to null
    }
    if (ret != 0) throw ApiException(ret, msg)
    it
}

/**
 * Subscribes with lambdas; an error that no onError takes is logged.
 */
fun <T> Flowable<T>.subscribeBy(onError: (Throwable) -> Unit = logError, onComplete: () -> Unit = {},
                                onNext: (T) -> Unit = {}): Disposable =
        subscribe({ onNext(it) }, { onError(it) }, { onComplete() })

fun <T> Observable<T>.subscribeBy(onError: (Throwable) -> Unit = logError, onComplete: () -> Unit = {},
                                  onNext: (T) -> Unit = {}): Disposable =
        subscribe({ onNext(it) }, { onError(it) }, { onComplete() })

/**
 * Hands the payload of each successful envelope to onNext, errors (error envelopes too) to onError.
 */
fun <T> Flowable<HttpResp<T>>.subscribeResp(onNext: (T) -> Unit): Disposable = subscribeResp(onNext, logError)

fun <T> Flowable<HttpResp<T>>.subscribeResp(onNext: (T) -> Unit, onError: (Throwable) -> Unit): Disposable =
        filterApiError().subscribeBy(onError) { onNext(it.info) }

fun <T> Flowable<HttpListResp<T>>.subscribeListResp(onNext: (List<T>) -> Unit): Disposable =
        subscribeListResp(onNext, logError)

fun <T> Flowable<HttpListResp<T>>.subscribeListResp(onNext: (List<T>) -> Unit, ifError: (Throwable) -> Unit): Disposable =
        filterApiError().subscribeBy(ifError) { onNext(it.info) }

fun <T> Flowable<HttpListInfoResp<T>>.subscribeListInfoResp(onNext: (ListInfo<T>) -> Unit,
                                                            onError: (Throwable) -> Unit): Disposable =
        filterApiError().subscribeBy(onError) { onNext(it.info) }

/**
 * Ends the stream when the owner's lifecycle reaches the event.
 */
fun <T> Flowable<T>.bindUntilEvent(owner: LifecycleOwner, event: Lifecycle.Event): Flowable<T> =
        compose(AndroidLifecycle.createLifecycleProvider(owner).bindUntilEvent<T>(event))
