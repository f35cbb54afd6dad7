/*
 * Holds ready-made composable lambdas for the ride details screen so that each is created once and
 * then reused. The first builds a complete sample ride, made of one RideHistory plus the driver's
 * RideHistoryDriverInfo. It wraps both in a RideDetailsUiState and hands that to RideDetailsScreen
 * with an empty help-center handler. The other two are small slot bodies: a row-scoped label
 * showing the unblock-driver string, and a one-argument icon slot that ignores its String and
 * draws the help button at 24dp with 8dp start padding, tinted with the theme's primary color and
 * given no content description. The lambdas share no state and need no call order.
 */
package com.quaretia.empower.passenger.feature.history

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.ui.theme.PassengerTheme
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
import com.quaretia.empower.shared.model.RideHistoryDriverInfo
import com.quaretia.empower.shared.model.RideHistoryImage

/**
 * Because this is an object, its three vals are initialized once, on first access, and every
 * reader then gets the same lambda instance. A stable instance lets Compose see an unchanged
 * argument between recompositions rather than a new function each time. The fields are internal,
 * so only code in this module can read them. Each field's type matches the slot it fills: no
 * parameters for lambda_1, a RowScope receiver for lambda_2 and one String parameter for lambda_3.
 * Changing a field's type therefore means changing the slot it is passed to.
 */
internal object `ComposableSingletons$RideDetailsScreenKt` {
    /**
     * Static lambda for:
     * FILE: RideDetailsScreen.kt
     */
    internal val lambda_1: @Composable () -> Unit =
        @Composable {
            // The sample state is built directly in the lambda body and not inside remember, so
            // each recomposition creates a new RideDetailsUiState and parses the three timestamps
            // again. The stops list begins and ends with the same addresses and coordinates as
            // startLocation and endLocation, with one intermediate place between them. The add and
            // delete favorite operations share one URI and differ only in method, PUT versus
            // DELETE. Fare.total and additionalCharges.total are 0.0 with no items, while
            // finalFare is 2427. waitingFeeDuration is not passed, so its constructor default
            // applies. The driver is marked favorite and not blocked.
            val state =
                RideDetailsUiState(
                    history =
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
                                    items = emptyList<AdditionalCharge>(),
                                ),
                            companyInfoUrl = null,
                        ),
                    info =
                        RideHistoryDriverInfo(
                            name = "Test Driver",
                            image =
                                RideHistoryImage(
                                    url =
                                        "https://files.example/public/c3e145de-c306-436b-bf7d-e979d530b61f/237fa206-b256-40e8-a5d8-df1afa39734a.jpe",
                                ),
                            isFavorite = true,
                            isBlocked = false,
                        ),
                )

            // The help-center callback is an empty lambda held by remember, so the same instance
            // is passed on every recomposition instead of a fresh one that would count as a
            // changed argument. Only state and onHelpCenterClick are passed, so any other
            // parameters of RideDetailsScreen take their declared defaults.
            RideDetailsScreen(
                state = state,
                onHelpCenterClick = remember { {} },
            )
        }

    /**
     * Static lambda for:
     * FILE: RideDetailsScreen.kt
     */
    internal val lambda_2: @Composable RowScope.() -> Unit =
        @Composable {
            // The RowScope receiver lets this body be given as the content of a row-based slot,
            // but the body does not use the receiver and emits a single Text. The label is looked
            // up through the string helper with R.string.unblock_driver, so its wording comes from
            // the string resources and not from this code.
            Text(string(R.string.unblock_driver))
        }

    /**
     * Static lambda for:
     * FILE: RideDetailsScreen.kt
     */
    internal val lambda_3: @Composable (String) -> Unit =
        @Composable { _ ->
            Icon(
                modifier =
                    Modifier
                        .padding(start = 8.dp)
                        .size(24.dp),
                painter = painterResource(R.drawable.ic_help_button),
                contentDescription = null,
                tint = PassengerTheme.colorScheme.primary,
            )
        }
}
