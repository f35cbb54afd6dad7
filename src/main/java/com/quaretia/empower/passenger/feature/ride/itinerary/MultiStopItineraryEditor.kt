/*
 * Draws a stateless editor for an ordered list of ride stops: a title, a stack of bordered rows,
 * swap buttons laid over the rows, and a Done button. The caller owns the list of stop strings and
 * gets clear, move, select and done events back as callbacks keyed by row index. It then
 * recomposes the editor with the updated list. Row 0 is drawn as the pickup with a read-only text
 * field. Every other row shows a numbered badge, the stop text or a hint, and an optional clear
 * button. Swap buttons are placed with fixed per-row offsets rather than by measuring the rows.
 */
package com.quaretia.empower.passenger.feature.ride.itinerary

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.ui.components.PassengerButton
import com.quaretia.empower.passenger.core.ui.components.PassengerPreview
import com.quaretia.empower.passenger.core.ui.components.throttleClick
import com.quaretia.empower.passenger.core.ui.components.throttledClickable
import com.quaretia.empower.passenger.core.ui.compose.ReminderApp
import com.quaretia.empower.passenger.core.ui.theme.PassengerTheme
import com.quaretia.empower.passenger.core.ui.theme.placeholder
import com.quaretia.empower.passenger.string

/**
 * Preview that keeps the stops in local state. onClear removes the entry and appends an empty
 * string, so the list length stays the same: clearing index 1 of ["Current Location", "Stop 1",
 * "Stop 2…"] gives ["Current Location", "Stop 2…", ""]. onMove swaps the two entries.
 */
@PassengerPreview
@Composable
fun MultiStopItineraryEditorPreview() {
    // Replacing the whole list, rather than mutating it, is what changes the state value and
    // triggers recomposition.
    var stops by remember {
        mutableStateOf(
            listOf(
                "Current Location",
                "Stop 1",
                "Stop 2 lorem ipsum dolor sit amet"
            )
        )
    }
    PassengerTheme {
        Surface {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(bottom = 24.dp),
                contentAlignment = Alignment.BottomCenter
            ) {
                // editableFromIndex = 1 keeps the pickup row fixed, so it can't be selected,
                // cleared or swapped.
                MultiStopItineraryEditor(
                    stops = stops,
                    editableFromIndex = 1,
                    onClear = {
                        val tempStops = stops.toMutableList()
                        tempStops.removeAt(it)
                        tempStops.add("")
                        stops = tempStops
                    },
                    onMove = { fromIndex, toIndex ->
                        val tempStops = stops.toMutableList()
                        val stop = tempStops[fromIndex]
                        tempStops[fromIndex] = tempStops[toIndex]
                        tempStops[toIndex] = stop
                        stops = tempStops
                    }
                )
            }
        }
    }
}

/**
 * stops arrive as plain strings, and an empty string is drawn as an unfilled stop. Rows before
 * editableFromIndex are shown but ignore clicks and get no clear or swap controls.
 */
