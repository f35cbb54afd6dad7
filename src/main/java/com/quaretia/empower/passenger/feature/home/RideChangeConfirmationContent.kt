/*
 * Shows the confirmation panel for a proposed ride change: a title, a fare line, bordered cards
 * for the stops from firstEditableStopIndex onward, an optional warning, a countdown, and Confirm
 * and Cancel buttons. The summary's needsConsent flag controls two parts together: the fare line
 * with the new amount in bold, and the warning that the driver may decline.
 * RideChangeCountdownProgressIndicator receives onTimeout and handles timing out. The two buttons
 * call onConfirm or onDismiss, and both are disabled while loading is true.
 */
package com.quaretia.empower.passenger.feature.home

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.ui.components.throttleClick
import com.quaretia.empower.passenger.core.ui.theme.PassengerTheme
import com.quaretia.empower.passenger.string
import com.quaretia.empower.shared.asCurrency
import com.quaretia.empower.shared.model.RideChangeSummary

/**
 * firstEditableStopIndex is a position in rideChange.stops, and stops below it get no card, so 0
 * shows every stop and a value past lastIndex shows none. loading affects only the two buttons;
 * the text, stop cards and countdown render the same either way.
 */
@Composable
internal fun RideChangeConfirmationContent(
    rideChange: RideChangeSummary,
    firstEditableStopIndex: Int,
    onTimeout: () -> Unit,
    onConfirm: () -> Unit,
    loading: Boolean,
    onDismiss: () -> Unit,
) {
    val summary = rideChange
    Column(
        modifier = Modifier.fillMaxWidth(),
    ) {
        Text(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(horizontal = 16.dp, vertical = 16.dp),
            text = R.string.confirm_ride_change_title.string(),
            style = PassengerTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
        )
        // When consent is needed, the line reads as the new-fare label, a space, the formatted
        // fareAmount and a full stop, with only the amount in bold. Otherwise it is the same-fare
        // message wrapped as a plain AnnotatedString, so both branches give the same type.
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            text = if (summary.needsConsent) {
                val newFare = R.string.confirm_ride_change_new_fare.string()
                buildAnnotatedString {
                    append(newFare)
                    append(" ")
                    withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                        append(summary.fareAmount.asCurrency())
                    }
                    append(".")
                }
            } else {
                AnnotatedString(R.string.confirm_ride_change_same_fare.string())
            },
            style = PassengerTheme.typography.bodyLarge,
            textAlign = TextAlign.Center,
        )
        // Read once and reused for every rounded card corner below.
        val radius = dimensionResource(R.dimen.radius_itinerary)
        LazyColumn(
            modifier = Modifier
                .padding(top = 16.dp)
                .padding(horizontal = 16.dp),
        ) {
            // Items are indexed over the full stops list, not just the shown ones, so labels and
            // corner checks use the original positions. For example, four stops with
            // firstEditableStopIndex 2 give two cards. Index 2 is labelled with stop_at and has
            // rounded top corners. Index 3 is labelled drop-off and has rounded bottom corners.
            // Indexes 0 and 1 compose nothing.
            itemsIndexed(summary.stops) { index, stop ->
                // Stops before the first editable one are not shown.
                if (index >= firstEditableStopIndex) {
                    // Top corners round only on the first shown card, bottom corners only on
                    // the last stop; a card matching both gets all four.
                    Column(
                        Modifier
                            .fillMaxWidth()
                            .border(
                                width = 1.dp,
                                color = colorResource(R.color.itinerary),
                                shape = RoundedCornerShape(
                                    if (index == firstEditableStopIndex) radius else 0.dp,
                                    if (index == firstEditableStopIndex) radius else 0.dp,
                                    if (index == summary.stops.lastIndex) radius else 0.dp,
                                    if (index == summary.stops.lastIndex) radius else 0.dp,
                                ),
                            )
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // The label depends on the stop's position in the whole list. Intermediate
                        // stops pass their own index to stop_at, so the stop right after pick-up
                        // is given 1.
                        Text(
                            text = when (index) {
                                // Checked before lastIndex, so a lone stop is labelled pick-up.
                                0 -> string(R.string.pick_up)
                                summary.stops.lastIndex -> string(R.string.drop_off)
                                else -> string(R.string.stop_at, index)
                            },
                            modifier = Modifier.fillMaxWidth(),
                            style = PassengerTheme.typography.bodyMedium,
                            fontWeight = FontWeight.Bold,
                        )
                        Text(
                            text = stop.place.name,
                            modifier = Modifier.fillMaxWidth(),
                            style = PassengerTheme.typography.bodyMedium,
                        )
                    }
                }
            }
        }
        // Uses the same condition as the bold fare line, so the decline warning appears only
        // alongside a fare that needs consent.
        if (summary.needsConsent) {
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp)
                    .padding(horizontal = 16.dp),
                text = R.string.driver_may_decline_change.string(),
                textAlign = TextAlign.Center,
                fontWeight = FontWeight.Bold,
                style = PassengerTheme.typography.bodyMedium,
            )
        }
        // Sits between the stop list and the buttons and gets the whole summary plus onTimeout
        // unchanged, so the countdown's length and its timeout are decided in that composable, not
        // here.
        RideChangeCountdownProgressIndicator(summary, onTimeout, modifier = Modifier.padding(top = 20.dp, bottom = 8.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 8.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top,
        ) {
            // Clicks pass through throttleClick before reaching onConfirm. While loading is true
            // the button is disabled and also drawn at half opacity; the Cancel button follows the
            // same rule, so neither can be pressed then.
            TextButton(
                onClick = throttleClick { onConfirm() },
                modifier = Modifier
                    .alpha(if (loading) 0.5f else 1f),
                enabled = !loading,
                content = { Text(R.string.confirm.string()) },
            )
            // Mirrors Confirm but calls onDismiss, with the same throttling and loading behaviour.
            TextButton(
                onClick = throttleClick { onDismiss() },
                modifier = Modifier
                    .alpha(if (loading) 0.5f else 1f),
                enabled = !loading,
                content = { Text(R.string.cancel.string()) },
            )
        }
    }
}
