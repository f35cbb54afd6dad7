/*
 * Renders the passenger's ride history screen, plus a design-time preview fed by one hand-built
 * sample ride. RideHistoryScreen is stateless: it reads a RideHistoryUiState and picks exactly one
 * body, which is a spinner, an error with retry, an empty message or a scrolling list. Each list
 * row is drawn by RideListItem, which derives a paid amount, a time range and a status line from
 * one RideHistory. Taps are reported only through the callbacks, so loading, retrying and
 * navigation belong to the caller.
 */
package com.quaretia.empower.passenger.feature.history

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp

import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.ui.components.PassengerPreview
import com.quaretia.empower.passenger.core.ui.components.PassengerTopBar
import com.quaretia.empower.passenger.core.ui.components.throttleClick
import com.quaretia.empower.passenger.core.ui.components.throttledClickable
import com.quaretia.empower.passenger.core.ui.theme.PassengerTheme
import com.quaretia.empower.passenger.core.ui.theme.alertGreen
import com.quaretia.empower.passenger.core.ui.theme.alertRed
import com.quaretia.empower.passenger.format
import com.quaretia.empower.passenger.string
import com.quaretia.empower.shared.asCurrency
import com.quaretia.empower.shared.meterToMileShortFormat
import com.quaretia.empower.shared.model.Fare
import com.quaretia.empower.shared.model.Location
import com.quaretia.empower.shared.model.Place
import com.quaretia.empower.shared.model.RideCost
import com.quaretia.empower.shared.model.RideHistory
import java.util.Date
import kotlin.math.max

/**
 * Shows the list branch in the theme with loading off and the sample ride, so no view model or
 * network is needed to render it.
 */
@Composable
@PassengerPreview
fun RideHistoryScreenPreview() {
    PassengerTheme {
        RideHistoryScreen(
            RideHistoryUiState(
                loading = false,
                rides = retrieveRideHistories(),
            ),
        )
    }
}

/**
 * One finished ride for the preview: 17.3 km in 50 minutes, 24.27 paid.
 */
private fun retrieveRideHistories(): List<RideHistory> {
    val start = Date(1728066657000)
    // 50 * 60 * 1000 = 3,000,000 ms after start, which agrees with etaDestinationSeconds = 3000
    // below, so the ETA and actual times line up in the preview.
    val end = Date(start.time + 50 * 60 * 1000)
    return listOf(
        RideHistory(
            rideId = "4da9f815-14de-4add-8095-490d20d42148",
            stops = listOf(
                Place("100 Sample Ave #1A", Location(38.9401839, -77.1765998)),
                Place("2 Lincoln Memorial Cir NW, Washington, DC", Location(38.8892686, -77.050176)),
            ),
            startTime = start,
            endTime = end,
            etaPickup = start,
            etaDestination = end,
            etaDestinationSeconds = 3000,
            actualDistance = 17300.0,
            riderPaidTotal = 2427.0,
            lostItemReportedAt = null,
            lastModified = null,
            nextStop = null,
            cancelledBy = null,
            fare = Fare(),
            isRideCancelled = false,
            isRideRefunded = false,
            isPassengerPickedUp = true,
            isCancelledPrePickup = false,
            cost = RideCost(2427.0, 2427.0, 0.0, 0.0, 0.0, null, 0.0, null, 2427.0, 0.0, null, false, false),
            driverInfoOperation = null,
            addFavoriteDriverOperation = null,
            deleteFavoriteDriverOperation = null,
            unblockDriverOperation = null,
        ),
    )
}

/**
 * Every callback defaults to a no-op, so the preview and tests can pass only a state. Each
 * callback fires once per accepted tap and passes the tapped RideHistory where one applies.
 */
