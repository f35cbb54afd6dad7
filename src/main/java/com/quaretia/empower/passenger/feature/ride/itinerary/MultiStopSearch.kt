/*
 * Renders a stop-search screen, plus the preview data used to show it. Each edit to the text field
 * restarts a 300 ms debounce, and only then is the text passed to the caller's onSearch. The
 * caller answers by supplying new places, which the lazy list renders row by row through
 * StopSearchItem. Two activity launchers feed results back: a pin picked in SetPinActivity is
 * reported through onPlaceSelected. A place saved in FavoritesEditPlaceActivity is converted and
 * scrolled to through listState. StopSearchTextField, SavedPlacesHeader and StopSearchResult are
 * stateless building blocks, so their callers own all text and click handling.
 */
package com.quaretia.empower.passenger.feature.ride.itinerary

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.google.android.gms.maps.model.LatLng
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.string
import com.quaretia.empower.passenger.toPlaceSelection
import com.quaretia.empower.passenger.core.model.PlaceSelection
import com.quaretia.empower.passenger.core.ui.components.PassengerPreview
import com.quaretia.empower.passenger.core.ui.components.throttleClick
import com.quaretia.empower.passenger.core.ui.components.throttledClickable
import com.quaretia.empower.passenger.core.ui.theme.PassengerTheme
import com.quaretia.empower.passenger.core.ui.theme.placeholder
import com.quaretia.empower.passenger.feature.favoriteplaces.FavoritesEditPlaceActivity
import com.quaretia.empower.passenger.feature.ride.itinerary.pin.SetPinActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Builds a fixed list of selections keyed on query. An empty query gives a mix of one place, two
 * favorites and the current location. Any other query, for example "123", gives four plain places.
 */
@Composable
fun StopSearchPreview(query: String) {
    // Use `remember` instead of `val` for stable list instance
    val searchResults = remember(query) {
        if (query == "") {
            listOf(
                PlaceSelection.Place("1", "Place 1", "Address 1"),
                PlaceSelection.Favorite("work", "5678 Work St", LatLng(0.0, 0.0)),
                PlaceSelection.Current,
                PlaceSelection.Favorite("Test2", "Address 2", LatLng(0.0, 0.0))
            )
        } else {
            listOf(
                PlaceSelection.Place("1", "Place 1", "Address 1"),
                PlaceSelection.Place("2", "Place 2", "Address 2"),
                PlaceSelection.Place("3", "Place 3", "Address 3"),
                PlaceSelection.Place("4", "Place 4", "Address 4")
            )
        }
    }

    // Apply the app's theme
    PassengerTheme {
        // Wrap the content in a Surface for basic background and structural context
        Surface {
            // Only query and places are passed, so every callback here falls back to StopSearch's
            // no-op defaults.
            StopSearch(
                query = query,
                places = searchResults
            )
        }
    }
}

/**
 * Preview of the screen with an empty query.
 */
@PassengerPreview
@Composable
fun StopSearchPreviewNoQuery() = StopSearchPreview("")

/**
 * Preview of the screen with a non-empty query.
 */
@PassengerPreview
@Composable
fun StopSearchPreviewWithQuery() = StopSearchPreview("123")

/**
 * Owns only the field's text and focus. The caller owns the search results in places, reacts to
 * onSearch, and may hoist listState so it can scroll the list from outside.
 */
