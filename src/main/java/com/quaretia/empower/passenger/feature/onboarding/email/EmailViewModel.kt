/*
 * Validates an email and submits it through PassengerRepository, reporting each outcome on its own
 * LiveData: validationError for a bad format, loading around the request, success, errorMessage
 * for a server message and error for every other failure. It also passes the onboarding-step
 * queries and the skip straight through to the repository.
 */
package com.quaretia.empower.passenger.feature.onboarding.email

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.toLiveData
import com.quaretia.empower.passenger.core.base.PassengerViewModel
import com.quaretia.empower.passenger.core.repository.PassengerRepository
import com.quaretia.empower.passenger.feature.onboarding.OnboardingStep
import com.quaretia.empower.passenger.log
import com.quaretia.empower.shared.isEmailValid
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Response

class EmailViewModel constructor(private val passengerRepository: PassengerRepository) : PassengerViewModel() {

    val success: MutableLiveData<Boolean> = MutableLiveData()

    val loading: MutableLiveData<Boolean> = MutableLiveData()

    val error: MutableLiveData<Boolean> = MutableLiveData()

    val errorMessage: MutableLiveData<String> = MutableLiveData()

    val validationError: MutableLiveData<Boolean> = MutableLiveData()

    fun onSubmit(email: String) {
        // The trimmed text is what gets validated and what is submitted.
        val isEmailValid = email.trim().isEmailValid()
        if (!isEmailValid) {
            // A rejected address sends no request and leaves loading untouched.
            validationError.postValue(true)
            return
        }
        loading.postValue(true)
        passengerRepository.submitEmail(email.trim()).subscribe({ response: Response<*> ->
            loading.postValue(false)
            if (response.isSuccessful) {
                success.postValue(true)
            }
            else {
                // For a 422 whose body is {"error":"Taken"}, "Taken" goes to errorMessage; a blank
                // or unparseable message falls back to the generic error.
                if (response.code() == 422) {
                    getServerErrorMessage(response.errorBody())
                        .let {
                            if (it.isNotBlank()) {
                                errorMessage.postValue(it)
                            }
                            else {
                                error.postValue(true)
                            }
                        }
                }
                else {
                    error.postValue(true)
                }
            }
        }, {
            // This branch handles a thrown error, as opposed to a non-2xx response, and it also
            // clears loading.
            it.log()
            error.postValue(true)
            loading.postValue(false)
        }).safeSubscribe()
    }

    fun getEmail(): LiveData<String> {
        return passengerRepository
            .getEmail()
            .toFlowable()
            .toLiveData()
    }

    fun skipOnboardingStep() {
        passengerRepository.skipEmailStep()
    }

    fun getOnboardingSteps(): List<OnboardingStep> {
        return passengerRepository
            .getRemainingOnboardingSteps()
    }

    private fun getServerErrorMessage(errorBody: ResponseBody?): String {
        return try {
            // A body that is not JSON, or that has no "error" string, throws JSONException and
            // yields "".
            JSONObject(errorBody?.string()).getString("error")
        }
        catch (e: JSONException) {
            ""
        }
    }

}