@Composable
fun MultiStopItineraryEditor(
    modifier: Modifier = Modifier,
    isEditing: Boolean = false,
    stops: List<String> = emptyList(),
    editableFromIndex: Int = 0,
    doneEnabled: Boolean = false,
    onClear: (Int) -> Unit = {},
    onMove: (Int, Int) -> Unit = { _, _ ->  },
    onSelect: (Int) -> Unit = {},
    onDone: () -> Unit = {}
) {
    Column(
        modifier = modifier.fillMaxWidth().padding(dimensionResource(R.dimen.base_margin)),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The title switches between edit and add wording only on isEditing, not on the contents
        // of stops.
        Text(
            text = if (isEditing) string(R.string.edit_stops) else string(R.string.add_stops),
            modifier = Modifier.padding(bottom = dimensionResource(R.dimen.base_margin)),
            style = PassengerTheme.typography.titleLarge,
            fontWeight = FontWeight.SemiBold
        )

        // Stacking the swap buttons in the same Box as the column lets them float over the row
        // borders instead of taking layout space.
        Box(contentAlignment = Alignment.TopStart) {
            Column(horizontalAlignment = Alignment.Start) {
                stops.forEachIndexed { index, stop ->
                    val enabled = index >= editableFromIndex
                    // canRemove is the same for every row: clearing is offered only when at least
                    // two rows are editable. With editableFromIndex 1 and 3 stops, 1 < 2 gives
                    // true. With 2 stops, 1 < 1 gives false, so the single editable stop can't be
                    // cleared.
                    val canRemove = editableFromIndex < stops.lastIndex
                    // isLast decides which row gets the rounded bottom corners.
                    val isLast = index == stops.size - 1

                    StopEditor(
                        text = stop,
                        modifier = Modifier.fillMaxWidth(),
                        index = index,
                        enabled = enabled,
                        canRemove = canRemove,
                        isLast = isLast,
                        onClear = { onClear.invoke(index) },
                        onClick = { if (enabled) onSelect.invoke(index) }
                    )
                }
            }

            // A swap button sits between two consecutive editable, non-empty stops
            stops.forEachIndexed { index, stop ->
                if (index > 1 && stop.isNotEmpty() && index >= editableFromIndex) {
                    // index > 1 means no swap button is ever drawn against row 0, even when
                    // editableFromIndex is 0.
                    val previousIndex = index - 1
                    if (previousIndex >= editableFromIndex) {
                        // The offset assumes every row is 60dp tall. For index 2, previousIndex is
                        // 1, so y = 1 * 60 + 44 = 104dp from the top of the Box. onMove receives
                        // (index, index - 1), and the caller decides how to reorder.
                        SwapButton(
                            onClick = { onMove.invoke(index, index - 1) },
                            modifier = Modifier
                                .align(Alignment.TopEnd)
                                .offset(y = (previousIndex * 60 + 44).dp)
                        )
                    }
                }
            }
        }

        // The caller computes doneEnabled; the editor only passes it through and forwards taps to
        // onDone.
        PassengerButton(
            text = string(R.string.done),
            onThrottledClick = { onDone() },
            modifier = Modifier.padding(top = dimensionResource(R.dimen.base_margin)),
            enabled = doneEnabled
        )
    }
}

/**
 * Draws one row. Its look depends on whether the row is the pickup (index 0), and its corners
 * depend on its position in the stack.
 */
