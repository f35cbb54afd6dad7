/*
 * Hosts the screen where a passenger builds or edits an ordered list of ride stops. The activity
 * reads the starting stops and an edit flag from its intent, hands them to the view model, and
 * redraws MultiStopItineraryScreen from the view model's uiState flow. It closes itself once that
 * state reports the ride ended or the itinerary submitted. Apart from remembering which stop is
 * being searched, the screen holds no state of its own: every edit, search, submit and error
 * dismissal goes back to the view model through callbacks, and the new state flows down again.
 * Choosing a stop opens a bottom sheet whose picked place is written back to that stop's index.
 */
package com.quaretia.empower.passenger.feature.ride.itinerary

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.exclude
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidViewBinding
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerActivity
import com.quaretia.empower.passenger.core.model.PlaceSelection
import com.quaretia.empower.passenger.core.ui.components.PassengerAlertDialog
import com.quaretia.empower.passenger.core.ui.components.throttleClick
import com.quaretia.empower.passenger.core.ui.theme.PassengerTheme
import com.quaretia.empower.passenger.databinding.MapFragmentContainerBinding
import com.quaretia.empower.passenger.string
import com.quaretia.empower.shared.capitalized
import com.quaretia.empower.shared.model.Place
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class MultiStopItineraryActivity : PassengerActivity() {

    /**
     * The extra keys are private, so start is the only way to build a matching intent for this
     * activity.
     */
    companion object {
        private const val EXTRA_STOPS = "EXTRA_STOPS"
        private const val EXTRA_EDIT_MODE = "EXTRA_EDIT_MODE"

        /**
         * A null activity makes the elvis return exit before any intent is built, so nothing
         * starts. The stops travel as a Parcelable array, so each Place must be Parcelable. An
         * empty list still puts an empty array, which onCreate reads back as an empty list.
         */
        fun start(activity: Activity?, stops: List<Place> = emptyList(), editMode: Boolean = false) {
            val intent = Intent(activity ?: return, MultiStopItineraryActivity::class.java)
            intent.putExtra(EXTRA_STOPS, stops.toTypedArray())
            intent.putExtra(EXTRA_EDIT_MODE, editMode)
            activity.startActivity(intent)
        }
    }

    /**
     * Supplied lazily by Koin's viewModel delegate, so it is the activity-scoped instance that
     * survives configuration changes.
     */
    private val viewModel: MultiStopItineraryViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Entries that are not a Place are kept as null
        val initialStops = intent.getParcelableArrayExtra(EXTRA_STOPS)?.map { it as? Place } ?: emptyList()
        // Defaults to false when the extra is absent.
        val isEditMode = intent.getBooleanExtra(EXTRA_EDIT_MODE, false)
        // This runs on every onCreate, so it also runs again when the activity is recreated with
        // the same intent.
        viewModel.initialize(initialStops, isEditMode)
        setContent {
            val uiState by viewModel.uiState.collectAsState()
            // LaunchedEffect keyed on Unit runs once while the flag stays true, so finish is not
            // called again on every recomposition.
            if (uiState.rideEnded) {
                LaunchedEffect(Unit) { finish() }
            }
            if (uiState.submitted) {
                LaunchedEffect(Unit) { finish() }
            }
            // Back, from either the system or the app bar, calls restoreInitialItinerary before
            // finish. The only other ways out are the two state flags above.
            MultiStopItineraryScreen(
                uiState = uiState,
                onGoBack = { viewModel.restoreInitialItinerary(); finish() },
                onSearchPlaces = { query, isPickup -> viewModel.getPlaces(query, isPickup) },
                removeStopAt = { viewModel.removeStopAt(it) },
                swapStops = { from, to -> viewModel.swapStops(from, to) },
                setStopAt = { index, place -> viewModel.setStopAt(index, place) },
                onSubmitItinerary = { viewModel.submitItinerary() },
                onDismissError = { viewModel.dismissError() },
            )
        }
    }
}

