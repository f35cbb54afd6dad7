/*
 * Holds the three states of a referral load; Success may carry a null url or response.
 */
package com.quaretia.empower.passenger.feature.onboarding.refer

import com.quaretia.empower.passenger.core.model.ReferralPromoCodeResponse

sealed class Data {
    data class Success(val url: String?, val response: ReferralPromoCodeResponse?) : Data()
    object Loading : Data()
    object Error : Data()
}
