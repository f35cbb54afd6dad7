/*
 * Renders the passenger-side UI for a proposed ride change in Compose. The public overlay wraps
 * RideChangeStatusOverlayContent in the theme and forwards every callback and the optional sound
 * player unchanged, while previews build a sample summary for each status. The confirmation dialog
 * hosts RideChangeConfirmationContent inside a dialog surface. The waiting card shows a message
 * above a countdown bar, which keeps its own per-second count for the current changeId and calls
 * onTimeout once nothing remains.
 */
package com.quaretia.empower.passenger.feature.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialogDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.ui.components.PassengerDialog
import com.quaretia.empower.passenger.core.ui.components.PassengerPreview
import com.quaretia.empower.passenger.core.ui.theme.PassengerTheme
import com.quaretia.empower.passenger.core.util.SoundPoolPlayer
import com.quaretia.empower.passenger.string
import com.quaretia.empower.shared.model.Countdown
import com.quaretia.empower.shared.model.Location
import com.quaretia.empower.shared.model.Place
import com.quaretia.empower.shared.model.RideChangeStatus
import com.quaretia.empower.shared.model.RideChangeSummary

import kotlinx.coroutines.delay

/**
 * Shared preview body: centres the overlay in a full-size box, with loading off so the idle state
 * shows; firstEditableStopIndex = 1 points at the second of the two places built below.
 */
@Composable
fun RideChangeStatusOverlayPreview(status: RideChangeStatus, needsConsent: Boolean = true) {
    PassengerTheme {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            RideChangeStatusOverlay(
                rideChange = RideChangeSummary(
                    "changeId",
                    2100.0,
                    status,
                    needsConsent,
                    buildList {
                        add(Place("Lincoln Memorial", Location(0.0, 0.0)))
                        add(Place("1234 Main St", Location(0.0, 0.0)))
                    },
                    emptyList(),
                    5,
                    30,
                    emptyList(),
                ),
                firstEditableStopIndex = 1,
                loading = false,
            )
        }
    }
}

/**
 * Each preview fixes one status; only New is shown both with and without consent, while the rest
 * keep the default needsConsent = true.
 */
@PassengerPreview
@Composable
fun RideChangeStatusOverlayPreviewNewNeedsConsent() =
    RideChangeStatusOverlayPreview(RideChangeStatus.New, needsConsent = true)

@PassengerPreview
@Composable
fun RideChangeStatusOverlayPreviewNewNoConsent() =
    RideChangeStatusOverlayPreview(RideChangeStatus.New, needsConsent = false)

@PassengerPreview
@Composable
fun RideChangeStatusOverlayPreviewRiderAccepted() =
    RideChangeStatusOverlayPreview(RideChangeStatus.RiderAccepted)

@PassengerPreview
@Composable
fun RideChangeStatusOverlayPreviewRiderTimeout() =
    RideChangeStatusOverlayPreview(RideChangeStatus.RiderTimeout)

@PassengerPreview
@Composable
fun RideChangeStatusOverlayPreviewDriverAccepted() =
    RideChangeStatusOverlayPreview(RideChangeStatus.DriverAccepted)

@PassengerPreview
@Composable
fun RideChangeStatusOverlayPreviewDriverRejected() =
    RideChangeStatusOverlayPreview(RideChangeStatus.DriverRejected)

/**
 * Public entry point: applies PassengerTheme itself, so callers need not wrap it; every callback
 * defaults to a no-op and player to null, which is how the previews can omit them.
 */
@Composable
fun RideChangeStatusOverlay(
    rideChange: RideChangeSummary,
    firstEditableStopIndex: Int,
    loading: Boolean,
    player: SoundPoolPlayer? = null,
    onConfirm: () -> Unit = {},
    onDismiss: () -> Unit = {},
    onTimeout: () -> Unit = {},
    onStatusChange: (RideChangeStatus) -> Unit = {},
) = PassengerTheme {
    RideChangeStatusOverlayContent(
        rideChange = rideChange,
        firstEditableStopIndex = firstEditableStopIndex,
        loading = loading,
        onConfirm = onConfirm,
        onDismiss = onDismiss,
        onTimeout = onTimeout,
        onStatusChange = onStatusChange,
        player = player
    )
}