@Composable
private fun StopEditor(
    text: String,
    modifier: Modifier = Modifier,
    index: Int = 0,
    enabled: Boolean = true,
    canRemove: Boolean = true,
    isLast: Boolean = false,
    onClear: () -> Unit = {},
    onClick: () -> Unit = {}
) {
    val isFirst = index == 0
    val round = dimensionResource(R.dimen.radius_itinerary)
    val focusManager = LocalFocusManager.current
    // Only the outer corners are rounded, so the stacked rows read as one outlined block. A list
    // of one row gets all four corners rounded.
    val shape = RoundedCornerShape(
        topStart = if (isFirst) round else 0.dp,
        topEnd = if (isFirst) round else 0.dp,
        bottomEnd = if (isLast) round else 0.dp,
        bottomStart = if (isLast) round else 0.dp
    )

    // The whole row is the click target, and the click is routed through throttledClickable only
    // when enabled. The 4dp top padding adds to the 56dp minimum height below, which gives the
    // 60dp step used for swap offsets.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .border(1.dp, colorResource(R.color.itinerary), shape)
            .throttledClickable(enabled = enabled, onThrottledClick = { onClick() })
            .padding(top = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        if (isFirst) {
            Image(
                painter = painterResource(R.drawable.ic_pickup_circle),
                contentDescription = null,
                modifier = Modifier.padding(start = 12.dp, end = 4.dp).size(20.dp)
            )

            // The field is disabled, so it only displays the pickup. An empty value shows a
            // placeholder hint; a filled value shows the label above the text.
            OutlinedTextField(
                value = text,
                enabled = false,
                onValueChange = { },
                label = if (text.isEmpty()) null else {
                    { Text("Your current location") }
                },
                placeholder = if (text.isEmpty()) {
                    { Text("Enter your location") }
                } else null,
                singleLine = true,
                textStyle = LocalTextStyle.current.copy(
                    color = if (enabled) Color.Unspecified else PassengerTheme.colorScheme.placeholder
                ),
                modifier = modifier
                    .wrapContentWidth(Alignment.Start)
                    .onFocusChanged {
                        // Any focus the field gains is turned into a row click and then released,
                        // so the field never stays focused or opens text input.
                        if (it.isFocused) {
                            onClick()
                            focusManager.clearFocus()
                        }
                    },
                readOnly = !enabled,
                colors = OutlinedTextFieldDefaults.colors(
                    disabledBorderColor = Color.Transparent,
                    unfocusedBorderColor = Color.Transparent,
                    focusedBorderColor = Color.Transparent,
                    errorBorderColor = Color.Transparent,
                    unfocusedPlaceholderColor = PassengerTheme.colorScheme.placeholder,
                    focusedPlaceholderColor = PassengerTheme.colorScheme.placeholder,
                )
            )
        } else {
            // Empty stops get a placeholder-coloured badge and filled stops the primary colour, so
            // unfilled slots stand out.
            val color =
                if (text.isEmpty()) PassengerTheme.colorScheme.placeholder else PassengerTheme.colorScheme.primary
            // The badge shows the raw row index; with the pickup at 0, the first stop reads "1".
            StopIcon(text = "$index", color = color)

            // The 48dp end padding keeps the text clear of the clear button, which is aligned to
            // the end of this same Box.
            Box(
                Modifier
                    .defaultMinSize(minHeight = 56.dp)
                    .padding(start = 16.dp, end = 48.dp),
                contentAlignment = Alignment.TopStart
            ) {

                Text(
                    text = text.ifEmpty { "Add a stop" },
                    color = if (text.isEmpty()) {
                        PassengerTheme.colorScheme.placeholder
                    } else {
                        Color.Unspecified
                    },
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .padding(end = 48.dp)
                )

                // All three conditions must hold. An empty slot, a locked row, or a list with a
                // single editable stop shows no clear button.
                if (text.isNotEmpty() && enabled && canRemove) {
                    ClearButton(onClick = { onClear() }, modifier = Modifier.align(Alignment.CenterEnd))
                }
            }
        }
    }
}

/**
 * The badge has a solid fill and no clip, so it is a 20dp square with the number centred in white.
 */
@Composable
private fun StopIcon(text: String, color: Color) {
    Box(
        modifier = Modifier
            .padding(start = 12.dp, end = 4.dp)
            .size(20.dp)
            .background(color = color)
    ) {
        Text(
            text = text,
            color = Color.White,
            fontWeight = FontWeight.Bold,
            style = PassengerTheme.typography.bodySmall,
            modifier = Modifier.align(Alignment.Center)
        )
    }
}

/**
 * Passes the tap through throttleClick before calling onClick. It has no content description, so
 * screen readers get no label for it.
 */
@Composable
private fun ClearButton(onClick: () -> Unit, modifier: Modifier = Modifier) {
    IconButton(
        onClick = throttleClick(onThrottledClick = { onClick() }),
        modifier = modifier,
        content = { Icon(ReminderApp.Icons.Cancel, contentDescription = null) }
    )
}

/**
 * Same wiring as ClearButton but with the sort-down icon. Which rows it swaps is fixed by the
 * caller in MultiStopItineraryEditor.
 */
@Composable
private fun SwapButton(onClick: () -> Unit, modifier: Modifier = Modifier) {
    IconButton(
        onClick = throttleClick(onThrottledClick = { onClick() }),
        modifier = modifier,
        content = { Icon(ReminderApp.Icons.SortDown, contentDescription = null) }
    )
}
