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
 * invoke() reads the state.
 */
internal class RideChangeStatusContent(
    private val rideChange: RideChangeSummary,
    private val firstEditableStopIndex: Int,
    private val loading: Boolean,
    private val onConfirmRideChange: () -> Unit,
    private val onCancelPendingRideChange: () -> Unit,
    private val onTimeout: () -> Unit,
    private val onAcknowledgeCompletionStatus: (RideChangeStatus) -> Unit,
    private val soundPlayer: SoundPoolPlayer?,
) {
    @Composable
    operator fun invoke() {
        val status = rideChange.status
        when (status) {
            RideChangeStatus.New -> {
                RideChangeConfirmationDialog(
                    rideChange = rideChange,
                    firstEditableStopIndex = firstEditableStopIndex,
                    loading = loading,
                    onConfirmRideChange = onConfirmRideChange,
                    onCancelPendingRideChange = onCancelPendingRideChange,
                    onTimeout = onTimeout,
                )
            }
            // The empty onDismiss keeps the overlay up until the status changes.
            RideChangeStatus.RiderAccepted -> {
                // Waiting for driver confirmation — no dismiss
                WaitingDriverConfirmationOverlay(
                    rideChange = rideChange,
                    onDismiss = {},
                )
            }
            RideChangeStatus.RiderTimeout,
            RideChangeStatus.RiderServerTimeout,
            -> {
                // Dismissing and confirming both acknowledge the status captured when this branch
                // was composed.
                PassengerAlertDialog(
                    title = string(R.string.ride_change_timeout_title),
                    message = string(R.string.ride_change_timeout_message),
                    onDismissRequest = { onAcknowledgeCompletionStatus(status) },
                    onConfirm = { onAcknowledgeCompletionStatus(status) },
                )
                // Keyed on Unit, so the sound plays once while this branch stays composed, not
                // again on each recomposition. Switching between the two timeout statuses keeps
                // the same call site and does not replay it.
                LaunchedEffect(Unit) {
                    soundPlayer?.playDriverDeclined()
                }
            }
            // Shows nothing and never acknowledges, so this status stays until changed elsewhere.
            RideChangeStatus.RiderRejected -> {}
            RideChangeStatus.AcceptedNoConsent -> {
                // Silently acknowledge
                LaunchedEffect(Unit) {
                    // Acknowledging from an effect rather than directly in composition runs the
                    // callback once instead of on every recomposition.
                    onAcknowledgeCompletionStatus(status)
                }
            }
            RideChangeStatus.DriverAccepted -> {
                PassengerAlertDialog(
                    title = string(R.string.ride_change_driver_accepted_title),
                    message = string(R.string.ride_change_driver_accepted_message),
                    onDismissRequest = { onAcknowledgeCompletionStatus(status) },
                    onConfirm = { onAcknowledgeCompletionStatus(status) },
                )
                LaunchedEffect(Unit) {
                    soundPlayer?.playDriverAccepted()
                }
            }
            RideChangeStatus.DriverRejected,
            RideChangeStatus.DriverTimeout,
            RideChangeStatus.DriverServerTimeout,
            -> {
                PassengerAlertDialog(
                    title = string(R.string.ride_change_driver_rejected_title),
                    message = string(R.string.ride_change_driver_rejected_message),
                    onDismissRequest = { onAcknowledgeCompletionStatus(status) },
                    onConfirm = { onAcknowledgeCompletionStatus(status) },
                )
                LaunchedEffect(Unit) {
                    soundPlayer?.playDriverDeclined()
                }
            }
            RideChangeStatus.Unknown -> {
                // Logs only, with no dialog or acknowledgement.
                Log.w("RideChangeStatusOverlay", "Unknown status: $status")
            }
        }
    }
}