/**
 * The same onDismiss goes to the dialog and to the content, so dismissing the dialog and the
 * content's own dismiss path reach one callback; the modifier styles the Surface, not the dialog.
 */
@Composable
internal fun RideChangeConfirmationDialog(
    change: RideChangeSummary,
    firstEditableStopIndex: Int,
    loading: Boolean,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    onTimeout: () -> Unit,
    modifier: Modifier = Modifier,
) {
    PassengerDialog(
        onDismiss = onDismiss,
    ) {
        Surface(
            modifier = modifier,
            shape = PassengerTheme.shapes.small,
            color = AlertDialogDefaults.containerColor,
            tonalElevation = AlertDialogDefaults.TonalElevation,
        ) {
            RideChangeConfirmationContent(
                rideChange = change,
                firstEditableStopIndex = firstEditableStopIndex,
                loading = loading,
                onConfirm = onConfirm,
                onDismiss = onDismiss,
                onTimeout = onTimeout,
            )
        }
    }
}

@Composable
internal fun WaitingDriverConfirmationOverlay(
    change: RideChangeSummary,
    onTimeout: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Surface(
        modifier = modifier.padding(24.dp),
        shape = PassengerTheme.shapes.small,
        shadowElevation = 4.dp,
    ) {
        // The caller's modifier is reused here without the 24.dp padding that was added for the
        // Surface.
        Column(
            modifier = modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = string(R.string.ride_change_waiting_driver_confirmation),
                style = PassengerTheme.typography.bodyMedium,
                fontWeight = FontWeight.Medium,
                modifier = Modifier.padding(16.dp),
            )

            // The bar takes the whole summary because the countdown reads its timeout fields and
            // keys on its changeId.
            RideChangeCountdownProgressIndicator(
                rideChange = change,
                onTimeout = onTimeout,
                modifier = Modifier.padding(bottom = 20.dp),
            )
        }
    }
}

@Composable
internal fun RideChangeCountdownProgressIndicator(
    rideChange: RideChangeSummary,
    onTimeout: () -> Unit,
    modifier: Modifier
) {
    // Keyed on changeId, so a new change restarts the count from its own timeout values, while
    // recompositions for the same change keep the locally ticked value even if timeoutRemaining in
    // the summary differs.
    val countdown = remember(rideChange.changeId) {
        mutableStateOf(
            Countdown(
                rideChange.timeoutPeriod,
                rideChange.timeoutRemaining
            )
        )
    }
    // Ticks once per second and reports the timeout when nothing remains.
    LaunchedEffect(rideChange.changeId) {
        while (true) {
            // Checked before the delay, so a change arriving with remaining 0 times out at once;
            // with remaining 3 it ticks 3, 2, 1, 0 and calls onTimeout about three seconds later,
            // then the loop ends. A changed changeId cancels this effect and starts a new one.
            if (countdown.value.remaining <= 0) {
                onTimeout()
                break
            }
            delay(1000)
            countdown.value = countdown.value.copy(remaining = countdown.value.remaining - 1)
        }
    }
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(6.dp),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start
    ) {
        // The two weights add up to 100, so the primary segment takes remainingPercent of the
        // width: at 25 it fills a quarter and the grey segment the rest. Compose rejects a weight
        // that is not positive, hence the 0.01 floor, which leaves a sliver at 0 or 100.
        val remainingPercent = countdown.value.remainingPercent
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .weight(remainingPercent.coerceAtLeast(0.01f))
                .background(colorResource(R.color.colorPrimary))
        )
        // Grey track for the elapsed share, with the same positive floor on its weight.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .weight((100f - remainingPercent).coerceAtLeast(0.01f))
                .background(color = Color(0xffcccccc))
        )
    }
}