@Composable
fun RideHistoryScreen(
    uiState: RideHistoryUiState,
    onGoBack: () -> Unit = {},
    onShowDetails: (RideHistory) -> Unit = {},
    onRetryLoading: () -> Unit = {},
) {
    // The Scaffold's inner padding is applied to the Box so the body starts below the top bar
    // instead of under it.
    Scaffold(
        topBar = {
            PassengerTopBar(
                string(R.string.ride_history),
                colors =
                    TopAppBarDefaults.centerAlignedTopAppBarColors(
                        containerColor = PassengerTheme.colorScheme.primaryContainer,
                        titleContentColor = PassengerTheme.colorScheme.onPrimary,
                        navigationIconContentColor = PassengerTheme.colorScheme.onPrimary,
                    ),
                onGoBack = onGoBack,
            )
        },
    ) { innerPadding ->
        Box(
            modifier =
                Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
            contentAlignment = Alignment.TopStart,
        ) {
            // Branch order sets priority. Loading beats error, and error beats an empty list, so
            // an empty list that is still loading shows the spinner, not the empty message.
            when {
                uiState.loading -> {
                    CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                }

                uiState.error -> {
                    Column(
                        modifier = Modifier.align(Alignment.Center),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(text = string(R.string.error_loading_ride_history))
                        // The retry lambda goes through throttleClick rather than straight to
                        // onRetryLoading, the same wrapper style the list rows use through
                        // throttledClickable.
                        TextButton(throttleClick { onRetryLoading() }) {
                            Text("Retry")
                        }
                    }
                }

                uiState.rides.isEmpty() -> {
                    Text(
                        text = string(R.string.your_ride_history_is_empty),
                        style = PassengerTheme.typography.bodyMedium,
                        modifier = Modifier.align(Alignment.Center),
                    )
                }

                else -> {
                    LazyColumn(modifier = Modifier.fillMaxSize()) {
                        // No key is given, so items are tracked by position. Inserting a ride at
                        // the top shifts the identity of every row below it.
                        items(uiState.rides) { history ->
                            RideListItem(
                                history,
                                modifier =
                                    Modifier
                                        .fillMaxWidth()
                                        .padding(PassengerTheme.dimens.baseMargin)
                                        .throttledClickable { onShowDetails(history) },
                            )
                            // A hairline divider follows every ride, including the last one, inset
                            // by the same base margin as the rows.
                            HorizontalDivider(
                                modifier = Modifier.padding(horizontal = PassengerTheme.dimens.baseMargin),
                                thickness = Dp.Hairline,
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun RideListItem(
    history: RideHistory,
    modifier: Modifier = Modifier,
) {
    // A missing paid total counts as 0.0. The raw value is kept because the cancellation check
    // below compares it directly, while only the displayed amount is clamped.
    val total = history.riderPaidTotal ?: 0.0
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The weight makes this column take all the width the caret icon does not use, which keeps
        // the caret pinned to the row's end.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier.weight(1f),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                // The date always comes from startTime, even for rows whose time range is taken
                // from the ETAs.
                Text(
                    text = history.startTime.format("MMM dd, yyyy"),
                    fontWeight = FontWeight.Bold,
                )
                // Negative totals show as zero. For example, a total of -5.0 displays 0.0 as
                // currency, and if the ride was cancelled it still falls to the ride cancelled
                // label, because -5.0 > 0 is false.
                Text(
                    text = max(total, 0.0).asCurrency(),
                    fontWeight = FontWeight.Bold,
                    color = Color(0xFF6363A8),
                )
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                // Rides cancelled before pickup show their actual times instead of the ETAs
                val (start, end) =
                    if (history.isCancelledPrePickup) {
                        history.startTime to history.endTime
                    } else {
                        history.etaPickup to history.etaDestination
                    }
                Text(
                    text = start.format("h:mm a") + " - " + end.format("h:mm a"),
                    style = PassengerTheme.typography.bodyMedium,
                )
                val colorScheme = PassengerTheme.colorScheme
                // Refunded rides show the refunded label in green whether or not they were
                // cancelled, because both the cancelled branch and the outer branch check
                // isRideRefunded first. A cancelled, unrefunded ride with total 5.0 shows the
                // cancellation fee in red, and with total 0.0 it shows ride cancelled. Only rides
                // that were neither cancelled nor refunded reach the trip summary.
                val (text, color) =
                    when {
                        history.isRideCancelled ->
                            when {
                                history.isRideRefunded -> string(R.string.refunded) to colorScheme.alertGreen
                                total > 0 -> string(R.string.cancellation_fee) to colorScheme.alertRed
                                else -> string(R.string.ride_cancelled) to colorScheme.alertRed
                            }

                        // This is reached only for rides that were not cancelled, so it mirrors
                        // the refunded outcome of the cancelled branch.
                        history.isRideRefunded -> string(R.string.refunded) to colorScheme.alertGreen
                        else -> "${history.etaDestinationMinutes} min  - ${history.actualDistance.meterToMileShortFormat()}" to Color.Unspecified
                    }

                // Color.Unspecified on the trip summary lets the text keep the style's default
                // color, while the status labels use the alert colors.
                Text(
                    text = text,
                    color = color,
                    style = PassengerTheme.typography.bodyMedium,
                )
            }
        }
        Icon(
            painter = painterResource(R.drawable.ic_caret),
            contentDescription = "",
            modifier = Modifier.padding(start = PassengerTheme.dimens.smallMargin),
        )
    }
}
