/*
 * Builds the read-only ride details screen for a past ride in Jetpack Compose. It shows the driver
 * header with favorite or unblock actions, the lost-item panel, the date and itinerary, any
 * cancellation fee notice, the cost breakdown, and a total that can open fare info. Data comes in
 * through a single RideDetailsUiState, and every user action goes back out through callbacks
 * passed to the constructor. The two confirmation dialogs are driven by MutableState flags that
 * the caller owns. The private composables further down draw the lost-item panel, the itinerary
 * rows and the dotted bill lines used by the main layout.
 */
package com.quaretia.empower.passenger.feature.history

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.ui.components.PassengerAlertDialog
import com.quaretia.empower.passenger.core.ui.components.PassengerConfirmationDialog
import com.quaretia.empower.passenger.core.ui.components.throttleClick
import com.quaretia.empower.passenger.core.ui.components.throttledClickable
import com.quaretia.empower.passenger.core.ui.theme.PassengerTheme
import com.quaretia.empower.passenger.core.ui.theme.alertGreen
import com.quaretia.empower.passenger.core.ui.theme.alertRed
import com.quaretia.empower.passenger.core.ui.theme.gray
import com.quaretia.empower.passenger.format
import com.quaretia.empower.passenger.string
import com.quaretia.empower.shared.asCurrency
import com.quaretia.empower.shared.meterToMileShortFormat
import com.quaretia.empower.shared.model.CancelledBy
import com.quaretia.empower.shared.model.RideHistory
import com.quaretia.empower.shared.model.RideHistoryDriverInfo
import kotlin.math.max
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import com.quaretia.empower.passenger.core.ui.components.LocationDotIcon
import com.quaretia.empower.passenger.core.ui.theme.dropOff
import com.quaretia.empower.passenger.core.ui.theme.pickup
import com.quaretia.empower.passenger.core.ui.theme.stop
import com.quaretia.empower.shared.model.NextStop

/**
 * Holds the state and callbacks for one render and exposes them as a composable through invoke. It
 * makes no changes itself: favorite, unblock, lost-item, fare-info and error-dismiss actions are
 * all passed to the callbacks. The two MutableState parameters are read and written through the
 * confirmUnblockDriver and confirmRemoveFavoriteDriver properties below, so the caller owns the
 * dialog visibility.
 */
