/*
 * Exposes the passenger's saved card to ViewPaymentFragment by passing the repository's Single
 * straight through, which the fragment subscribes to on each resume.
 */
package com.quaretia.empower.passenger.feature.onboarding.payment

import com.quaretia.empower.passenger.core.base.PassengerViewModel
import com.quaretia.empower.passenger.core.model.PaymentInfo
import com.quaretia.empower.passenger.core.repository.PassengerRepository
import io.reactivex.Single

class ViewPaymentViewModel(
    private val passengerRepository: PassengerRepository
) : PassengerViewModel() {

    fun getCard(): Single<PaymentInfo> = passengerRepository.getPaymentInfo()
}
