/*
 * Sends the credit hold validation request and turns its outcome into LiveData flags that the
 * screen observes. holdVerificationValidate sets loading and calls the repository. On either
 * success or error it clears loading and posts exactly one result flag. The subscription is handed
 * to safeSubscribe. A null amount makes the call act as a cancellation: whatever the reply, only
 * verificationCancel is posted.
 */
package com.quaretia.empower.passenger.feature.ride.estimate

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.quaretia.empower.passenger.core.base.PassengerViewModel
import com.quaretia.empower.passenger.core.model.HoldValidationReply
import com.quaretia.empower.passenger.core.repository.PassengerRepository

class VerifyHoldViewModel(
    private val passengerRepository: PassengerRepository
) : PassengerViewModel() {
    var loading = MutableLiveData<Boolean>()
    var timeout = MutableLiveData<Boolean>()
    var retry = MutableLiveData<Boolean>()
    var validation = MutableLiveData<Boolean>()
    var unexpectedError = MutableLiveData<Boolean>()
    var verificationCancel = MutableLiveData<Boolean>()
    private val disposableCallbacks = mutableListOf<() -> Unit>()

    override fun onCleared() {
        clearDisposableCallbacks()
        super.onCleared()
    }

    private fun disposableCallback(callback: () -> Unit): () -> Unit {
        disposableCallbacks.add(callback)
        return callback
    }

    private fun clearDisposableCallbacks() {
        disposableCallbacks.forEach {
            Handler(Looper.getMainLooper()).removeCallbacks { it() }
        }
        disposableCallbacks.clear()
    }

    fun holdVerificationValidate(amount: Int?) {
        // postValue can be called from any thread, so the results may arrive on whatever thread
        // the repository observable uses.
        loading.postValue(true)

        passengerRepository.postVerifyCreditHoldValidate(amount)
            .subscribe({
                loading.postValue(false)
                if (amount == null) {
                    verificationCancel.postValue(true)
                } else  {
                    when {
                        it.isSuccessful -> {
                            val reply: HoldValidationReply? = it.body()
                            if (reply != null) {
                                // A missing verdict is treated as a timeout. A refusal becomes
                                // retry only when the reply allows another attempt; otherwise the
                                // final outcome goes to validation.
                                when (reply.verified) {
                                    null -> timeout.postValue(true)
                                    false -> if (reply.canRetry) {
                                        retry.postValue(true)
                                    } else validation.postValue(false)
                                    else -> validation.postValue(true)
                                }
                            } else unexpectedError.postValue(true)
                        }
                        else -> unexpectedError.postValue(true)
                    }
                }
            }, {
                loading.postValue(false)
                // A failed cancel request still posts verificationCancel, so the cancel flow
                // completes even when the call errors.
                if (amount == null) {
                    verificationCancel.postValue(true)
                } else  {
                    unexpectedError.postValue(true)
                }
            }).also {
                safeSubscribe(it)
            }
    }
}
