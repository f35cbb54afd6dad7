/*
 * Passenger-side view model base that adds no members to BaseViewModel.
 */
package com.quaretia.empower.passenger.core.base

import com.quaretia.empower.shared.base.BaseViewModel

open class PassengerViewModel : BaseViewModel()
