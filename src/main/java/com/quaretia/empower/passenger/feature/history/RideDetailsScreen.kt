package com.quaretia.empower.passenger.feature.history

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.format
import com.quaretia.empower.passenger.string
import com.quaretia.empower.passenger.core.ui.components.LocationDotIcon
import com.quaretia.empower.passenger.core.ui.components.PassengerPreview
import com.quaretia.empower.passenger.core.ui.components.PassengerTopBar
import com.quaretia.empower.passenger.core.ui.components.throttledClickable
import com.quaretia.empower.passenger.core.ui.theme.PassengerTheme
import com.quaretia.empower.passenger.core.ui.theme.getAlertGreen
import com.quaretia.empower.passenger.core.ui.theme.getDropOff
import com.quaretia.empower.passenger.core.ui.theme.getPickup
import com.quaretia.empower.passenger.core.ui.theme.getStop
import com.quaretia.empower.shared.model.NextStop
import com.quaretia.empower.shared.model.RideHistory
import com.quaretia.empower.shared.model.RideHistoryDriverInfo

@PassengerPreview
@Composable
fun RideDetailsScreenPreview() {
  PassengerTheme {
  }
}

@Composable
fun RideDetailsScreen(
  uiState: RideDetailsUiState,
  onGoBack: () -> Unit = {},
  onGetHelp: () -> Unit = {},
  onMessageDriver: () -> Unit = {},
  onLostAndFound: () -> Unit = {},
  onReceiptSelected: (RideHistory, RideHistoryDriverInfo?) -> Unit = { _, _ -> },
  onFetchEmail: (String) -> Unit = {},
) {
  // Both sections start collapsed. Plain remember does not survive activity recreation, so they
  // collapse again after a rotation.
  var isRideDetailsExpanded by remember { mutableStateOf(false) }
  var isBillExpanded by remember { mutableStateOf(false) }
  // System back goes to the same callback as the top bar's back arrow.
  BackHandler(onBack = onGoBack)

  Scaffold(
    modifier = Modifier,
    topBar = {
      PassengerTopBar(
        title = string(R.string.ride_history),
        colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
          containerColor = PassengerTheme.colorScheme.primaryContainer,
          titleContentColor = PassengerTheme.colorScheme.onPrimary,
          navigationIconContentColor = PassengerTheme.colorScheme.onPrimary,
        ),
        onBackClicked = onGoBack,
      )
    },
    content = { innerPadding ->

      // Scroller
      Column(
        modifier = Modifier
          .padding(innerPadding)
          .verticalScroll(rememberScrollState())
          .fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(16.dp),
      ) {

        // Ride itinerary display, toggled by its header
        Text(
          text = string(R.string.ride_details),
          fontWeight = FontWeight.SemiBold,
          modifier = Modifier
            .fillMaxWidth()
            .throttledClickable(onClick = { isRideDetailsExpanded = !isRideDetailsExpanded })
            .padding(top = 16.dp, start = 16.dp, end = 16.dp),
        )
        // The itinerary is only composed while expanded.
        if (isRideDetailsExpanded) {
          RideItinerary(
            history = uiState.history,
            modifier = Modifier.padding(horizontal = 16.dp),
          )
        }

        LostItemHelpInfo(
          history = uiState.history,
          onClick = onLostAndFound,
        )

        // Ride bill section, toggled by its header
        Text(
          text = string(R.string.ride_bill),
          fontWeight = FontWeight.SemiBold,
          modifier = Modifier
            .fillMaxWidth()
            .throttledClickable(onClick = { isBillExpanded = !isBillExpanded })
            .padding(horizontal = 16.dp),
        )
        // An empty rideLineItems list leaves an empty column under the bill header.
        if (isBillExpanded) {
          Column(
            modifier = Modifier.padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
          ) {
            // Each item is destructured into label and value and shown in list order.
            uiState.rideLineItems.forEach { (label, value) ->
              RideCostLineItem(label = label, value = value)
            }
          }
        }

        TextButton(
          onClick = onMessageDriver,
          modifier = Modifier.padding(horizontal = 16.dp),
        ) {
          Text(text = string(R.string.message_driver))
        }

        // Footer actions
        RideFooterActions(
          receiptUrl = null,
          onGetHelp = onGetHelp,
          onReceiptPressed = { onReceiptSelected(uiState.history, uiState.selectedDriverInfo) },
          onFetchEmail = onFetchEmail,
          modifier = Modifier.padding(bottom = 16.dp),
        )
      }
    },
  )
}

