/*
 * Backs the on-trip screen. It copies the repository's passenger state and ride streams into
 * LiveData, cancels the ride, and opens the dialer or a messaging app with a masked driver number.
 * Remote config picks where that number comes from: the repository's backend lookup, or a Twilio
 * lookup of the driver's phone number read from the ride LiveData that init fills. Cancel and
 * contact calls set loading to true first, and every success, failure or no-number branch sets it
 * back to false.
 */
package com.quaretia.empower.passenger.feature.ride.ontrip

import android.app.Activity
import android.content.Intent
import android.net.Uri

import androidx.lifecycle.MutableLiveData

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.quaretia.empower.passenger.log
import com.quaretia.empower.passenger.core.base.PassengerViewModel
import com.quaretia.empower.passenger.core.model.PassengerState
import com.quaretia.empower.passenger.core.repository.CancelReason
import com.quaretia.empower.passenger.core.repository.PassengerRepository
import com.quaretia.empower.passenger.feature.contact.TwilioRepository
import com.quaretia.empower.shared.model.Ride
import com.quaretia.empower.shared.model.VehicleInfo

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class OnTripViewModel(
    private val passengerRepository: PassengerRepository,
    private val twilioRepository: TwilioRepository,
    private val firebaseRemoteConfig: FirebaseRemoteConfig
) : PassengerViewModel() {

    val ride = MutableLiveData<Ride>()
    val state = MutableLiveData<PassengerState>()
    val loading = MutableLiveData<Boolean>()
    val error = MutableLiveData<Boolean>()
    /**
     * Read straight from the repository on each access, so no value of its own is held here.
     */
    val rideSystemError get() = passengerRepository.rideSystemError
    val cancelError = MutableLiveData<Boolean>()

    init {
        passengerRepository.state
            .subscribe { state.postValue(it) }
            .safeSubscribe()
        passengerRepository.ride
            .subscribe {
                // Emissions whose data is null are dropped, so ride keeps the last non-null ride
                // instead of being cleared.
                it.data?.let { ride.postValue(it) }
            }
            .safeSubscribe()
    }

    fun onCancel() {
        loading.postValue(true)
        passengerRepository.cancelRide(CancelReason.OTHER)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                loading.postValue(false)
            }, {
                it.log()
                loading.postValue(false)
                // A failed cancel is reported through cancelError; error is set only by the
                // contact paths.
                cancelError.postValue(true)
            })
            .safeSubscribe()
    }

    fun onCall(activity: Activity) {
        // ACTION_DIAL with a tel URI opens the dialer with the number filled in but does not place
        // the call.
        contact(Intent.ACTION_DIAL, "tel", activity)
    }

    fun onTextMessage(activity: Activity) {
        contact(Intent.ACTION_VIEW, "sms", activity)
    }

    fun isVehicleXL(vehicleInfo: VehicleInfo) = passengerRepository.isVehicleXL(vehicleInfo)


    private fun contact(action: String, scheme: String, activity: Activity) {
        loading.postValue(true)
        val mode = firebaseRemoteConfig.getString("maskedPhoneNumberMode")
        val backendPassenger = firebaseRemoteConfig.getString("backendMaskedNumberPassengerId")
        // The backend lookup runs if the passenger id equals the configured id or if the mode is
        // exactly "backend"; any other mode string goes to the Twilio path.
        if (passengerRepository.getPassengerId() == backendPassenger || mode == "backend") {
            // backend masked mode
            passengerRepository
                .getMaskedPhoneNumber()
                .subscribe({
                    loading.postValue(false)
                    // Uri.fromParts puts the masked number in the scheme-specific part, giving for
                    // example tel:<number>, and encodes it as needed.
                    activity.startActivity(Intent(action, Uri.fromParts(scheme, it.driverMaskedNumber, null)))
                }, {
                    it.log()
                    error.postValue(true)
                    loading.postValue(false)
                })
                .safeSubscribe()
        } else {
            // client twilio masked mode
            if (ride.value?.driverInfo?.phoneNumber == null) loading.postValue(false)
            // With no ride or no driver phone number, the check above has already cleared loading,
            // and nothing else happens: no lookup and no error.
            ride.value?.let {
                it.driverInfo?.phoneNumber?.let {
                    twilioRepository.getMaskedPhoneNumber(it)
                        .subscribe({
                            loading.postValue(false)
                            activity.startActivity(Intent(action, Uri.fromParts(scheme, it, null)))
                        }, {
                            it.log()
                            error.postValue(true)
                            loading.postValue(false)
                        })
                        .safeSubscribe()
                }
            }
        }
    }
}
