/*
 * Lost-item screen state, where each field stays null until its loading status, ride, report
 * options or saving status is set.
 */
package com.quaretia.empower.passenger.feature.lostitem

import com.quaretia.empower.passenger.core.model.LostItemReportOptions
import com.quaretia.empower.shared.model.LoadingState

data class LostItemUiState(
        val loading: LoadingState? = null,
        val ride: LostItemRideInfo? = null,
        val options: LostItemReportOptions? = null,
        val saving: LoadingState? = null,
)
