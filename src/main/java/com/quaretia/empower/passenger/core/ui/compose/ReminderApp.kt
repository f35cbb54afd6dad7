package com.quaretia.empower.passenger.core.ui.compose

import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * The app's own icon set.
 */
object ReminderApp {
    object Icons {
        /** Clears a field or removes an entry. */
        val Cancel: ImageVector = androidx.compose.material.icons.Icons.Filled.Close

        /** Moves an entry down the list. */
        val SortDown: ImageVector = androidx.compose.material.icons.Icons.Filled.KeyboardArrowDown
    }
}
