/*
 * Exposes passenger repository data to the help screens: the passenger id, whether lost items may
 * be reported, and account deletion.
 */
package com.quaretia.empower.passenger.feature.help

import com.quaretia.empower.passenger.core.base.PassengerViewModel
import com.quaretia.empower.passenger.core.repository.PassengerRepository
import io.reactivex.Single

class HelpViewModel(private val passengerRepository: PassengerRepository) : PassengerViewModel() {

    /**
     * Turns a null id into an empty string and is recomputed on each read.
     */
    val passengerId: String get() = passengerRepository.passengerId.orEmpty()

    fun deletePassenger(): Single<Boolean> = passengerRepository.deletePassenger()

    fun allowReportingLostItems(): Boolean {
        return passengerRepository.canReportLostItem()
    }
}
