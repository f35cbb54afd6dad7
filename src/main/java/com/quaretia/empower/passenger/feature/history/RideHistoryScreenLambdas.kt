/*
 * Holds ready-made composable lambdas for the ride history screen, each created once and reused by
 * whoever reads it. The first renders RideHistoryScreen with a RideHistoryUiState containing two
 * sample rides. One is a cancelled ride with no stops and zeroed per-ride amounts, and the other
 * is a completed ride with three stops. The second lambda is a row-scoped body that shows only the
 * retry string. The two lambdas are independent: neither reads the other, and no state is shared
 * between them.
 */
package com.quaretia.empower.passenger.feature.history

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.parseAsServerDate
import com.quaretia.empower.passenger.string
import com.quaretia.empower.shared.model.AdditionalCharge
import com.quaretia.empower.shared.model.AdditionalCharges
import com.quaretia.empower.shared.model.Fare
import com.quaretia.empower.shared.model.Location
import com.quaretia.empower.shared.model.Operation
import com.quaretia.empower.shared.model.Place
import com.quaretia.empower.shared.model.Rate
import com.quaretia.empower.shared.model.RideHistory

/**
 * As a singleton object, it builds its two vals on first access and then hands the same instances
 * to every caller. lambda_1 takes no parameters and has no receiver, while lambda_2 has a RowScope
 * receiver, so each can fill only a slot with a matching function type. Both fields are internal
 * and cannot be read outside this module.
 */