internal class RideDetailsScreenContent(
    private val uiState: RideDetailsUiState,
    private val onToggleFavoriteDriver: () -> Unit,
    private val onUnblockDriver: () -> Unit,
    private val onReportLostItem: (rideId: String) -> Unit,
    private val onShowFareInfo: (RideHistory, RideHistoryDriverInfo?) -> Unit,
    private val confirmUnblockDriverState: MutableState<Boolean>,
    private val confirmRemoveFavoriteDriverState: MutableState<Boolean>,
    private val onDismissError: () -> Unit,
) {
    /**
     * Stacks the content in one Box: the spinner or the scrolling details first, then the saving
     * overlay, error dialog and confirmation dialogs. Later children draw above earlier ones, so
     * the overlays and dialogs appear even while the spinner is showing.
     */
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        Box(
            Modifier
                .padding(innerPadding)
                .fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            // Copied into locals so the null checks below smart-cast them for the rest of the
            // block.
            val ride = uiState.ride
            val driverInfo = uiState.driverInfo

            // A missing ride is treated like loading, so everything below can use ride as
            // non-null.
            if (uiState.loading || ride == null) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            } else {
                Column(
                    Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The colored header band is always drawn, even with no driver info, so the
                    // layout keeps the same top region.
                    Column(
                        Modifier
                            .fillMaxWidth()
                            .background(PassengerTheme.colorScheme.primaryContainer)
                            .padding(8.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // The photo is clipped to a circle and cropped to fill the 96dp square,
                        // with a 3dp white ring drawn around it.
                        if (driverInfo != null) {
                            AsyncImage(
                                model = driverInfo.imgUrl.imageUrl,
                                contentDescription = null,
                                modifier = Modifier
                                    .size(96.dp)
                                    .border(3.dp, Color.White, CircleShape)
                                    .clip(CircleShape),
                                contentScale = ContentScale.Crop,
                            )
                            Text(
                                modifier = Modifier.padding(top = 8.dp),
                                text = driverInfo.firstName,
                                color = PassengerTheme.colorScheme.onPrimary,
                                style = PassengerTheme.typography.titleMedium,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.SemiBold,
                            )
                        }
                    }
                    // Only one driver action row is shown. A blocked driver gets an unblock
                    // button, and any other driver gets the favorite toggle.
                    if (driverInfo != null) {
                        // This row only raises the confirmation flag. onUnblockDriver is called
                        // from the confirmation dialog near the end of invoke, not from here.
                        if (driverInfo.isBlocked) {
                            Row(
                                modifier = Modifier.padding(top = 12.dp),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    string(R.string.blocked_driver),
                                    style = PassengerTheme.typography.bodyMedium
                                )
                                // Setting the property writes confirmUnblockDriverState, and that
                                // triggers the unblock dialog on the next recomposition.
                                OutlinedButton(
                                    onClick = throttleClick {
                                        confirmUnblockDriver = true
                                    },
                                    modifier = Modifier
                                        .padding(start = 12.dp)
                                        .height(36.dp),
                                    shape = RoundedCornerShape(5.dp),
                                ) {
                                    Text(
                                        string(R.string.unblock),
                                        style = PassengerTheme.typography.bodySmall,
                                        color = PassengerTheme.colorScheme.primary
                                    )
                                }
                            }
                        } else {
                            // The label and the icon tint both follow isFavorite. For example, a
                            // favorite driver shows already_favorite with the favorite_driver
                            // color, and any other driver shows add_to_favorites with
                            // favorite_disabled.
                            Row(
                                modifier = Modifier.padding(top = 12.dp),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    string(
                                        if (driverInfo.isFavorite) {
                                            R.string.already_favorite
                                        } else {
                                            R.string.add_to_favorites
                                        }
                                    ),
                                    style = PassengerTheme.typography.bodyMedium
                                )
                                // A 48dp heart icon handles the tap, so the text label next to it
                                // does nothing when tapped.
                                Icon(
                                    painterResource(R.drawable.ic_favorite),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .padding(start = 12.dp)
                                        .size(48.dp)
                                        .throttledClickable {
                                            // Removing a favorite needs confirmation through the
                                            // dialog, but adding one calls onToggleFavoriteDriver
                                            // right away.
                                            if (driverInfo.isFavorite) {
                                                confirmRemoveFavoriteDriver = true
                                            } else {
                                                onToggleFavoriteDriver()
                                            }
                                        },
                                    tint = (if(driverInfo.isFavorite) colorResource(R.color.favorite_driver) else colorResource(R.color.favorite_disabled)),
                                )
                            }
                        }
                    }
                    // Rides cancelled before pickup get neither the lost-item panel nor the
                    // divider. The date follows directly after the driver section.
                    if (!ride.isCancelledPrePickup) {
                        // The panel receives a lambda that captures ride.rideId, so
                        // LostItemHelpInfo only needs a no-argument onClick.
                        if (uiState.allowReportingLostItems) {
                            LostItemHelpInfo(
                                ride,
                                { onReportLostItem(ride.rideId) },
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(top = 12.dp)
                            )
                        } else {
                            // Used as a plain separator when lost-item reporting is turned off,
                            // with 64dp side insets so it is narrower than the content.
                            HorizontalDivider(
                                modifier = Modifier.padding(
                                    horizontal = 64.dp,
                                    vertical = 16.dp
                                ),
                                thickness = 1.dp,
                                color = (colorResource(R.color.itinerary))
                            )
                        }
                    }
                    // Shows the ride's start date, for example a ride starting on the third day of
                    // March 2024 displays as "March 03, 2024".
                    Text(
                        modifier = Modifier.padding(top = 12.dp),
                        text = ride.startTime.format("MMMM dd, yyyy"),
                        style = PassengerTheme.typography.titleMedium,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    // A red label under the date marks cancelled rides. The itinerary below also
                    // strikes through the stops that were never reached.
                    if (ride.isRideCancelled) {
                        Text(
                            string(R.string.cancelled),
                            style = PassengerTheme.typography.titleMedium,
                            color = PassengerTheme.colorScheme.alertRed,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                    // Two padding calls are chained, so the itinerary gets 16dp above and 16dp on
                    // each side.
                    RideItinerary(
                        ride,
                        modifier = Modifier
                            .padding(top = 16.dp)
                            .padding(horizontal = 16.dp)
                    )
                    // Cancelled rides skip the duration and distance line, because no completed
                    // trip exists to measure.
                    if (!ride.isRideCancelled) {
                        Text(
                            "${ride.etaDestinationMinutes} min " + " - " + meterToMileShortFormat(ride.actualDistance),
                            modifier = Modifier.padding(top = 16.dp),
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                    // The refund notice appears on its own. The fee message below is suppressed
                    // for refunded rides because cancellationFee is filtered to null.
                    if (ride.isRideRefunded) {
                        Text(
                            string(R.string.refund_notice),
                            modifier = Modifier
                                .padding(top = 16.dp)
                                .padding(horizontal = 16.dp),
                            textAlign = TextAlign.Center,

                            )
                    }
                    // Only an alias of ride; every field read through atlasCallRide below comes
                    // from the same RideHistory.
                    val atlasCallRide = (ride)
                    val rideCost = atlasCallRide.rideCost()
                    // Keeps the fee only when it is positive and the ride was not refunded. For
                    // example, 0.0 becomes null, and 200.0 on a refunded ride also becomes null,
                    // so no message is shown.
                    val cancellationFee =
                        rideCost.cancellationFee?.let {
                            if (it > 0.0 && !atlasCallRide.isRideRefunded) {
                                it
                            } else {
                                null
                            }
                        }
                    // The message text depends on who cancelled, whether the passenger was already
                    // picked up, and, for pre-pickup cases, the exact fee amount.
                    if (cancellationFee != null) {
                        // Used as the format argument in the amount-specific messages when no
                        // driver info was loaded.
                        val firstName = driverInfo?.firstName ?: "your driver"
                        // All three CancelledBy cases are covered, including null, so the when
                        // yields a String without an else branch.
                        val cancellationFeeMessage = when (atlasCallRide.cancelledBy) {
                            CancelledBy.Driver -> {
                                if (atlasCallRide.isPassengerPickedUp) {
                                    string(R.string.cancellation_fee_reason_cancel_by_driver_post_pickup)
                                } else {
                                    string(R.string.cancellation_fee_reason_cancel_by_driver_no_show)
                                }
                            }

                            // The fee amount only matters before pickup. A passenger who cancels
                            // after pickup always gets the post-pickup message.
                            CancelledBy.Passenger -> {
                                if (atlasCallRide.isPassengerPickedUp) {
                                    string(R.string.cancellation_fee_reason_cancel_by_rider_post_pickup)
                                } else {
                                    // Matching uses exact Double equality, so only fees of exactly
                                    // 200.0 or 400.0 get their dedicated message. For example,
                                    // 199.99 or 250.0 falls through to the generic text.
                                    when (cancellationFee) {
                                        200.0 -> string(
                                            R.string.cancellation_fee_reason_cancel_by_rider_200,
                                            firstName
                                        )

                                        400.0 -> string(
                                            R.string.cancellation_fee_reason_cancel_by_rider_400,
                                            firstName
                                        )

                                        else -> string(R.string.cancellation_fee_reason_generic)
                                    }
                                }
                            }

                            // With an unknown canceller, a post-pickup fee reuses the driver
                            // post-pickup wording. Before pickup it picks the generic_200 or
                            // generic_400 variants by amount.
                            null -> {
                                // Same exact-amount matching as the Passenger branch, only with
                                // the generic string set.
                                if (atlasCallRide.isPassengerPickedUp) {
                                    string(R.string.cancellation_fee_reason_cancel_by_driver_post_pickup)
                                } else {
                                    when (cancellationFee) {
                                        200.0 -> string(
                                            R.string.cancellation_fee_reason_generic_200,
                                            firstName
                                        )

                                        400.0 -> string(
                                            R.string.cancellation_fee_reason_generic_400,
                                            firstName
                                        )

                                        else -> string(R.string.cancellation_fee_reason_generic)
                                    }
                                }
                            }
                        }
                        Text(
                            cancellationFeeMessage, modifier = Modifier
                                .padding(top = 16.dp)
                                .padding(horizontal = 16.dp),
                            color = PassengerTheme.colorScheme.alertRed,
                            textAlign = TextAlign.Center,
                        )
                    }

                    // The bill is a fixed 240dp wide column, and each RideCostLineItem fills that
                    // width with a dotted line between label and amount.
                    Column(
                        modifier = Modifier
                            .padding(top = 20.dp)
                            .width(240.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // Cancelled rides list only the charges that are above zero. This fee line
                        // reads rideCost.cancellationFee directly, not the filtered
                        // cancellationFee above, so it follows only the positive-amount rule.
                        if (atlasCallRide.isRideCancelled) {
                            // A null or zero amount drops the line, and, for example, a 5.0 fee
                            // shows as a single "cancellation fee" row.
                            rideCost.cancellationFee?.takeIf { it > 0.0 }?.let {
                                RideCostLineItem(
                                    lhs = string(R.string.cancellation_fee),
                                    rhs = it.asCurrency(),
                                )
                            }
                            rideCost.tolls()?.takeIf { it > 0.0 }?.let {
                                RideCostLineItem(
                                    lhs = string(R.string.tolls),
                                    rhs = it.asCurrency(),
                                )
                            }
                            rideCost.taxes()?.takeIf { it > 0.0 }?.let {
                                RideCostLineItem(
                                    lhs = string(R.string.applicable_taxes),
                                    rhs = it.asCurrency(),
                                )
                            }
                        } else {
                            // For a ride that was not cancelled, the fare, tolls, taxes, credits
                            // and tip lines always appear, even when they are zero. Only the promo
                            // line is conditional.
                            RideCostLineItem(
                                lhs = string(R.string.fare),
                                rhs = rideCost.quotedFare().asCurrency(),
                            )
                            RideCostLineItem(
                                lhs = string(R.string.tolls),
                                rhs = rideCost.tolls().asCurrency(),
                            )
                            RideCostLineItem(
                                lhs = string(R.string.applicable_taxes),
                                rhs = rideCost.taxes().asCurrency(),
                            )
                            // Credits are shown as a deduction by subtracting from zero. For
                            // example, 5.0 of credit used displays as the currency form of -5.0.
                            RideCostLineItem(
                                lhs = string(R.string.credits),
                                rhs = (0.0 - rideCost.originalCreditUsed()).asCurrency(),
                            )
                            // The promo line appears only for a positive discount, and the amount
                            // is negated the same way as credits.
                            rideCost.promoDiscount()?.takeIf { it > 0.0 }?.let {
                                RideCostLineItem(
                                    lhs = string(R.string.promo_discount),
                                    rhs = (0.0 - rideCost.promoDiscount()).asCurrency(),
                                )
                            }
                            RideCostLineItem(
                                lhs = string(R.string.tip),
                                rhs = rideCost.tip.asCurrency(),
                            )
                        }
                    }

                    // Total; opens the fare info once the passenger was picked up and a rate card exists
                    val isFareRequestEnabled = atlasCallRide.isPassengerPickedUp &&
                            atlasCallRide.fare.rateCard != null
                    // When enabled, a tap passes the ride and the possibly null driverInfo to
                    // onShowFareInfo. When disabled, the row ignores taps.
                    Row(
                        modifier = Modifier
                            .padding(vertical = 16.dp)
                            .clickable(
                                enabled = isFareRequestEnabled,
                                onClick = {
                                    onShowFareInfo(ride, driverInfo)
                                },
                            ),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The amount is clamped so it never shows as negative. For example, a null
                        // riderPaidTotal shows 0.0, and -3.0 also shows 0.0. Refunded rides use
                        // the refunded_ label in alertGreen.
                        Text(
                            text = string(
                                if (atlasCallRide.isRideRefunded) {
                                    R.string.refunded_
                                } else {
                                    R.string.total_
                                },
                                max(atlasCallRide.riderPaidTotal ?: 0.0, 0.0).asCurrency(),
                            ),
                            color = if (atlasCallRide.isRideRefunded) {
                                PassengerTheme.colorScheme.alertGreen
                            } else {
                                Color.Unspecified
                            },
                            fontSize = 22.sp,
                            fontWeight = FontWeight.Bold,
                        )

                        // Info icon when the fare info can be opened
                        if (isFareRequestEnabled) {
                            Icon(
                                painter = painterResource(R.drawable.ic_info),
                                contentDescription = null,
                                modifier = Modifier
                                    .padding(start = 8.dp)
                                    .size(20.dp),
                                tint = PassengerTheme.colorScheme.gray,
                            )
                        }
                    }
                }
            }

            // Drawn after the content inside the Box, so the translucent black layer and spinner
            // sit above the details while saving is true.
            if (uiState.saving) {
                Box(
                    Modifier
                        .fillMaxSize()
                        .background(Color.Black.copy(alpha = 0.5f))
                        .clickable(
                            enabled = false,
                            onClick = {}
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator()
                }
            }

            // Confirming and dismissing both call onDismissError. Clearing uiState.error is what
            // removes the dialog.
            uiState.error?.let { error ->
                PassengerAlertDialog(
                    title = error.title,
                    text = error.message,
                    onConfirm = { onDismissError() },
                    onDismiss = { onDismissError() },
                )
            }

            // Shown while the flag set by the favorite icon is true. Confirming calls the toggle,
            // which removes the favorite, and then clears the flag. Dismissing only clears it.
            if (confirmRemoveFavoriteDriver) {
                PassengerConfirmationDialog(
                    title = string(R.string.confirm_remove_favorite_driver_title),
                    message = string(R.string.confirm_remove_favorite_driver_text),
                    onConfirm = {
                        onToggleFavoriteDriver()
                        confirmRemoveFavoriteDriver = false
                    },
                    onDismiss = {
                        confirmRemoveFavoriteDriver = false
                    }
                )
            }

            // Same pattern for unblocking: onUnblockDriver runs only after confirmation, and both
            // buttons reset the flag so the dialog closes.
            if (confirmUnblockDriver) {
                PassengerConfirmationDialog(
                    title = string(R.string.confirm_unblock_driver_title),
                    message = string(R.string.confirm_unblock_driver_text),
                    onConfirm = {
                        onUnblockDriver()
                        confirmUnblockDriver = false
                    },
                    onDismiss = {
                        confirmUnblockDriver = false
                    }
                )
            }
        }
    }

    /**
     * Forwards to the caller's MutableState. Reading it inside invoke subscribes the composition,
     * so setting it from a click redraws the screen with the dialog.
     */
    var confirmUnblockDriver: Boolean
        get(){
            return confirmUnblockDriverState.value
        }

        set(value) {
            confirmUnblockDriverState.value = value
        }

    /**
     * Same forwarding for the remove-favorite flag, backed by confirmRemoveFavoriteDriverState.
     */
    var confirmRemoveFavoriteDriver: Boolean
        get(){
            return confirmRemoveFavoriteDriverState.value
        }
        set(value) {
            confirmRemoveFavoriteDriverState.value = value
        }
}

/**
 * Puts the ride's rideId on the system clipboard as plain annotated text.
 */
private fun copyRideId(clipboardManager: ClipboardManager, ride: RideHistory) {
    clipboardManager.setText(AnnotatedString(text = ride.rideId))
}

/**
 * Shows either a prompt to report a lost item or a note that one was already reported. The choice
 * depends on whether lostItemReportedAt is null.
 */
@Composable
private fun LostItemHelpInfo(
  history: RideHistory,
  onClick: () -> Unit = {},
  modifier: Modifier = Modifier,
) {
  // Color used to colorize item border
  val borderColor = colorResource(id = R.color.itinerary)

  // A hairline stroke, drawn below as top and bottom rules instead of a full outline, so the panel
  // has no side edges.
  val border = BorderStroke(
    width = Dp.Hairline,
    color = borderColor,
  )
  // drawBehind comes before padding, so the rules span the full padded size of the panel. The
  // panel can only be clicked while no report exists, so a second report cannot be started from
  // here.
  Column(
    modifier = modifier
      .drawBehind {
        // Draws the top edge at y = 0. The next call draws the bottom edge at size.height. Both
        // use the hairline width converted to pixels.
        drawLine(border.brush, Offset(0f, 0f), Offset(size.width, 0f), border.width.toPx())
        drawLine(
          border.brush,
          Offset(0f, size.height),
          Offset(size.width, size.height),
          border.width.toPx()
        )
      }
      .padding(horizontal = 16.dp)
      .padding(vertical = 16.dp)
      .throttledClickable(enabled = history.lostItemReportedAt == null, onThrottledClick = { onClick() }),
  ) {
    // Binding lostItemReportedAt to a local lets the else branch format it as a non-null value.
    when (val lostItemReportedAt = history.lostItemReportedAt) {
      null -> {
        Text(
          text = string(R.string.lost_an_item),
          modifier = Modifier,
          fontWeight = FontWeight.SemiBold,
        )
        // The help icon is placed inline at the end of the sentence. The id "helpIcon" must match
        // the inlineContent key below, or nothing is drawn in its place.
        val helpMessage = buildAnnotatedString {
          append(string(R.string.we_can_help_you_get_in_touch_with_driver))
          appendInlineContent(id = "helpIcon")
        }
        // The placeholder reserves a 24sp square aligned to the text bottom, so the icon scales
        // with the font size like the surrounding text.
        Text(
          text = helpMessage,
          inlineContent = mapOf(
            "helpIcon" to InlineTextContent(
              Placeholder(
                width = 24.sp,
                height = 24.sp,
                placeholderVerticalAlign = PlaceholderVerticalAlign.TextBottom,
              ),
              children = {
                Icon(
                  painter = painterResource(id = R.drawable.ic_help_circle),
                  contentDescription = null,
                )
              }
            )
          ),
          style = PassengerTheme.typography.bodyMedium,
        )
      }
      else -> {
        // Shows the report date in the same "MMMM dd, yyyy" format as the ride date at the top of
        // the screen.
        Text(
          text = string(R.string.lost_item_reported_, lostItemReportedAt.format("MMMM dd, yyyy")),
          modifier = Modifier,
          fontWeight = FontWeight.SemiBold,
        )
        Text(
          text = string(R.string.lost_item_reported_message),
          style = PassengerTheme.typography.bodyMedium,
        )
      }
    }
  }
}

/**
 * Draws each stop as one fixed 80dp row in a rounded, bordered box, with a divider between rows.
 * The dot, label, strike-through and time shown all depend on the stop's position and on how the
 * ride ended.
 */
@Composable
private fun RideItinerary(
  history: RideHistory,
  modifier: Modifier = Modifier,
) {
  val borderColor = colorResource(id = R.color.itinerary)
  Column(
    modifier = modifier.border(
      width = 1.dp,
      color = borderColor,
      shape = RoundedCornerShape(dimensionResource(id = R.dimen.radius_itinerary)),
    )
  ) {
    // The first stop is treated as pickup and the last as drop-off. With a single stop, index 0
    // wins in every when below, so it shows as pickup.
    history.stops.forEachIndexed { index, destination ->

      // Pickup color
      val pickupColor = when (index) {
        // The dot color follows the same index rule as the label and label color further down.
        0 -> PassengerTheme.colorScheme.pickup
        history.stops.lastIndex -> PassengerTheme.colorScheme.dropOff
        else -> PassengerTheme.colorScheme.stop
      }

      // Row
      Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
          .fillMaxWidth()
          .height(80.dp)
          .padding(
            horizontal = 12.dp,
            vertical = 8.dp,
          ),
      ) {
        LocationDotIcon(
          size = 20.dp,
          color = pickupColor,
          dotSize = 7.dp,
          dotColor = Color.White,
        )
        Column(
          modifier = Modifier
            .weight(1f)
            .padding(start = 12.dp),
        ) {
          // Intermediate stops are numbered by their list index. For example, with four stops,
          // index 1 shows as stop 1 and index 2 as stop 2.
          val labelText = when (index) {
            0 -> string(R.string.pick_up)
            history.stops.lastIndex -> string(R.string.drop_off)
            else -> string(R.string.stop_, index)
          }
          val labelColor = when (index) {
            0 -> PassengerTheme.colorScheme.pickup
            history.stops.lastIndex -> PassengerTheme.colorScheme.dropOff
            else -> PassengerTheme.colorScheme.stop
          }
          Text(
            text = labelText,
            modifier = Modifier,
            color = labelColor,
            style = PassengerTheme.typography.bodyMedium,
          )
          // The destination name takes the remaining width with weight(1f), so the time column on
          // the right keeps its natural width.
          Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.SpaceBetween,
            modifier = Modifier.fillMaxWidth(),
          ) {
            // A stop is shown normally unless the ride was cancelled before reaching it. For
            // example, if nextStop.index is 2 and its status is Arrived, stops 0 to 2 stay plain
            // and stop 3 is struck. If the status is not Arrived, stop 2 is struck as well.
            val decoration = when {
              // Ride wasn't cancelled
              history.isRideCancelled.not() -> TextDecoration.None
              // Ride was cancelled, but passenger was picked up before cancellation
              index == 0 && history.isPassengerPickedUp -> TextDecoration.None
              // Ride was cancelled after this stop was reached
              history.nextStop?.let { { index < it.index || (index == it.index && it.statusOrNull == NextStop.Status.Arrived) } }?.invoke() ?: false -> TextDecoration.None
              // Ride was cancelled
              else -> TextDecoration.LineThrough
            }

            Text(
              text = destination.name,
              textDecoration = decoration,
              modifier = Modifier.weight(1f),
            )
            // A ride cancelled before pickup has no trip ETAs, so its accept and cancel timestamps
            // fill the pickup and drop-off slots instead.
            val (pickupTime, dropOffTime) = if (history.isCancelledPrePickup) {
              // Ride was cancelled before pickup
              history.startTime to history.endTime
            } else {
              // Otherwise include ETAs
              history.etaPickup to history.etaDestination
            }
            Column(
              modifier = Modifier.padding(start = 12.dp),
            ) {
              // Adds an "accepted" or "cancelled" caption above the time on the first and last
              // rows. Intermediate rows get an empty caption line.
              if (history.isCancelledPrePickup) {
                val text = when (index) {
                  0 -> string(R.string.accepted)
                  history.stops.lastIndex -> string(R.string.cancelled)
                  else -> ""
                }
                Text(
                  text = text,
                  style = PassengerTheme.typography.bodyMedium,
                )
              }
              // Only the first and last rows show a time, formatted like "9:05 PM". Intermediate
              // rows get an empty Text.
              val text = when (index) {
                0 -> pickupTime.format("h:mm a")
                history.stops.lastIndex -> dropOffTime.format("h:mm a")
                else -> ""
              }
              Text(text = text)
            }
          }
        }
      }

      // Divider
      if (index < history.stops.lastIndex) {
        // No divider is drawn after the last stop, so the rounded border closes the list.
        HorizontalDivider(
          modifier = Modifier.padding(horizontal = 12.dp),
          thickness = 1.dp,
          color = borderColor,
        )
      }
    }
  }
}

// region Ride bill

@Composable
private fun RideCostLineItem(
  lhs: String,
  rhs: String,
  highlighted: Boolean = false,
  modifier: Modifier = Modifier,
) {
  // SpaceBetween, together with the weighted DottedLine, keeps the label at the left and the
  // amount at the right edge of the 240dp bill column.
  Row(
    horizontalArrangement = Arrangement.SpaceBetween,
    verticalAlignment = Alignment.CenterVertically,
    modifier = modifier.fillMaxWidth(),
  ) {
    Text(text = lhs)
    // The weight makes the dots fill all space between label and amount, so rows with different
    // text lengths still line up their amounts.
    DottedLine(
      modifier = Modifier
        .weight(1f)
        .padding(horizontal = 8.dp),
    )
    // When highlighted is true the amount is drawn in alertGreen. Otherwise it uses the inherited
    // text color.
    Text(
      text = rhs,
      color = if (highlighted) PassengerTheme.colorScheme.alertGreen else Color.Unspecified,
      fontWeight = FontWeight.Bold,
    )
  }
}

/**
 * Draws one horizontal dashed line across the full width of a 1dp-tall canvas, using onSurface by
 * default.
 */
@Composable
private fun DottedLine(
  modifier: Modifier = Modifier,
  color: Color = PassengerTheme.colorScheme.onSurface,
  strokeWidth: Dp = 1.dp,
) {
  Canvas(
    modifier = modifier.height(1.dp)
  ) {
    // The dash intervals are in pixels, not dp, so on denser screens the dashes look shorter. For
    // example, each 30px cycle gives a 20px dash and a 10px gap.
    drawLine(
      color = color,
      start = Offset(0f, 0f),
      end = Offset(size.width, 0f),
      strokeWidth = strokeWidth.toPx(),
      pathEffect = PathEffect.dashPathEffect(
        intervals = floatArrayOf(20f, 10f), // Dash and gap lengths
        phase = 0f, // Offset for the pattern
      )
    )
  }
}

// endregion
