/*
 * Shows an indeterminate circular progress indicator, sized and placed by the caller's modifier.
 */
package com.quaretia.empower.passenger.core.ui.components

import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun LoadingIndicator(modifier: Modifier = Modifier) {
    CircularProgressIndicator(modifier = modifier)
}
