package com.quaretia.empower.shared

import com.quaretia.empower.shared.model.Result
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

/**
 * Work runs on the io scheduler and results arrive on the main thread.
 */
fun <T> Single<T>.applySchedulers(): Single<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

fun <T> Observable<T>.applySchedulers(): Observable<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

@JvmName("applySchedulersTo")
fun <T> applySchedulers(single: Single<T>): Single<T> = single.applySchedulers()

@JvmName("applySchedulersTo")
fun <T> applySchedulers(observable: Observable<T>): Observable<T> = observable.applySchedulers()

fun <T> Observable<T>.observeOnMain(): Observable<T> = observeOn(AndroidSchedulers.mainThread())

/**
 * Emits the value only when it differs from the current one.
 */
fun <T : Any> BehaviorSubject<T>.onNextIfNotEqual(value: T) {
    if (this.value != value) onNext(value)
}

/**
 * Hands the outcome to the callback as a [Result], success or error.
 */
fun <T : Any> Single<T>.subscribeForResult(callback: (Result<T>) -> Unit): Disposable =
    subscribe({ callback(Result.Success(it)) }, { callback(Result.Error(it)) })

@JvmName("subscribeForResultOf")
fun <T : Any> subscribeForResult(single: Single<T>, callback: (Result<T>) -> Unit): Disposable =
    single.subscribeForResult(callback)
