/*
 * Holds the two flags that decide whether the refer-passenger and refer-driver menu items show.
 */
package com.quaretia.empower.passenger.core.model

data class ReferralFeatureConfigurationItem(val showsReferPassengerMenuItem: Boolean, val showsReferDriverMenuItem: Boolean)
