/*
 * Lists ride request error codes, each with its wire string, and maps each code to optional string
 * resource ids for a message and a title.
 */
package com.quaretia.empower.passenger.core.model

import com.quaretia.empower.passenger.R

/**
 * Each value repeats its constant's name exactly, so name and value match for all eight constants.
 */
enum class RideRequestErrorResponseCode(val value: String) {
    other("other"),
    noPaymentMethod("noPaymentMethod"),
    invalidPaymentMethod("invalidPaymentMethod"),
    firstInvalidPaymentMethodWarning("firstInvalidPaymentMethodWarning"),
    contactCardIssuer("contactCardIssuer"),
    fraudulentPaymentMethod("fraudulentPaymentMethod"),
    incorrectCardInformation("incorrectCardInformation"),
    holdVerificationRequired("holdVerificationRequired");

    /**
     * Null for other, noPaymentMethod and holdVerificationRequired, so callers must handle a
     * missing message resource for those three codes.
     */
    val errorStringId get() = when (this) {
        other -> null
        noPaymentMethod -> null
        invalidPaymentMethod -> R.string.ride_request_error_invalidPaymentMethod
        firstInvalidPaymentMethodWarning -> R.string.ride_request_error_firstInvalidPaymentMethodWarning
        contactCardIssuer -> R.string.ride_request_error_contactCardIssuer
        fraudulentPaymentMethod -> R.string.ride_request_error_fraudulentPaymentMethod
        incorrectCardInformation -> R.string.ride_request_error_incorrectCardInformation
        holdVerificationRequired -> null
    }

    /**
     * Null for exactly the same three codes as errorStringId, so each code has either both a title
     * and a message id or neither.
     */
    val errorTitleStringId get() = when (this) {
        other -> null
        noPaymentMethod -> null
        invalidPaymentMethod -> R.string.ride_request_error_invalidPaymentMethod_title
        firstInvalidPaymentMethodWarning -> R.string.ride_request_error_firstInvalidPaymentMethodWarning_title
        contactCardIssuer -> R.string.ride_request_error_contactCardIssuer_title
        fraudulentPaymentMethod -> R.string.ride_request_error_fraudulentPaymentMethod_title
        incorrectCardInformation -> R.string.ride_request_error_incorrectCardInformation_title
        holdVerificationRequired -> null
    }
}
