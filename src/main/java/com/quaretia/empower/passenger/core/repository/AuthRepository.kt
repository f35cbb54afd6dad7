/*
 * Builds the form fields for the token endpoint and exposes session events that are shared across
 * the app. Both token methods send the same fields and differ only in what they return: an Rx
 * Single, or a Retrofit Call that can run on the calling thread. Lockout happens in two steps.
 * onPassengerLockedOut posts a message to passengerLockedOut, and onPassengerLockedOutAcknowledged
 * emits on a PublishSubject, which reaches only subscribers already attached.
 */
package com.quaretia.empower.passenger.core.repository

import androidx.lifecycle.MutableLiveData
import com.quaretia.empower.shared.auth.AuthService
import com.quaretia.empower.shared.auth.TokenResponse
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import retrofit2.Call

class AuthRepository(
    private val authService: AuthService,
) {
    val tokenRefreshFailure = MutableLiveData<Boolean>()
    val passengerLockedOut = MutableLiveData<String>()
    val passengerLockedOutAcknowledged: PublishSubject<Boolean> = PublishSubject.create()

    fun getToken(
        codeOrRefresh: String,
        isRefresh: Boolean = false,
    ): Single<TokenResponse> = authService.getToken(
        hashMapOf<String, String>().also { e ->
            e["grant_type"] = if (isRefresh) "refresh_token" else "authorization_code"
            e["client_id"] = "YOUR_CLIENT_ID"
            e["redirect_uri"] = "exampleride://login.token"
            e["response_mode"] = "query"
            e["scope"] = "YOUR_CLIENT_ID offline_access"
            // isRefresh picks both grant_type and the key that holds the value: getToken(x, true)
            // sends grant_type refresh_token with refresh_token x, while the default sends
            // authorization_code with code x.
            e[if (!isRefresh) "code" else "refresh_token"] = codeOrRefresh
        },
    )

    fun getTokenSynchronous(
        codeOrRefresh: String,
        isRefresh: Boolean = false,
    ): Call<TokenResponse> = authService.getTokenSynchronous(
        hashMapOf<String, String>().also {
            it["grant_type"] = if (isRefresh) "refresh_token" else "authorization_code"
            it["client_id"] = "YOUR_CLIENT_ID"
            it["redirect_uri"] = "exampleride://login.token"
            it["response_mode"] = "query"
            it["scope"] = "YOUR_CLIENT_ID offline_access"
            it[if (!isRefresh) "code" else "refresh_token"] = codeOrRefresh
        },
    )

    fun onTokenRefreshFails() = tokenRefreshFailure.postValue(true)

    fun onPassengerLockedOut(message: String) {
        passengerLockedOut.postValue(message)
    }

    fun onPassengerLockedOutAcknowledged() {
        passengerLockedOutAcknowledged.onNext(true)
    }
}
