/*
 * Shows a card telling the rider that the system is unavailable. It has a scrollable title and
 * message, and a row with one button for each action in the state's list. The email and share
 * buttons pass their payload straight to the caller's callbacks. The call button only stores its
 * action in local state, which opens a confirmation dialog showing the number. Confirming invokes
 * onCall, and both confirming and dismissing clear that state. A private helper gives every action
 * button the same look, and a preview renders all three action kinds.
 */
package com.quaretia.empower.passenger.feature.home.systemavailability

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.ui.components.PassengerConfirmationDialog
import com.quaretia.empower.passenger.core.ui.components.PassengerPreview
import com.quaretia.empower.passenger.core.ui.components.throttleClick
import com.quaretia.empower.passenger.core.ui.theme.PassengerTheme
import com.quaretia.empower.passenger.feature.home.SystemAvailability
import com.quaretia.empower.passenger.string

/**
 * Every callback defaults to a no-op, so a caller can leave out any it does not handle; the
 * state's actions list alone decides which buttons appear and in what order.
 */
@Composable
fun SystemUnavailableOverlay(
    state: SystemAvailability.Unavailable,
    onEmail: (String?) -> Unit = {},
    onCall: (String) -> Unit = {},
    onShare: (String) -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // Holds the action waiting for confirmation, and null means no dialog is shown. Only the call
    // button writes it; remember keeps it across recompositions but not after the overlay leaves
    // the composition.
    var confirmAction by remember { mutableStateOf<SystemAvailability.Unavailable.Action?>(null) }

    OutlinedCard(
        modifier = modifier.fillMaxWidth().wrapContentHeight(),
        shape = RectangleShape,
    ) {
        // The Box stacks the text column and the button row in the same padded area, with the row
        // pinned to the bottom edge.
        Box(modifier = Modifier.padding(PassengerTheme.dimens.baseMargin)) {
            // The 56 dp bottom padding leaves room under the scrolling text so the bottom-aligned
            // button row does not cover it. With an empty actions list the row draws nothing, so
            // the padding drops to 0.
            Column(
                modifier = Modifier
                    .padding(bottom = if (state.actions.isEmpty()) 0.dp else 56.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = string(R.string.rider_system_unavailable_title),
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    style = PassengerTheme.typography.titleLarge,
                    fontWeight = FontWeight.SemiBold,
                )

                Text(
                    text = string(R.string.rider_system_unavailable_message),
                    modifier = Modifier.padding(top = PassengerTheme.dimens.baseMargin),
                    style = PassengerTheme.typography.bodyMedium,
                )
            }

            // SpaceBetween spreads the buttons over the full width: two buttons sit at the two
            // edges, and with three the middle one is centered.
            Row(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                // Buttons follow list order, so the same action listed twice yields two buttons.
                state.actions.forEach { action ->
                    when (action) {
                        is SystemAvailability.Unavailable.Action.Email -> {
                            ActionButton(
                                text = string(R.string.rider_system_unavailable_email_action),
                                onClick = throttleClick { onEmail(action.email) },
                            )
                        }

                        is SystemAvailability.Unavailable.Action.Call -> {
                            // Calling is deferred, unlike email and share: the click only records
                            // the action so that the dialog below asks before onCall runs.
                            ActionButton(
                                text = string(R.string.rider_system_unavailable_call_action),
                                onClick = throttleClick { confirmAction = action },
                            )
                        }

                        is SystemAvailability.Unavailable.Action.Share -> {
                            ActionButton(
                                text = string(R.string.rider_system_unavailable_share_action),
                                onClick = throttleClick { onShare(action.message) },
                            )
                        }
                    }
                }
            }
        }
    }

    (confirmAction as? SystemAvailability.Unavailable.Action.Call)?.let { action ->
        PassengerConfirmationDialog(
            title = string(R.string.rider_system_unavailable_call_action_confirmation_title),
            message = string(R.string.rider_system_unavailable_call_action_confirmation_message),
            confirmText = string(R.string.rider_system_unavailable_call_action_confirmation_button, action.phone),
            onConfirm = {
                onCall(action.phone)
                confirmAction = null
            },
            onDismiss = { confirmAction = null },
        )
    }
}

/**
 * Gives every action the same look: the given text inside a Button with 8 dp rounded corners.
 */
@Composable
private fun ActionButton(
    text: String,
    onClick: () -> Unit,
) {
    Button(
        onClick = onClick,
        shape = RoundedCornerShape(8.dp),
    ) {
        Text(text = text)
    }
}

/**
 * Builds a state with all three action kinds, so the row shows three buttons. trimIndent strips
 * the shared indentation from the multi-line share message.
 */
@PassengerPreview
@Composable
fun SystemUnavailableOverlayPreview() {
    PassengerTheme {
        // No callbacks are passed here, so every click reaches only the default no-op lambdas,
        // though the call button still opens its dialog.
        SystemUnavailableOverlay(
            state = SystemAvailability.Unavailable(
                actions = listOf(
                    SystemAvailability.Unavailable.Action.Share(
                        message = """
                            An Empower system issue is preventing ride ordering right now.
                            Server: api.example.com
                            Diagnostics: Driver coordinates are unavailable.
                            ID: unavailable
                        """.trimIndent(),
                    ),
                    SystemAvailability.Unavailable.Action.Call(phone = "+1 555 0100"),
                    SystemAvailability.Unavailable.Action.Email(email = "support@example.com"),
                ),
            ),
        )
    }
}