@Composable
fun StopSearch(
    modifier: Modifier = Modifier,
    query: String = "",
    onSearch: (String) -> Unit = {},
    places: List<PlaceSelection> = emptyList(),
    showPoweredBy: Boolean = true,
    onPlaceSelected: (PlaceSelection) -> Unit = {},
    listState: LazyListState = rememberLazyListState()
) {
    // Not keyed, so query only seeds the first composition, and later changes to query do not
    // reset the field. The whole seed text starts selected, so the first keystroke replaces it.
    // For example, query "123" gives selection 0..3.
    var searchText by remember {
        mutableStateOf(TextFieldValue(query, selection = TextRange(0, query.length)))
    }
    val context = LocalContext.current
    // Destructuring createRefs yields a single FocusRequester, remembered across recompositions.
    val (focusRequester) = remember { FocusRequester.createRefs() }

    val searchQuery = searchText.text
    // Always call the latest onSearch from the debounced effect
    val currentOnSearch by rememberUpdatedState(onSearch)

    // Debounce logic: only searches after the user stops typing for 300ms
    LaunchedEffect(searchQuery) {
        delay(300L)
        currentOnSearch(searchQuery)
    }

    // The key never changes, so focus is requested once, 300 ms after StopSearch enters
    // composition.
    LaunchedEffect(focusRequester) {
        delay(300L)
        focusRequester.requestFocus()
    }

    // A null result from the pin picker is ignored and nothing is reported.
    val setOnMapLauncher =
        rememberLauncherForActivityResult(SetPinActivity.ResultContract()) { result ->
            if (result != null) {
                onPlaceSelected(PlaceSelection.SelectedPin(result.place))
            }
        }

    // Peripherals for save places button
    val coroutineScope = rememberCoroutineScope()
    // Scrolls only when both the returned place and its converted selection are non-null. The work
    // runs in the composition's coroutine scope, which is cancelled if StopSearch leaves
    // composition.
    val saveFavoritePlacesLauncher =
        rememberLauncherForActivityResult(FavoritesEditPlaceActivity.AddFavoritePlaceContract()) { place ->
            if (place != null) {
                val selection = place.toPlaceSelection(context)
                if (selection != null) {
                    coroutineScope.launch { scrollToSelectedPlace(listState, places, selection) }
                }
            }
        }

    // True while rendering in a tooling preview. It is passed to isAddCustomPlace and to each row.
    val inPreview = LocalInspectionMode.current

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = dimensionResource(R.dimen.base_margin)),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Clearing empties the text, which restarts the debounce, so onSearch("") fires 300 ms
        // later. It then refocuses the field.
        StopSearchTextField(
            value = searchText,
            modifier = Modifier
                .focusRequester(focusRequester)
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(R.dimen.base_margin)),
            onValueChange = { searchText = it },
            onClear = {
                searchText = TextFieldValue("")
                focusRequester.requestFocus()
            },
            icon = R.drawable.ic_pickup_circle
        )

        // Recomputed only when a different places instance arrives, which is why the preview keeps
        // its list in remember. The value is -1 when no favorite matches.
        val addCustomPlaceIndex = remember(places) {
            places.indexOfFirst {
                it is PlaceSelection.Favorite && it.isAddCustomPlace(context, inPreview)
            }
        }

        // weight(1f) gives the list whatever height remains between the text field and the bottom
        // bar.
        LazyColumn(
            state = listState,
            modifier = Modifier
                .weight(1f)
                .padding(bottom = dimensionResource(R.dimen.base_margin))
        ) {
            // Each row receives its own index together with addCustomPlaceIndex, plus the launcher
            // and callback it may trigger.
            itemsIndexed(places) { index, selection ->
                StopSearchItem(
                    index,
                    selection,
                    addCustomPlaceIndex,
                    saveFavoritePlacesLauncher,
                    context,
                    inPreview,
                    onPlaceSelected
                )
            }
        }

        // Shows the attribution image under the list, aligned to the end, unless the caller turns
        // it off.
        if (showPoweredBy) {
            Image(
                painter = painterResource(R.drawable.places_powered_by_google),
                modifier = Modifier
                    .padding(dimensionResource(R.dimen.base_margin))
                    .align(Alignment.End),
                contentDescription = null
            )
        }

        // A fixed 47 dp bar. Its throttled click launches SetPinActivity with input true, and the
        // result returns through setOnMapLauncher above.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(47.dp)
                .background(colorResource(R.color.set_on_map_bg))
                .throttledClickable(onThrottledClick = { setOnMapLauncher.launch(true) }),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = string(R.string.set_on_map),
                color = colorResource(R.color.set_on_map_text),
                style = PassengerTheme.typography.bodyMedium
            )
        }
    }
}

/**
 * Stateless field: the caller holds value and decides what onValueChange, onClear and onDone do.
 * The icon is a drawable resource id shown before the text.
 */
