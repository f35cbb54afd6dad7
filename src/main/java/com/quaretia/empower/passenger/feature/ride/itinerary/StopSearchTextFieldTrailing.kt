/*
 * Draws a clear icon at the end of the search field only while the query text is non-empty, and
 * tapping it calls onClearQuery through a throttled click handler.
 */
package com.quaretia.empower.passenger.feature.ride.itinerary

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import com.quaretia.empower.passenger.core.ui.components.throttledClickable

@Composable
private fun StopSearchTextFieldTrailing(
    query: TextFieldValue,
    onClearQuery: () -> Unit,
) {
    // An empty query draws nothing, so there is no clear control to tap.
    if (query.text.isNotEmpty()) {
        Icon(
            imageVector = Icons.Default.Clear,
            contentDescription = null,
            modifier = Modifier.throttledClickable { onClearQuery() },
        )
    }
}
