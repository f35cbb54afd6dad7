/*
 * Loads the passenger's ride preferences once, when the view model is created, exposes each field
 * as LiveData for the screen, and saves them back on submit. The init block posts cost, minutes,
 * the same-gender preference and, if one is stored, the gender. A stored gender also turns off
 * gender changes. selectGender maps a shown label back to its request value, and submit checks the
 * values, then reports loading and success through LiveData. Each subscription is passed to
 * safeSubscribe.
 */
package com.quaretia.empower.passenger.feature.gender

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerViewModel
import com.quaretia.empower.passenger.core.model.RidePreferences
import com.quaretia.empower.passenger.core.repository.PassengerRepository
import com.quaretia.empower.passenger.log
import com.quaretia.empower.passenger.string

class GenderFilterViewModel(
    private val passengerRepository: PassengerRepository,
    context: Context,
) : PassengerViewModel() {

    val submission = MutableLiveData<Boolean>()
    val loadingError = MutableLiveData<Boolean>()
    val genderValidationError = MutableLiveData<Boolean>()
    val genderChangeEnabled = MutableLiveData(true)
    val loading = MutableLiveData<Boolean>()

    private val preferences = MutableLiveData<RidePreferences>()
    val additionalMinutes = MutableLiveData<Int>()
    val additionalCost = MutableLiveData<Int>()
    val gender = MutableLiveData<String>()
    val preferSameGender = MutableLiveData<Boolean>()
    /**
     * Parallel to paramGenders: the label at index i belongs to the request value at index i, so
     * both arrays must keep the same order and length.
     */
    val displayGenders = arrayOf(
        string(context, R.string.male),
        string(context, R.string.female),
        string(context, R.string.notListed),
        string(context, R.string.preferNotToSay)
    )
    private val paramGenders = arrayOf("male", "female", "notListed", "preferNotToSay")

    init {
        val disposable = passengerRepository.getPreferences()
            .subscribe({ preferences ->
                additionalCost.postValue(preferences.additionalCostPercentage)
                additionalMinutes.postValue(preferences.additionalMinutes)
                preferSameGender.postValue(preferences.preferSameGender)
                if (preferences.gender != null) {
                    gender.postValue(preferences.gender)
                    // Once a gender is stored, the screen may no longer change it.
                    genderChangeEnabled.postValue(false)
                }
                this.preferences.postValue(preferences)

            }, { e ->
                loadingError.postValue(true)
                e.log()
            })
        safeSubscribe(disposable)
    }

    /**
     * displayGender must be one of the displayGenders labels, because the lookup depends on
     * finding its index.
     */
    fun selectGender(displayGender: String) {
        val genderParam = getGenderParam(displayGender)
        // Selecting the gender that is already chosen is skipped, so observers are not notified
        // again. setValue means this must run on the main thread.
        if (gender.value != genderParam) {
            gender.value = genderParam
        }
    }

    private fun getGenderParam(formattedGender: String?): String? {
        // Finds the label's index in displayGenders and reads the same index from paramGenders.
        // For example, the female label is at index 1, which gives "female".
        return paramGenders[listOf(*displayGenders).indexOf(formattedGender)]
    }

    fun getFormattedGender(paramGender: String): String {
        return displayGenders[listOf(*paramGenders).indexOf(paramGender)]
    }

    fun submit() {
        if (gender.value == null) {
            genderValidationError.postValue(true)
            return
        }
        // These values come only from the init load, so submit quietly does nothing until loading
        // has finished.
        if (additionalCost.value == null || additionalMinutes.value == null || preferSameGender.value == null) {
            return
        }
        loading.postValue(true)
        val ridePreferences = RidePreferences(
            gender.value,
            additionalCost.value!!, additionalMinutes.value!!, preferSameGender.value!!
        )
        val disposable = passengerRepository.setPreferences(ridePreferences)
            .subscribe({ response ->
                loading.postValue(false)
                // Success is taken from the HTTP response. The error branch below also reports
                // false.
                submission.postValue(response.isSuccessful)

            }, { e ->
                loading.postValue(false)
                submission.postValue(false)
                e.log()
            })
        safeSubscribe(disposable)
    }
}
