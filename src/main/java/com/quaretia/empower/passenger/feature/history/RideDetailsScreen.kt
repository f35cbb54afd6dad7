/*
 * Builds the detail page for one past ride in Compose: a top bar with back navigation over a
 * scrolling column that holds a collapsible itinerary, lost-item help, a collapsible bill, a
 * message-driver button and footer actions. RideDetailsScreen reads ride data only from
 * RideDetailsUiState and keeps just two local expansion flags of its own. Other user actions are
 * handed upward through its callback parameters. Each callback defaults to a no-op, so a caller
 * can wire only the ones it needs.
 */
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

/**
 * The header texts toggle their sections locally. The footer's receipt action passes the current
 * history and selectedDriverInfo from uiState to onReceiptSelected, so the caller gets both
 * without looking them up again.
 */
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
  // Both sections start collapsed. Plain remember keeps the flags across recompositions but not
  // when the screen leaves composition, for example on a configuration change, so they reset to
  // false then.
  var isRideDetailsExpanded by remember { mutableStateOf(false) }
  var isBillExpanded by remember { mutableStateOf(false) }
  // While this screen is composed, the system back gesture is routed to the same onGoBack that the
  // top bar's arrow uses, so both exits behave identically.
  BackHandler(onBack = onGoBack)

  // The innerPadding that Scaffold passes to content is applied first in the column's modifier
  // chain, which keeps the scrolling content clear of the top bar.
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
        // The itinerary is composed only while expanded, so collapsing removes it from the layout
        // entirely rather than hiding it.
        if (isRideDetailsExpanded) {
          RideItinerary(
            history = uiState.history,
            modifier = Modifier.padding(horizontal = 16.dp),
          )
        }

        // The lost-item help is always shown, whatever state either toggle is in.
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
        // Like the itinerary, the bill rows exist only while this flag is true. Tapping the bill
        // header flips it, and the throttled click limits how fast repeated taps can toggle it.
        if (isBillExpanded) {
          Column(
            modifier = Modifier.padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
          ) {
            // Each element of rideLineItems is destructured into a label and a value, one row per
            // element. An empty list still composes the inner column, just with no rows.
            uiState.rideLineItems.forEach { (label, value) ->
              RideCostLineItem(label = label, value = value)
            }
          }
        }

        // This button calls onMessageDriver directly and passes no ride data, so the caller must
        // already know which driver to contact.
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

