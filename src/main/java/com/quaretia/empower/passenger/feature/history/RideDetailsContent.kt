/*
 * Places the ride details content in a scaffold whose top bar finishes the activity on back, and
 * routes the content's callbacks. Favourite, unblock and error dismissal go to the view model,
 * while the lost-item and fare actions start other activities.
 */
package com.quaretia.empower.passenger.feature.history

import androidx.activity.ComponentActivity
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.ui.components.PassengerTopBar
import com.quaretia.empower.passenger.core.ui.theme.PassengerTheme
import com.quaretia.empower.passenger.feature.lostitem.LostItemActivity
import com.quaretia.empower.passenger.feature.ride.fare.FareDetailsActivity
import com.quaretia.empower.passenger.feature.ride.fare.FareDetailsType
import com.quaretia.empower.passenger.string
import org.koin.androidx.compose.koinViewModel

/**
 * One ride's details as the activity shows them, with the view model's actions, the lost-item
 * report and the fare details of the total wired in.
 */
@Composable
fun RideDetailsContent(
    activity: ComponentActivity,
    uiState: RideDetailsUiState,
) {
    // The view model is scoped to the activity rather than to the composition, so each
    // recomposition gets back the same instance.
    val model = koinViewModel<RideDetailsViewModel>(viewModelStoreOwner = activity)
    // remember keeps these flags across recompositions but not across recreation of the activity.
    // Passing the MutableState objects down lets the content both read and set them, and both
    // start as false.
    val confirmUnblockDriverState = remember { mutableStateOf(false) }
    val confirmRemoveFavoriteDriverState = remember { mutableStateOf(false) }
    // The fare screen opens as a ride summary with the ride's rate card, and with no driver info
    // the driver name is null. RideDetailsScreenContent returns a function, which is applied here
    // to the scaffold's inner padding.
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
                onGoBack = activity::finish,
            )
        },
    ) { innerPadding ->
        RideDetailsScreenContent(
            uiState = uiState,
            onToggleFavoriteDriver = model::toggleFavoriteDriver,
            onUnblockDriver = model::unblockDriver,
            onReportLostItem = { rideId -> LostItemActivity.start(activity, rideId) },
            onShowFareInfo = { ride, driverInfo ->
                FareDetailsActivity.start(
                    activity,
                    FareDetailsType.RIDE_SUMMARY,
                    rate = ride.fare.rateCard,
                    driverName = driverInfo?.firstName,
                )
            },
            confirmUnblockDriverState = confirmUnblockDriverState,
            confirmRemoveFavoriteDriverState = confirmRemoveFavoriteDriverState,
            onDismissError = model::dismissError,
        )(innerPadding)
    }
}
