/*
 * Builds the app's centred top app bar with a styled title, an optional back button and
 * caller-supplied actions, with colours defaulting to the Material centred-bar set. The back
 * button appears only when onGoBack is given. Its clicks pass through throttleClick, so repeat
 * taps within the default interval are dropped.
 */
package com.quaretia.empower.passenger.core.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quaretia.empower.passenger.core.ui.theme.PassengerTheme

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PassengerTopBar(
    title: String,
    colors: TopAppBarColors = TopAppBarDefaults.centerAlignedTopAppBarColors(),
    onGoBack: (() -> Unit)? = null,
    actions: @Composable (RowScope.() -> Unit) = { },
) {
    CenterAlignedTopAppBar(
        title = {
            Text(
                text = title,
                style = PassengerTheme.typography.titleMedium.copy(
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            )
        },
        modifier = Modifier,
        navigationIcon = {
            onGoBack?.let { onGoBackCallback ->
                IconButton(
                    onClick = throttleClick(onThrottledClick = { onGoBackCallback() }),
                    modifier = Modifier.size(48.dp),
                    content = {
                        Icon(
                            imageVector = Icons.AutoMirrored.Default.KeyboardArrowLeft,
                            contentDescription = "Go back",
                            modifier = Modifier.size(32.dp),
                        )
                    }
                )
            }
        },
        actions = actions,
        colors = colors,
    )
}
