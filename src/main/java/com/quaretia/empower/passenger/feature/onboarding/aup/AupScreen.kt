/*
 * Draws the policy screen from AupUiState and reports taps only through its callbacks; apart from
 * the scroll position it holds no state of its own. state.isOnboarding decides the back arrow, and
 * state.saving alone drives the button's enabled flag, the dimming overlay and the error dialog,
 * so the caller changes what is shown by replacing that field.
 */
package com.quaretia.empower.passenger.feature.onboarding.aup

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.ui.components.LoadingIndicator
import com.quaretia.empower.passenger.core.ui.components.PassengerAlertDialog
import com.quaretia.empower.passenger.core.ui.components.PassengerButton
import com.quaretia.empower.passenger.core.ui.components.PassengerTopBar
import com.quaretia.empower.passenger.core.ui.theme.PassengerTheme
import com.quaretia.empower.passenger.string
import com.quaretia.empower.shared.model.LoadingState

/**
 * The acceptable use policy with an accept button. Skip shows only when onSkip is given
 * (onboarding); a pending save dims the screen and a failed one shows an error dialog.
 */
@Composable
fun AupScreen(
    state: AupUiState,
    onBackPressed: () -> Unit = {},
    onAccept: () -> Unit = {},
    onSkip: (() -> Unit)? = null,
    onUiEvent: (AupUiEvent) -> Unit = {},
) {
    // During onboarding the top bar gets null instead of onBackPressed, so it has no back callback
    // there.
    Scaffold(topBar = {
        PassengerTopBar(
            title = string(R.string.aup_title),
            onGoBack = if (state.isOnboarding) null else onBackPressed,
            actions = {
                onSkip?.let { skip -> TextButton(onClick = skip) { AupSkipLabel() } }
            },
        )
    }) { innerPadding ->
        Box(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize(),
        ) {
            // The policy text and the accept button scroll together, so with a long policy the
            // button sits below the text until the user scrolls down.
            Column(
                modifier = Modifier
                    .padding(PassengerTheme.dimens.largeMargin)
                    .verticalScroll(rememberScrollState()),
            ) {
                Text(text = string(R.string.aup_text))
                // The button is disabled only while a save is Loading, so a second accept can't
                // start then; after Success or Error it can be tapped again.
                PassengerButton(
                    text = string(R.string.aup_accept),
                    onThrottledClick = onAccept,
                    modifier = Modifier.padding(top = PassengerTheme.dimens.largeMargin),
                    enabled = state.saving != LoadingState.Loading,
                )
            }
            // The overlay comes after the column inside the same Box, so it is drawn on top of the
            // text and button.
            if (state.saving == LoadingState.Loading) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Black.copy(alpha = 0.2f))
                        .clickable(enabled = false) { },
                    contentAlignment = Alignment.Center,
                ) {
                    LoadingIndicator()
                }
            }
            // The dialog stays up for as long as saving is Error; its confirm only sends
            // ClearSubmissionError, so it closes once the caller sets saving to another state.
            if (state.saving is LoadingState.Error) {
                PassengerAlertDialog(
                    text = string(R.string.error_occurred_retry),
                    onConfirm = { onUiEvent(AupUiEvent.ClearSubmissionError) },
                )
            }
        }
    }
}
