package com.quaretia.empower.passenger.feature.history

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import org.koin.androidx.compose.koinViewModel

/**
 * The history screen as the activity shows it: back closes it, Retry loads again, and a row opens
 * that ride's details.
 */
@Composable
fun RideHistoryContent(
    activity: ComponentActivity,
    uiState: RideHistoryUiState,
) {
    val model = koinViewModel<RideHistoryViewModel>(viewModelStoreOwner = activity)
    RideHistoryScreen(
        uiState = uiState,
        onGoBack = activity::finish,
        onShowDetails = { ride -> RideDetailsActivity.start(activity, ride.rideId) },
        onRetryLoading = model::loadRides,
    )
}
