/*
 * Signals a premium upgrade by emitting the booked ride's fare on premiumUpgrade about one second
 * later, when a request that did not ask for a premium car is served by a premium vehicle.
 */
package com.quaretia.empower.passenger.feature.ride.premiumupgrade

import android.os.Handler
import com.quaretia.empower.passenger.core.model.RideRequest
import com.quaretia.empower.shared.model.Fare
import com.quaretia.empower.shared.model.Ride
import io.reactivex.subjects.PublishSubject

class PremiumUpgradeCoordinator {

    private var processedRideRequest: RideRequest? = null
    val premiumUpgrade: PublishSubject<Fare> = PublishSubject.create()

    fun checkPremiumUpgrade(rideRequest: RideRequest?, bookedRide: Ride) {
        // A request equal to the last processed one is skipped, so each request is checked only
        // once.
        if (rideRequest != null && rideRequest != processedRideRequest) {
            processedRideRequest = rideRequest
            if (!rideRequest.premiumCar && bookedRide.driverInfo?.vehicleInfo?.premium == true) {
                Handler().postDelayed({
                    premiumUpgrade.onNext(bookedRide.fare)
                }, 1000)
            }
        }
    }

}
