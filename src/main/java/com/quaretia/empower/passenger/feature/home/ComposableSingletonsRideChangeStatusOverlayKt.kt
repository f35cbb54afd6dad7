/*
 * Holds two composable row-content lambdas for the ride change status overlay, each drawing a
 * localized Text in the theme's bodyLarge style. Because they are object properties, each call
 * site reuses the same lambda instance.
 */
package com.quaretia.empower.passenger.feature.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.ui.theme.PassengerTheme

/**
 * Needed because the property names are hyphenated backtick identifiers, which the naming lint
 * rule would flag.
 */
@Suppress("ktlint:property-naming")
object ComposableSingletonsRideChangeStatusOverlayKt {
    /**
     * Bold request-change confirmation label in the set_on_map_text color.
     */
    internal val `lambda-1`: @Composable (RowScope.() -> Unit) = {
        val string = com.quaretia.empower.passenger
            .string(id = R.string.yes_request_change)
        val passengerTypography = PassengerTheme.typography.bodyLarge
        val colorWhite = colorResource(id = R.color.set_on_map_text)
        Text(
            text = string,
            color = colorWhite,
            style = passengerTypography,
            fontWeight = FontWeight.Bold,
        )
    }

    /**
     * Cancel label in the red color; no fontWeight is passed, so bodyLarge's own weight applies.
     */
    internal val `lambda-2`: @Composable (RowScope.() -> Unit) = {
        val string = com.quaretia.empower.passenger
            .string(id = R.string.cancel)
        val passengerTypography = PassengerTheme.typography.bodyLarge
        val colorWhite = colorResource(id = R.color.red)
        Text(
            text = string,
            color = colorWhite,
            style = passengerTypography,
        )
    }
}
