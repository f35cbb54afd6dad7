package com.quaretia.empower.passenger.feature.onboarding.aup

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.string

@Composable
internal fun RowScope.AupSkipLabel() {
    // Text comes from the skip string resource, so it follows the app's localization.
    Text(text = string(R.string.skip))
}
