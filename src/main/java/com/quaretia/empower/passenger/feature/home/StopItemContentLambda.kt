/*
 * Draws one stop of a ride change as a lazy-list item, chosen by index from items. Rows before
 * firstEditableStopIndex emit nothing, so the visible rows stack into one bordered block. That
 * block's first row gets rounded top corners, the row at change.stops.lastIndex gets rounded
 * bottom corners, and each row is labelled by its position.
 */
package com.quaretia.empower.passenger.feature.home

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.ui.theme.PassengerTheme
import com.quaretia.empower.passenger.string
import com.quaretia.empower.shared.model.RideChangeSummary
import com.quaretia.empower.shared.model.StopInfo

private class StopItemContentLambda(
    val items: List<StopInfo>,
    val firstEditableStopIndex: Int,
    val borderRadius: Dp,
    val change: RideChangeSummary,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The stop is read before the visibility check, so an index outside items throws even for
        // a row that would be hidden.
        val stop = items[index]

        // Stops before the first editable one are not shown.
        if (index >= firstEditableStopIndex) {
            // The corner order is topStart, topEnd, bottomEnd, bottomStart. With
            // firstEditableStopIndex 1 and four entries in change.stops, index 1 rounds its top,
            // index 3 rounds its bottom and index 2 stays square, so the stacked borders read as
            // one card.
            Column(
                Modifier
                    .fillMaxWidth()
                    .border(
                        width = 1.dp,
                        color = colorResource(R.color.itinerary),
                        shape = RoundedCornerShape(
                            if (index == firstEditableStopIndex) borderRadius else 0.dp,
                            if (index == firstEditableStopIndex) borderRadius else 0.dp,
                            if (index == change.stops.lastIndex) borderRadius else 0.dp,
                            if (index == change.stops.lastIndex) borderRadius else 0.dp,
                        ),
                    )
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = when (index) {
                        // The branches are tried in order, so if change.stops.lastIndex is also 0,
                        // index 0 still gets the pick-up label. Middle stops pass index as the
                        // format argument, so index 2 formats stop_at with 2.
                        0 -> string(R.string.pick_up)
                        change.stops.lastIndex -> string(R.string.drop_off)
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
