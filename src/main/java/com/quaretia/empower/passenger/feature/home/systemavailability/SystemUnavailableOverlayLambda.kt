/*
 * Composable that shows SystemUnavailableOverlay with a fixed Unavailable state holding a call, a
 * share and an email action, and three empty callbacks.
 */
package com.quaretia.empower.passenger.feature.home.systemavailability

import androidx.compose.runtime.Composable

import com.quaretia.empower.passenger.feature.home.SystemAvailability

@Composable
fun SystemUnavailableOverlayLambda() {
  val systemAvailability = SystemAvailability.Unavailable(
    listOf(
      SystemAvailability.Unavailable.Action.Call("+15555550100"),
      SystemAvailability.Unavailable.Action.Share("Lorem Ipsum Share Msg Driver"),
      SystemAvailability.Unavailable.Action.Email("contact@cityhall.example"),
    )
  )
  // The three trailing lambdas are no-ops, so callbacks from the overlay have no effect here.
  SystemUnavailableOverlay(
    systemAvailability,
    {},
    {},
    {}
  )

}
