/*
 * Wraps the nullable error string carried by a payment response.
 */
package com.quaretia.empower.passenger.core.model

data class PaymentResponse(val error: String?)
