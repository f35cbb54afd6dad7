package com.quaretia.empower.passenger.feature.onboarding.aup

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

// Shared composable lambdas: the two screen previews and the skip button label.
internal object ComposableSingletonsAupScreenKt {
    val lambda1: @Composable () -> Unit = { AupScreenOnboardingPreview() }

    val lambda2: @Composable () -> Unit = { AupScreenPreview() }

    /**
     * The RowScope receiver lets this be passed where Row-scoped content is expected.
     */
    val lambda3: @Composable RowScope.() -> Unit = { AupSkipLabel() }
}
