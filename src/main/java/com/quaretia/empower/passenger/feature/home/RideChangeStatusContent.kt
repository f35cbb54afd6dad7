/*
 * Turns a ride change's status into what the passenger sees: a confirmation dialog for a new
 * change, a waiting overlay once the rider accepts, or an alert with a matching sound for each
 * outcome. Both buttons of every alert hand the same status back through onStatusChange, leaving
 * the caller to clear it. AcceptedNoConsent is handed back without any UI, while RiderRejected and
 * Unknown report nothing.
 */
package com.quaretia.empower.passenger.feature.home

import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.ui.components.PassengerAlertDialog
import com.quaretia.empower.passenger.core.util.SoundPoolPlayer
import com.quaretia.empower.passenger.string
import com.quaretia.empower.shared.model.RideChangeStatus
import com.quaretia.empower.shared.model.RideChangeSummary

/**
 * Renders the overlay for the current ride change status. Callbacks are passed through, and only
 * the status is read from the state.
 */
@Composable
internal fun RideChangeStatusOverlayContent(
    rideChange: RideChangeSummary,
    firstEditableStopIndex: Int,
    loading: Boolean,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    onTimeout: () -> Unit,
    onStatusChange: (RideChangeStatus) -> Unit,
    player: SoundPoolPlayer?,
) {
    val status = rideChange.status
    when (status) {
        RideChangeStatus.New -> {
            RideChangeConfirmationDialog(
                change = rideChange,
                firstEditableStopIndex = firstEditableStopIndex,
                loading = loading,
                onConfirm = onConfirm,
                onDismiss = onDismiss,
                onTimeout = onTimeout,
            )
        }
        // The empty onTimeout keeps the overlay up until the status changes.
        RideChangeStatus.RiderAccepted -> {
            // Waiting for driver confirmation — no dismiss
            WaitingDriverConfirmationOverlay(
                change = rideChange,
                onTimeout = {},
            )
        }
        // Both rider timeouts share one alert, but the captured status is the exact one, so the
        // caller can still tell them apart.
        RideChangeStatus.RiderTimeout,
        RideChangeStatus.RiderServerTimeout,
        -> {
            // Dismiss and confirm send the same status, so the caller sees no difference between
            // the two buttons.
            PassengerAlertDialog(
                title = string(R.string.ride_change_timeout_title),
                text = string(R.string.ride_change_timeout_message),
                onDismiss = { onStatusChange(status) },
                onConfirm = { onStatusChange(status) },
            )
            // Keyed on Unit, the effect runs once when this branch enters composition, so
            // recomposition does not replay the sound; a null player plays nothing.
            LaunchedEffect(Unit) {
                player?.playDriverDeclined()
            }
        }
        RideChangeStatus.RiderRejected -> {}
        RideChangeStatus.AcceptedNoConsent -> {
            // Silently acknowledge
            LaunchedEffect(Unit) {
                onStatusChange(status)
            }
        }
        RideChangeStatus.DriverAccepted -> {
            PassengerAlertDialog(
                title = string(R.string.ride_change_driver_accepted_title),
                text = string(R.string.ride_change_driver_accepted_message),
                onDismiss = { onStatusChange(status) },
                onConfirm = { onStatusChange(status) },
            )
            LaunchedEffect(Unit) {
                player?.playDriverAccepted()
            }
        }
        // Driver rejection and both driver timeouts share one alert and text, so the passenger
        // cannot tell them apart from the dialog.
        RideChangeStatus.DriverRejected,
        RideChangeStatus.DriverTimeout,
        RideChangeStatus.DriverServerTimeout,
        -> {
            PassengerAlertDialog(
                title = string(R.string.ride_change_driver_rejected_title),
                text = string(R.string.ride_change_driver_rejected_message),
                onDismiss = { onStatusChange(status) },
                onConfirm = { onStatusChange(status) },
            )
            LaunchedEffect(Unit) {
                player?.playDriverDeclined()
            }
        }
        // This branch only logs; onStatusChange is not called, so the status is not acknowledged
        // here.
        RideChangeStatus.Unknown -> {
            Log.w("RideChangeStatusOverlay", "Unknown status: $status")
        }
    }
}
