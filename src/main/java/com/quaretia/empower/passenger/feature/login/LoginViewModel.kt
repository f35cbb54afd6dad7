/*
 * Exchanges a login authorization code for a token, saves the token response and signals the
 * outcome on tokenRetrieved as true or false. It also keeps a download-confirmation flag under one
 * key in a private preferences file.
 */
package com.quaretia.empower.passenger.feature.login

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.quaretia.empower.passenger.core.base.PassengerViewModel
import com.quaretia.empower.passenger.core.repository.AuthPreferences
import com.quaretia.empower.passenger.core.repository.AuthRepository
import com.quaretia.empower.shared.applySchedulers

class LoginViewModel(
    private val authRepository: AuthRepository,
    private val authPreferences : AuthPreferences
) :
    PassengerViewModel() {
    val tokenRetrieved = MutableLiveData<Boolean>()

    fun onAuthCodeReady(code: String) {
        safeSubscribe(authRepository.getToken(code).applySchedulers().subscribe({response ->
            authPreferences.saveTokenResponse(response)
            // postValue is used because it can deliver the result from whatever thread the
            // subscription callback runs on.
            tokenRetrieved.postValue(true)
        }, {error -> tokenRetrieved.postValue(false)}))
    }

    val EMPOWER_CONFIRM_PREF = "EmpowerConfirmPrefs"

    fun isDownloadConfirmed(context: Context) : Boolean {
        val pres = context.getSharedPreferences(EMPOWER_CONFIRM_PREF, Context.MODE_PRIVATE)
        // Returns false until setDownloadConfirmed has stored a value.
        return pres.getBoolean("DOWNLOAD_CONFIRMED", false)
    }

    fun setDownloadConfirmed(context: Context, confirmed: Boolean) {
        val pres = context.getSharedPreferences(EMPOWER_CONFIRM_PREF, Context.MODE_PRIVATE)
        val editor = pres.edit()
        editor.putBoolean("DOWNLOAD_CONFIRMED", confirmed)
        editor.apply()
    }
}