@Composable
fun StopSearchTextField(
    value: TextFieldValue,
    modifier: Modifier = Modifier,
    onValueChange: (TextFieldValue) -> Unit = {},
    onClear: () -> Unit = {},
    onDone: () -> Unit = {},
    icon: Int
) {
    // The Row draws the visible rounded border. The inner field's own borders are made
    // transparent, so only this one shows.
    Row(
        modifier = modifier.fillMaxWidth()
            .border(
                1.dp,
                colorResource(R.color.itinerary),
                RoundedCornerShape(dimensionResource(R.dimen.radius_itinerary))
            )
            .padding(top = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = Modifier
                .padding(start = 12.dp, end = 4.dp)
                .size(20.dp)
        )

        // A single-line field whose Done key calls onDone. Sentence capitalization applies to
        // typed text.
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = Color.Transparent,
                unfocusedBorderColor = Color.Transparent,
                disabledBorderColor = Color.Transparent,
                errorBorderColor = Color.Transparent,
                focusedPlaceholderColor = PassengerTheme.colorScheme.placeholder,
                unfocusedPlaceholderColor = PassengerTheme.colorScheme.placeholder,
            ),
            label = {},
            placeholder = { Text(string(R.string.choose_a_location)) },
            trailingIcon = {
                AnimatedVisibility(
                    visible = value.text.isNotEmpty(),
                    enter = fadeIn(),
                    exit = fadeOut()
                ) {
                    // The clear button shows only while the text is non-empty and fades in and
                    // out. Tapping it hands control to onClear, which decides the new value.
                    IconButton(onClick = onClear) {
                        Icon(
                            painter = painterResource(R.drawable.ic_clear),
                            contentDescription = string(R.string.clear),
                            tint = Color.DarkGray
                        )
                    }
                }
            },
            keyboardOptions = KeyboardOptions.Default.copy(
                capitalization = KeyboardCapitalization.Sentences,
                imeAction = ImeAction.Done,
            ),
            keyboardActions = KeyboardActions { onDone() }
        )
    }

}

/**
 * Draws an 11 dp separator, then a row with a bold title on one side and an add button on the
 * other. The button's click goes through throttleClick before reaching onAddSavedPlace.
 */
@Composable
fun SavedPlacesHeader(
    onAddSavedPlace: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.Start
    ) {
        HorizontalDivider(thickness = 11.dp, color = colorResource(R.color.drawerSeparator))
        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
        ) {
            Text(text = string(R.string.saved_places), fontWeight = FontWeight.Bold)
            TextButton(
                onClick = throttleClick { onAddSavedPlace() },
                content = {
                    Text(text = string(R.string.add_place))
                }
            )
        }
    }
}

/**
 * A single result row: a tinted icon, a title cut to one line with an ellipsis, and an optional
 * subtitle. The subtitle has no line limit, so it can wrap.
 */
@Composable
fun StopSearchResult(icon: Int, title: String, subtitle: String?, modifier: Modifier = Modifier) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = dimensionResource(R.dimen.base_margin))
    ) {
        Icon(
            painter = painterResource(icon),
            modifier = Modifier.size(23.dp),
            tint = PassengerTheme.colorScheme.primary,
            contentDescription = null
        )

        // weight(1f) lets the text column take all width left after the 23 dp icon.
        Column(
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .weight(1f)
                .padding(
                    start = 18.dp,
                    end = dimensionResource(R.dimen.small_margin)
                ),
        ) {
            Text(
                text = title,
                fontWeight = FontWeight.Medium,
                style = PassengerTheme.typography.bodyLarge,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                modifier = Modifier.padding(end = dimensionResource(R.dimen.base_margin))
            )

            // A null subtitle drops the second line entirely instead of leaving an empty gap.
            if (subtitle != null) {
                Text(
                    text = subtitle,
                    fontWeight = FontWeight.Light,
                    color = colorResource(R.color.textGrey),
                    modifier = Modifier.padding(end = dimensionResource(R.dimen.base_margin))
                )
            }
        }

    }
}
