/*
 * Renders the payment-method step, which shows the saved card or a no-card message, a button that
 * opens card setup, an optional ride-request error, a progress overlay and a setup-error dialog.
 * PaymentV2Screen holds no state of its own: everything it shows comes from PaymentV2UiState, and
 * every user action goes out through the callbacks it receives. PaymentCard draws the card row
 * from a PaymentInfo, and the two previews render the screen with and without a card. The order of
 * children inside the Box decides what is drawn on top.
 */
package com.quaretia.empower.passenger.feature.onboarding.paymentv2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.model.PaymentInfo
import com.quaretia.empower.passenger.core.ui.components.PassengerAlertDialog
import com.quaretia.empower.passenger.core.ui.components.PassengerPreview
import com.quaretia.empower.passenger.core.ui.components.PassengerTopBar
import com.quaretia.empower.passenger.core.ui.components.throttleClick
import com.quaretia.empower.passenger.core.ui.theme.PassengerTheme
import com.quaretia.empower.passenger.core.ui.theme.alertRed
import com.quaretia.empower.passenger.string

/**
 * Every callback defaults to a no-op, so the previews can pass only a state.
 */
@Composable
fun PaymentV2Screen(
    uiState: PaymentV2UiState,
    onGoBack: () -> Unit = {},
    onOpenPaymentSetupSheet: () -> Unit = {},
    onDismissSetupError: () -> Unit = {},
    onSkipOnboardingStep: () -> Unit = {},
) {
    // The onboarding flag switches the top bar: outside onboarding it gets a back action, and
    // during onboarding the back action is null and a Skip button appears instead.
    Scaffold(topBar = {
        PassengerTopBar(
            title = string(R.string.payment_method),
            onGoBack = if (!uiState.isOnboarding) onGoBack else null,
            actions = {
                if (uiState.isOnboarding) {
                    // The throttleClick wrapper stops a rapid double tap from running the skip
                    // step more than once.
                    TextButton(
                        onClick = throttleClick { onSkipOnboardingStep() },
                    ) {
                        Text(string(R.string.skip))
                    }
                }
            },
        )
    }) { innerPadding ->
        Box(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize(),
        ) {
            // The value is copied into a local so the null check below can smart-cast it to a
            // non-null PaymentInfo.
            val paymentInfo = uiState.paymentInfo
            // While loading, the whole content column is left out, so only the overlay below
            // shows.
            if (!uiState.loading) {
                Column(
                    modifier = Modifier.padding(PassengerTheme.dimens.largeMargin),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // A null paymentInfo means no card is saved, and the same check picks the
                    // button label further down.
                    if (paymentInfo == null) {
                        Text(
                            string(R.string.no_payment_info),
                            fontWeight = FontWeight.SemiBold,
                        )
                    } else {
                        // The smart cast from the check above is what allows a non-null
                        // PaymentInfo to be passed here.
                        PaymentCard(paymentInfo)
                    }
                    // One button serves both cases; the parent decides what the setup sheet does,
                    // and throttleClick guards against repeated taps.
                    OutlinedButton(
                        onClick = throttleClick { onOpenPaymentSetupSheet() },
                        modifier = Modifier
                            .padding(top = PassengerTheme.dimens.largeMargin)
                            .fillMaxWidth(),
                        shape = RoundedCornerShape(5.dp),
                        contentPadding = PaddingValues(horizontal = 24.dp, vertical = 12.dp),
                    ) {
                        // For example, with no card the label reads add card, and with a card it
                        // reads replace card.
                        Text(
                            text = if (paymentInfo == null)
                                string(R.string.add_card)
                            else
                                string(R.string.replace_card),
                            style = PassengerTheme.typography.labelLarge.copy(
                                color = PassengerTheme.colorScheme.onSurface,
                                fontSize = 16.sp,
                            ),
                        )
                    }
                    // The value is copied into a local so the errorCode check can smart-cast it
                    // for the uses below.
                    val rideRequestError = uiState.rideRequestError
                    // The error block appears only when an error code is present, so an error with
                    // a message but no code shows nothing.
                    if (rideRequestError?.errorCode != null) {
                        // The error block scrolls on its own so that a long message can still be
                        // read inside the padded column.
                        Column(
                            modifier = Modifier
                                .padding(top = PassengerTheme.dimens.largeMargin)
                                .fillMaxWidth()
                                .verticalScroll(rememberScrollState()),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                        ) {
                            // The title uses the error code's own title string when it has one,
                            // and otherwise falls back to the generic payment error title.
                            Text(
                                text = string(
                                    rideRequestError.errorCode.errorTitleStringId
                                        ?: R.string.payment_error_title,
                                ),
                                modifier = Modifier.padding(top = PassengerTheme.dimens.largeMargin),
                                color = PassengerTheme.colorScheme.alertRed,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold,
                            )
                            // The body text comes from one of two sources, chosen by whether the
                            // error code carries a string resource.
                            val errorStringId = rideRequestError.errorCode.errorStringId
                            // When there is no resource, the server message is shown as plain
                            // text, and a null message becomes an empty line.
                            if (errorStringId == null) {
                                Text(
                                    modifier = Modifier.padding(top = PassengerTheme.dimens.baseMargin),
                                    text = rideRequestError.errorMessage ?: "",
                                )
                            } else {
                                // A resource string is parsed as HTML, so markup inside it is
                                // rendered as styled text.
                                Text(
                                    modifier = Modifier.padding(top = PassengerTheme.dimens.baseMargin),
                                    text = AnnotatedString.fromHtml(
                                        string(errorStringId),
                                    ),
                                )
                            }
                        }
                    }
                }
            }
            // The overlay is placed after the content in the Box, so it is drawn on top of it.
            // During saving the content stays visible beneath the dim layer, while during loading
            // the layer has nothing under it.
            if (uiState.loading || uiState.saving) {
                // Composes a full-size box with a 20% black tint behind the centered spinner.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Black.copy(alpha = 0.2f))
                        .clickable(enabled = false) { },
                    contentAlignment = Alignment.Center,
                ) {
                    // The spinner is indeterminate, since the state carries no progress value.
                    CircularProgressIndicator()
                }
            }
            // Both dismiss and confirm call the same callback, so the dialog stays on screen until
            // the state owner clears paymentSetupError.
            uiState.paymentSetupError?.let { error ->
                PassengerAlertDialog(
                    text = error,
                    onDismiss = { onDismissSetupError() },
                    onConfirm = { onDismissSetupError() },
                )
            }
        }
    }
}

