package com.quaretia.empower.shared.base

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Holds the view model's Rx subscriptions and disposes them when the view model is cleared.
 */
open class BaseViewModel : ViewModel() {
    private val disposables = CompositeDisposable()

    fun safeSubscribe(disposable: Disposable) {
        disposables.add(disposable)
    }

    fun safeSubscribe(subscription: () -> Disposable) {
        disposables.add(subscription())
    }

    @JvmName("safeSubscribeThis")
    fun Disposable.safeSubscribe() {
        disposables.add(this)
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }
}