@Preview
@Composable
fun MultiStopItineraryScreenPreview() = PassengerTheme {
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MultiStopItineraryScreen(
    uiState: MultiStopItineraryUiState,
    onGoBack: () -> Unit = {},
    onSearchPlaces: (query: String, isOrigin: Boolean) -> Unit = { _, _ -> },
    removeStopAt: (index: Int) -> Unit = {},
    swapStops: (fromIndex: Int, toIndex: Int) -> Unit = { _, _ -> },
    setStopAt: (index: Int, selection: PlaceSelection) -> Unit = { _, _ -> },
    onSubmitItinerary: () -> Unit = {},
    onDismissError: () -> Unit = {},
) {
    // While this screen is composed, system back is routed to onGoBack instead of closing the
    // activity directly.
    BackHandler(onBack = onGoBack)
    val predictionsSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()
    // Null means no search sheet is open; otherwise it is the index into uiState.stops being
    // edited. It is held with remember rather than rememberSaveable, so an open sheet does not
    // survive activity recreation.
    var activeStopIndex by remember { mutableStateOf<Int?>(null) }
    // PassengerTheme wraps both the Scaffold and the error dialog. The dialog shows while
    // uiState.error is non-null and calls onDismissError from both its dismiss and OK actions, so
    // it stays up until that callback clears the error from the state.
    PassengerTheme {
        // Status bars are excluded from the content insets, so innerPadding only avoids the other
        // system bars and the map can draw under the status bar, as set up by enableEdgeToEdge.
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            contentWindowInsets = WindowInsets.systemBars.exclude(WindowInsets.statusBars)
        ) { innerPadding ->
            Box(modifier = Modifier.padding(innerPadding)) {
                // The editor is measured first and the map gets whatever height remains, through
                // weight(1f).
                Column(modifier = Modifier.fillMaxSize()) {
                    Box(modifier = Modifier.weight(1f)) {
                        // The map lives in a fragment container inflated from a view binding. Its
                        // update block is empty, so nothing in uiState is pushed into it from
                        // here.
                        AndroidViewBinding(
                            factory = MapFragmentContainerBinding::inflate,
                            modifier = Modifier.fillMaxSize(),
                            update = {},
                        )
                    }
                    // Current location and favorites show their label, other stops their place name
                    val stopNames =
                        uiState.stops.map { stop ->
                            when {
                                // For example, the stops [Current, null, Favorite with alias
                                // "home"] produce the current-location label, an empty row and
                                // "home", each then passed through capitalized. A plain stop whose
                                // place or name is null also gives an empty string.
                                stop == null -> ""
                                stop.selection is PlaceSelection.Current -> string(R.string.current_location)
                                stop.selection is PlaceSelection.Favorite ->
                                    (stop.selection as PlaceSelection.Favorite).alias
                                else -> stop.place?.name.orEmpty()
                            }.capitalized()
                        }
                    // Done is enabled only when the state is submittable and loading is exactly
                    // false. onSelect only records the index, which opens the search sheet below.
                    MultiStopItineraryEditor(
                        modifier = Modifier,
                        isEditing = uiState.editMode,
                        stops = stopNames,
                        editableFromIndex = uiState.firstEditableStopIndex,
                        doneEnabled = uiState.submittable && uiState.loading == false,
                        onClear = { removeStopAt(it) },
                        onMove = { fromIndex, toIndex -> swapStops(fromIndex, toIndex) },
                        onSelect = { activeStopIndex = it },
                        onDone = { onSubmitItinerary() }
                    )
                }
                // The bar is composed after the Column in the same Box, so it draws on top of the
                // map. Its container is transparent, and the back button gets its own circular
                // surface and shadow to stay visible over the map.
                CenterAlignedTopAppBar(
                    title = {},
                    modifier = Modifier,
                    navigationIcon = {
                        IconButton(
                            onClick = throttleClick { onGoBack() },
                            modifier = Modifier
                                .padding(start = 8.dp)
                                .shadow(
                                    elevation = dimensionResource(R.dimen.base_elevation),
                                    shape = CircleShape
                                )
                                .background(PassengerTheme.colorScheme.surface, CircleShape)
                                .size(40.dp)
                        ) {
                            Icon(
                                imageVector = ImageVector.vectorResource(R.drawable.ic_arrow_back),
                                contentDescription = stringResource(R.string.navigate_back),
                                modifier = Modifier.size(20.dp)
                            )
                        }
                    },
                    colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                        containerColor = Color.Transparent,
                        scrolledContainerColor = Color.Transparent,
                        navigationIconContentColor = PassengerTheme.colorScheme.primary
                    )
                )
                // The sheet exists only while an index is set. A swipe or an outside tap reaches
                // onDismissRequest, which clears the index.
                if (activeStopIndex != null) {
                    ModalBottomSheet(
                        onDismissRequest = { activeStopIndex = null },
                        sheetState = predictionsSheetState,
                        containerColor = PassengerTheme.colorScheme.surface
                    ) {
                        // The sheet is hidden first and the index is cleared in
                        // invokeOnCompletion, so it animates out before leaving composition. That
                        // completion handler also runs if the hide is cancelled, so the index is
                        // still cleared.
                        StopSearchHeader(
                            onGoBack = {
                                scope.launch { predictionsSheetState.hide() }
                                    .invokeOnCompletion { activeStopIndex = null }
                            },
                            modifier = Modifier
                        )
                        // The search box starts from the stop's place name rather than its display
                        // label, and is empty for an unset slot.
                        val stop = uiState.stops[activeStopIndex!!]
                        // Searches are flagged as origin searches only for index 0. A picked place
                        // is written to the active index before the sheet closes in the same
                        // hide-then-clear order as the header's back button.
                        StopSearch(
                            modifier = Modifier.fillMaxSize(),
                            query = stop?.place?.name.orEmpty(),
                            onSearch = { query -> onSearchPlaces(query, activeStopIndex == 0) },
                            places = uiState.placesSearchResults,
                            showPoweredBy = uiState.showGoogleAttribution,
                            onPlaceSelected = { place ->
                                setStopAt(activeStopIndex!!, place)
                                scope.launch { predictionsSheetState.hide() }
                                    .invokeOnCompletion { activeStopIndex = null }
                            }
                        )
                    }
                }
            }
        }
        (uiState.error)?.let { error ->
            PassengerAlertDialog(
                title = string(error.title),
                text = string(error.message),
                onDismiss = { onDismissError() },
                confirmButtonText = string(R.string.ok).uppercase(),
                onConfirm = { onDismissError() }
            )
        }
    }
}

/**
 * Shows a back button and a title in one row. Its onGoBack is supplied by the caller, which in
 * this screen closes the search sheet.
 */
@Composable
fun StopSearchHeader(onGoBack: () -> Unit, modifier: Modifier = Modifier) {
    // The title is centred within the full-width Box rather than in the space beside the button,
    // so it sits in the middle of the sheet whatever the button's width.
    Box(modifier = modifier.fillMaxWidth()) {
        IconButton(onClick = throttleClick { onGoBack() }, modifier = Modifier) {
            Icon(
                imageVector = ImageVector.vectorResource(R.drawable.ic_arrow_back),
                contentDescription = stringResource(R.string.navigate_back),
            )
        }
        Text(
            text = "Add a stop",
            fontWeight = FontWeight.SemiBold,
            style = PassengerTheme.typography.titleLarge,
            textAlign = TextAlign.Center,
            modifier = Modifier.align(Alignment.Center)
        )
    }
}
