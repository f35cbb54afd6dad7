package com.quaretia.empower.passenger.feature.ride.itinerary

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.quaretia.empower.passenger.core.base.PassengerActivity
import com.quaretia.empower.shared.model.Place
import org.koin.androidx.viewmodel.ext.android.viewModel

class MultiStopItineraryActivity : PassengerActivity() {

    companion object {
        private const val EXTRA_STOPS = "EXTRA_STOPS"
        private const val EXTRA_EDIT_MODE = "EXTRA_EDIT_MODE"

        fun start(activity: Activity?, stops: List<Place> = emptyList(), editMode: Boolean = false) {
            val intent = Intent(activity, MultiStopItineraryActivity::class.java)
            // Sent as an array because onCreate reads it back with getParcelableArrayExtra.
            intent.putExtra(EXTRA_STOPS, stops.toTypedArray())
            intent.putExtra(EXTRA_EDIT_MODE, editMode)
            activity?.startActivity(intent)
        }
    }

    private val viewModel: MultiStopItineraryViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Entries that are not a Place are kept as null
        val initialStops = intent.getParcelableArrayExtra(EXTRA_STOPS)?.map { it as? Place } ?: emptyList()
        // A missing flag is treated as not in edit mode.
        val isEditMode = intent.getBooleanExtra(EXTRA_EDIT_MODE, false)
        // Initialized before setContent so the first collected uiState already reflects the passed
        // stops and mode.
        viewModel.initialize(initialStops, isEditMode)
        setContent {
            val uiState by viewModel.uiState.collectAsState()
            if (uiState.rideEnded) {
                // LaunchedEffect keyed on Unit runs once while this branch stays composed, so
                // later recompositions do not call finish() again.
                LaunchedEffect(Unit) { finish() }
            }
            if (uiState.submitted) {
                LaunchedEffect(Unit) { finish() }
            }
            // Back restores the initial itinerary before finishing, so edits that were not
            // submitted are dropped.
            MultiStopItineraryScreen(
                uiState = uiState,
                onBack = { viewModel.restoreInitialItinerary(); finish() },
                onQueryChanged = { query, isPickup -> viewModel.getPlaces(query, isPickup) },
                onRemoveRequest = { viewModel.removeStopAt(it) },
                onSwapStops = { from, to -> viewModel.swapStops(from, to) },
                onPlaceSelected = { index, place -> viewModel.setStopAt(index, place) },
                onDoneClick = { viewModel.submitItinerary() },
                onDismissError = { viewModel.dismissError() },
            )
        }
    }
}