internal object `ComposableSingletons$RideHistoryScreenKt` {
    /**
     * Static lambda for:
     * FILE: RideHistoryScreen.kt
     */
    internal val lambda_1: @Composable () -> Unit =
        @Composable {
            // RideHistoryUiState receives only its history list, so any other constructor
            // parameters use their defaults. The list is built inline and not remembered, so each
            // recomposition creates both RideHistory objects again. List order is cancelled ride
            // first, completed second. Both rides share passengerId and the same four Operation
            // URIs. The first has stops set to null rather than an empty list, distance 0.0, and
            // tip, baseRate, tripRate, atLocationRate, atLocationDuration and waitingFeeDuration
            // all 0.0, yet finalFare is 1282 while fare.total is 0.0. The second matches the
            // details sample but sets waitingFeeDuration to 3807.0 explicitly.
            RideHistoryScreen(
                uiState =
                    RideHistoryUiState(
                        history =
                            listOf(
                                RideHistory(
                                    id = "8217f1b0-7924-4804-9674-c1aed7619a3d",
                                    passengerId = "c3e145de-c306-436b-bf7d-e979d530b61f",
                                    rideDetails =
                                        Operation(
                                            name = "get-ride-history-driver-info",
                                            uri =
                                                "https://api-staging.example/api/passenger/6340690b-9207-4e2a-b9cb-7b3668e7c438/driver/c3e145de-c306-436b-bf7d-e979d530b61f/info",
                                            method = "GET",
                                        ),
                                    deleteDriverFromFavorites =
                                        Operation(
                                            name = "delete-favorite-driver",
                                            uri =
                                                "https://api-staging.example/api/passenger/6340690b-9207-4e2a-b9cb-7b3668e7c438/favorite-drivers/c3e145de-c306-436b-bf7d-e979d530b61f",
                                            method = "DELETE",
                                        ),
                                    addDriverToFavorites =
                                        Operation(
                                            name = "add-favorite-driver",
                                            uri =
                                                "https://api-staging.example/api/passenger/6340690b-9207-4e2a-b9cb-7b3668e7c438/favorite-drivers/c3e145de-c306-436b-bf7d-e979d530b61f",
                                            method = "PUT",
                                        ),
                                    unblockDriver =
                                        Operation(
                                            name = "unblock-driver",
                                            uri =
                                                "https://api-staging.example/api/passenger/6340690b-9207-4e2a-b9cb-7b3668e7c438/blocked-drivers/c3e145de-c306-436b-bf7d-e979d530b61f",
                                            method = "DELETE",
                                        ),
                                    startLocation =
                                        Place(
                                            address = "100 Sample Ave #1A",
                                            location =
                                                Location(
                                                    latitude = 38.9401839,
                                                    longitude = -77.17659979999999,
                                                ),
                                        ),
                                    endLocation =
                                        Place(
                                            address = "2 Lincoln Memorial Cir NW, Washington, DC",
                                            location =
                                                Location(
                                                    latitude = 38.8892686,
                                                    longitude = -77.050176,
                                                ),
                                        ),
                                    stops = null,
                                    fare =
                                        Fare(
                                            baseFare = 2871.0,
                                            rate =
                                                Rate(
                                                    baseRate = 765.0,
                                                    minTripTotal = 400.0,
                                                    perMin = 29.0,
                                                    perMile = 84.0,
                                                    surgePrice = 0.0,
                                                ),
                                            total = 0.0,
                                        ),
                                    transactionId = null,
                                    distance = 0.0,
                                    startTime = parseAsServerDate("2024-10-04T22:30:57.6147911+00:00"),
                                    endTime = parseAsServerDate("2024-10-05T04:04:35.325+00:00"),
                                    status = "cancelled",
                                    tip = 0.0,
                                    baseRate = 0.0,
                                    atLocationDuration = 0.0,
                                    atLocationRate = 0.0,
                                    tripRate = 0.0,
                                    paymentMethodId = null,
                                    createdAt = parseAsServerDate("2024-10-05T02:46:50.7327282+00:00"),
                                    finalFare = 1282,
                                    isCanceledByDriver = false,
                                    pauseDuration = null,
                                    additionalCharges =
                                        AdditionalCharges(
                                            total = 0.0,
                                            items =
                                                emptyList<AdditionalCharge>(),
                                        ),
                                    companyInfoUrl = null,
                                    waitingFeeDuration = 0.0,
                                ),
                                RideHistory(
                                    id = "4da9f815-14de-4add-8095-490d20d42148",
                                    passengerId = "c3e145de-c306-436b-bf7d-e979d530b61f",
                                    rideDetails =
                                        Operation(
                                            name = "get-ride-history-driver-info",
                                            uri =
                                                "https://api-staging.example/api/passenger/6340690b-9207-4e2a-b9cb-7b3668e7c438/driver/c3e145de-c306-436b-bf7d-e979d530b61f/info",
                                            method = "GET",
                                        ),
                                    deleteDriverFromFavorites =
                                        Operation(
                                            name = "delete-favorite-driver",
                                            uri =
                                                "https://api-staging.example/api/passenger/6340690b-9207-4e2a-b9cb-7b3668e7c438/favorite-drivers/c3e145de-c306-436b-bf7d-e979d530b61f",
                                            method = "DELETE",
                                        ),
                                    addDriverToFavorites =
                                        Operation(
                                            name = "add-favorite-driver",
                                            uri =
                                                "https://api-staging.example/api/passenger/6340690b-9207-4e2a-b9cb-7b3668e7c438/favorite-drivers/c3e145de-c306-436b-bf7d-e979d530b61f",
                                            method = "PUT",
                                        ),
                                    unblockDriver =
                                        Operation(
                                            name = "unblock-driver",
                                            uri =
                                                "https://api-staging.example/api/passenger/6340690b-9207-4e2a-b9cb-7b3668e7c438/blocked-drivers/c3e145de-c306-436b-bf7d-e979d530b61f",
                                            method = "DELETE",
                                        ),
                                    startLocation =
                                        Place(
                                            address = "100 Sample Ave #1A",
                                            location =
                                                Location(
                                                    latitude = 38.9401839,
                                                    longitude = -77.17659979999999,
                                                ),
                                        ),
                                    endLocation =
                                        Place(
                                            address = "200 Test St NW, Springfield, ST 00001",
                                            location =
                                                Location(
                                                    latitude = 38.9128271,
                                                    longitude = -77.01825819999999,
                                                ),
                                        ),
                                    stops =
                                        listOf(
                                            Place(
                                                address = "100 Sample Ave #1A",
                                                location =
                                                    Location(
                                                        latitude = 38.9401839,
                                                        longitude = -77.17659979999999,
                                                    ),
                                            ),
                                            Place(
                                                address = "300 Demo Rd, Springfield, ST 00002",
                                                location =
                                                    Location(
                                                        latitude = 38.9191601,
                                                        longitude = -77.20317179999999,
                                                    ),
                                            ),
                                            Place(
                                                address = "200 Test St NW, Springfield, ST 00001",
                                                location =
                                                    Location(
                                                        latitude = 38.9128271,
                                                        longitude = -77.01825819999999,
                                                    ),
                                            ),
                                        ),
                                    fare =
                                        Fare(
                                            baseFare = 3173.0,
                                            rate =
                                                Rate(
                                                    baseRate = 765.0,
                                                    minTripTotal = 400.0,
                                                    perMin = 29.0,
                                                    perMile = 84.0,
                                                    surgePrice = 0.0,
                                                ),
                                            total = 0.0,
                                        ),
                                    transactionId = null,
                                    distance = 27887.0,
                                    startTime = parseAsServerDate("2024-10-04T16:50:18.8727499+00:00"),
                                    endTime = parseAsServerDate("2024-10-04T17:40:48.3925526+00:00"),
                                    status = "completed",
                                    tip = 0.0,
                                    baseRate = 91.0,
                                    atLocationDuration = 3697.0,
                                    atLocationRate = 19.0,
                                    tripRate = 634.0,
                                    paymentMethodId = null,
                                    createdAt = parseAsServerDate("2024-10-04T18:21:57.899564+00:00"),
                                    finalFare = 2427,
                                    isCanceledByDriver = false,
                                    pauseDuration = null,
                                    additionalCharges =
                                        AdditionalCharges(
                                            total = 0.0,
                                            items =
                                                emptyList<AdditionalCharge>(),
                                        ),
                                    companyInfoUrl = null,
                                    waitingFeeDuration = 3807.0,
                                ),
                            ),
                    ),
            )
        }

    /**
     * Static lambda for:
     * FILE: RideHistoryScreen.kt
     */
    internal val lambda_2: @Composable RowScope.() -> Unit =
        @Composable {
            // The RowScope receiver lets this fit a row-based content slot, though the body
            // ignores the receiver and emits a single Text. Its label is read through the string
            // helper from R.string.retry, so changing the wording means editing that string
            // resource and not this lambda.
            Text(string(R.string.retry))
        }
}
