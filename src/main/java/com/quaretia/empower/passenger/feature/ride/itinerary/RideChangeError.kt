/*
 * Turns a failed Retrofit response into one of a fixed set of error objects, each holding string
 * resource ids for a title and a message to show the user. The companion's fromResponse checks for
 * success first, then the HTTP status. Only for 409 does it read the parsed API error code to pick
 * a more specific case. Every case keeps the default title except PaymentRequired, which replaces
 * both strings.
 */
package com.quaretia.empower.passenger.feature.ride.itinerary

import com.quaretia.empower.passenger.R
import com.quaretia.empower.shared.parseApiError
import retrofit2.Response
import java.net.HttpURLConnection

sealed class RideChangeError(
    val title: Int = R.string.unable_to_change_ride_title,
    val message: Int = R.string.unable_to_change_ride
) {

    companion object {

        /**
         * Map a [Response] error to a [RideChangeError] in a best-effort.
         */
        fun fromResponse(response: Response<*>): RideChangeError? {
            // A successful response gives null, so callers can read null as "no error to show".
            if (response.isSuccessful) {
                return null
            }

            when (response.code()) {
                HttpURLConnection.HTTP_PAYMENT_REQUIRED -> {
                    return PaymentRequired
                }

                // A 409 whose parsed error is null or carries an unknown code falls through to the
                // generic UnableToChangeRide.
                HttpURLConnection.HTTP_CONFLICT -> {
                    return when (response.parseApiError()?.error) {
                        "duplicateStops" -> DuplicateStops
                        "unacceptedAlertsThreshold" -> TooManyChangeRequests
                        "chainedRide" -> CantEditChainedRide
                        else -> UnableToChangeRide
                    }
                }

                else -> {
                    // Any other failing status, such as 400 or 500, gets the generic title and
                    // message.
                    return UnableToChangeRide
                }
            }
        }
    }


    data object PaymentRequired : RideChangeError(
        title = R.string.insufficient_funds,
        message = R.string.insufficient_funds_message
    )

    data object TooManyChangeRequests : RideChangeError(
        message = R.string.error_too_many_change_requests
    )

    data object DuplicateStops : RideChangeError(
        message = R.string.error_duplicate_stops
    )

    data object CantEditChainedRide : RideChangeError(
        message = R.string.error_cant_edit_chained_ride
    )

    data object UnableToChangeRide : RideChangeError()

}