@Composable
private fun LostItemHelpInfo(
  history: RideHistory,
  onClick: () -> Unit = {},
  modifier: Modifier = Modifier,
) {
  // Color used to colorize item border
  val borderColor = colorResource(id = R.color.itinerary)

  // Dp.Hairline is zero-width and draws a single pixel whatever the screen density.
  val border = BorderStroke(
    width = Dp.Hairline,
    color = borderColor,
  )
  // drawBehind comes before padding, so the top and bottom lines span the full width, padding
  // included. Taps are enabled only while no lost item has been reported.
  Column(
    modifier = modifier
      .drawBehind {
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
      .throttledClickable(enabled = history.lostItemReportedAt == null, onClick = { onClick() }),
  ) {
    // With no report, the row offers help; once a report date exists, it shows that date and the
    // row is no longer clickable.
    when (val lostItemReportedAt = history.lostItemReportedAt) {
      null -> {
        Text(
          text = string(R.string.lost_an_item),
          modifier = Modifier,
          fontWeight = FontWeight.SemiBold,
        )
        // The inline content id must match the key in the inlineContent map below, or the icon is
        // not drawn.
        val helpMessage = buildAnnotatedString {
          append(string(R.string.we_can_help_you_get_in_touch_with_driver))
          appendInlineContent(id = "helpIcon")
        }
        // The placeholder is sized in sp, so the icon scales with the user's font size.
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
        // The date pattern gives a full month name, e.g. "March 05, 2024".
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
    history.stops.forEachIndexed { index, destination ->

      // Pickup color
      val pickupColor = when (index) {
        0 -> getPickup(PassengerTheme.colorScheme)
        history.stops.lastIndex -> getDropOff(PassengerTheme.colorScheme)
        else -> getStop(PassengerTheme.colorScheme)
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
          dotColor = Color.White,
          borderWidth = 3.dp,
        )
        Column(
          modifier = Modifier
            .weight(1f)
            .padding(start = 12.dp),
        ) {
          // The stop label uses the raw list index, so for four stops the rows read pick up, stop
          // 1, stop 2, drop off.
          val labelText = when (index) {
            0 -> string(R.string.pick_up)
            history.stops.lastIndex -> string(R.string.drop_off)
            else -> string(R.string.stop_, index)
          }
          val labelColor = when (index) {
            0 -> getPickup(PassengerTheme.colorScheme)
            history.stops.lastIndex -> getDropOff(PassengerTheme.colorScheme)
            else -> getStop(PassengerTheme.colorScheme)
          }
          Text(
            text = labelText,
            modifier = Modifier,
            color = labelColor,
            style = PassengerTheme.typography.bodyMedium,
          )
          Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.SpaceBetween,
            modifier = Modifier.fillMaxWidth(),
          ) {
            // A cancelled ride strikes through every stop that was never reached. The pickup row
            // stays plain once the passenger was picked up. Stops before nextStop's index stay
            // plain, and so does the stop at that index, but only if its status is Arrived. When
            // nextStop is null, every row of a cancelled ride is struck through, except a pickup
            // that already happened.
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
            // A ride cancelled before pickup has no meaningful ETAs, so its recorded start and end
            // times are shown instead.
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
              if (history.isCancelledPrePickup) {
                // Only the first and last rows get an Accepted or Cancelled caption; middle stops
                // get an empty line, so the time rows stay aligned.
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
              // Only pickup and drop-off show a time. With a single stop, index 0 is also
              // lastIndex, and the first branch wins, so that row is treated as the pickup.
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
  label: String,
  value: String,
  highlighted: Boolean = false,
  modifier: Modifier = Modifier,
) {
  Row(
    horizontalArrangement = Arrangement.SpaceBetween,
    verticalAlignment = Alignment.CenterVertically,
    modifier = modifier.fillMaxWidth(),
  ) {
    Text(text = label)
    // The dotted line takes all the width left between label and value, which pushes the value to
    // the right edge.
    DottedLine(
      modifier = Modifier
        .weight(1f)
        .padding(horizontal = 8.dp),
    )
    // Color.Unspecified falls back to the surrounding text color when the item is not highlighted.
    Text(
      text = value,
      color = if (highlighted) getAlertGreen(PassengerTheme.colorScheme) else Color.Unspecified,
      fontWeight = FontWeight.Bold,
    )
  }
}

@Composable
private fun DottedLine(
  modifier: Modifier = Modifier,
  color: Color = PassengerTheme.colorScheme.onSurface,
  strokeWidth: Dp = 1.dp,
) {
  Canvas(
    modifier = modifier.height(1.dp)
  ) {
    // Dash and gap lengths are in pixels, not dp, so the pattern looks denser on high-density
    // screens.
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
