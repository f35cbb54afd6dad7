/*
 * Holds the zip screen's state and calls PassengerRepository for submission, skipping, the stored
 * zip and the remaining onboarding steps. Each outcome is reported as true on its own
 * MutableLiveData through postValue, so the Rx callbacks can run on any thread.
 */
package com.quaretia.empower.passenger.feature.onboarding.zip

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.toLiveData
import com.quaretia.empower.passenger.core.base.PassengerViewModel
import com.quaretia.empower.passenger.core.repository.PassengerRepository
import com.quaretia.empower.passenger.feature.onboarding.OnboardingStep
import com.quaretia.empower.passenger.log
import com.quaretia.empower.shared.isZipcodeValid

class ZipViewModel(private val passengerRepository: PassengerRepository) : PassengerViewModel() {

    val success = MutableLiveData<Boolean>()
    val loading = MutableLiveData<Boolean>()
    val error = MutableLiveData<Boolean>()
    val validationError = MutableLiveData<Boolean>()

    fun onSubmit(zip: String) {
        // An invalid zip raises validationError and returns before loading or any request starts.
        if (!zip.isZipcodeValid) {
            validationError.postValue(true)
            return
        }

        loading.postValue(true)
        // A completed response clears loading, then reports success or error according to
        // isSuccessful; a thrown error is logged and reports error before clearing loading.
        passengerRepository.submitZip(zip)
            .subscribe({ response ->
                loading.postValue(false)
                if (response.isSuccessful) {
                    success.postValue(true)
                } else {
                    error.postValue(true)
                }
            }) { throwable ->
                throwable.log()
                error.postValue(true)
                loading.postValue(false)
            }.safeSubscribe()
    }

    /**
     * Each call builds a new LiveData from the repository's zip source.
     */
    fun getZip(): LiveData<String> = passengerRepository.getZip()
        .toFlowable()
        .toLiveData()

    fun getOnboardingSteps(): List<OnboardingStep> = passengerRepository.getRemainingOnboardingSteps()

    fun skipZip() {
        passengerRepository.skipZip()
    }
}