/**
 * The modifier is applied to the outer Row before its background and padding.
 */
@Composable
fun PaymentCard(
    paymentInfo: PaymentInfo,
    modifier: Modifier = Modifier,
) {
    // The rounded background is drawn before the horizontal padding, so the padding sits inside
    // the colored shape.
    Row(
        modifier = modifier
            .background(
                color = colorResource(R.color.creditCardBackground),
                shape = RoundedCornerShape(10.dp),
            )
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The brand is lowercased and matched against fixed names. For example, "Visa" becomes
        // "visa" and gets the visa icon, while "Amex" or "AMEX " match no name and fall back to
        // the unknown icon.
        val brandIcon = when (paymentInfo.brand.lowercase()) {
            "american express" -> R.drawable.amex
            "visa" -> R.drawable.visa
            "mastercard" -> R.drawable.ic_mc_symbol
            "diners club" -> R.drawable.diners_club
            "discover" -> R.drawable.discover
            "jcb" -> R.drawable.jcb
            "union pay" -> R.drawable.unionpay
            else -> R.drawable.unknown
        }
        // The icon has a null content description, so screen readers skip it, and the brand only
        // reaches the label if getLabel includes it.
        Image(
            painter = painterResource(brandIcon),
            contentDescription = null,
            modifier = Modifier.size(28.dp, 40.dp),
        )
        // The label text comes entirely from PaymentInfo.getLabel.
        Text(
            text = paymentInfo.getLabel(),
            modifier = Modifier.padding(start = 10.dp),
        )
    }
}

/**
 * This preview shows the state with a card, a Visa ending in 1234, which exercises the brand
 * lookup and the replace card label.
 */
@PassengerPreview
@Composable
fun PaymentV2ScreenPreviewHasPayment() {
    PassengerTheme {
        PaymentV2Screen(
            uiState = PaymentV2UiState(
                loading = false,
                paymentInfo = PaymentInfo(
                    last4 = "1234",
                    id = "preview",
                    brand = "Visa",
                    cardType = "credit",
                ),
            ),
        )
    }
}

/**
 * This preview shows the no-card state, with the no payment info text and the add card label.
 */
@PassengerPreview
@Composable
fun PaymentV2ScreenPreviewNoPayment() {
    PassengerTheme {
        // Loading is set to false so the content column renders instead of the overlay.
        PaymentV2Screen(
            uiState = PaymentV2UiState(
                loading = false,
                paymentInfo = null,
            ),
        )
    }
}
