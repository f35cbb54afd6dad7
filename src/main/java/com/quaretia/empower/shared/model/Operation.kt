/*
 * Holds the operation names that code compares with Operation.name, grouped by area, along with
 * the HTTP method strings and lookup helpers. The helpers match an Operation on both name and
 * method. One name can therefore appear under several methods, and each find call returns the
 * entry for its own method. Matches are exact, case-sensitive string comparisons that return the
 * first hit in list order, or null when the list is empty or nothing matches.
 */
package com.quaretia.empower.shared.model

/**
 * Some names are single camelCase words like this one, and others are hyphenated strings that
 * start with a verb such as get- or put-. That prefix is only text: the helpers check
 * Operation.method separately, so nothing here ties the prefix to the method field.
 */
const val OPERATION_EMAIL =
    "email"
const val OPERATION_PHONE =
    "phone"
const val OPERATION_ZIP =
    "zip"
const val OPERATION_RIDE_ALERT =
    "rideAlert"
/**
 * Has the same string as OPERATION_GET_LOCATIONS, so a lookup with either constant returns the
 * same entry.
 */
const val OPERATION_DRIVER_LOCATIONS =
    "getLocations"
const val OPERATION_RIDE_ROUTE_REQUEST =
    "post-ride-route"
/**
 * Distinct from the V2 string, so moving a caller from one constant to the other changes which
 * Operation entry matches.
 */
const val OPERATION_RIDE_REQUEST =
    "rideRequest"
const val OPERATION_RIDE_REQUEST_V2 =
    "post-ride-request-passenger-id"
/**
 * Distinct from OPERATION_CANCEL_CHAINED_RIDE, so each of the two names matches only its own
 * entry.
 */
const val OPERATION_CANCEL_RIDE =
    "cancelRide"
const val OPERATION_REFFERED_BY =
    "refferedBy"
const val OPERATION_PAYMENT_TOKEN =
    "paymentToken"
const val OPERATION_ONBOARD_INFO =
    "onboardInfo"
const val OPERATION_DRIVE =
    "driverMode"
const val OPERATION_FARE_MULTIPLIER =
    "fareMultiplier"
const val OPERATION_GET_LOCATIONS =
    "getLocations"
const val OPERATION_RIDE =
    "ride"
const val OPERATION_ARRIVE =
    "arrive"
const val OPERATION_PICKUP =
    "pickup"
const val OPERATION_DROPOFF =
    "dropoff"
const val OPERATION_PAYMENT_DATA =
    "put-passenger-passenger-id-payment-data"
/**
 * The delete- prefix is part of the name only; whether the entry's method is DELETE is checked
 * with isDelete.
 */
const val OPERATION_DELETE_PASSENGER =
    "delete-passenger"
const val OPERATION_DELETE_DRIVER =
    "delete-driver"

// Passenger
const val OPERATION_GET_PASSENGER_PROFILE =
    "get-passenger-passenger-id-profile"
const val OPERATION_PUT_PASSENGER_PROFILE =
    "put-passenger-passenger-id-profile"
const val OPERATION_ACTIVATE_SUBSCRIPTION =
    "post-subscriptions-subscription-id-activate"
const val OPERATION_GET_SUBSCRIPTION =
    "get-subscriptions-subscription-id"
const val OPERATION_PAUSE_SUBSCRIPTION =
    "post-subscriptions-subscription-id-pause"
const val OPERATION_CANCEL_CHAINED_RIDE =
    "cancel-chained-ride"
const val OPERATION_GET_PASSENGER_PREFERENCES =
    "get-passenger-passenger-id-preferences"
const val OPERATION_PUT_PASSENGER_PREFERENCES =
    "put-passenger-passenger-id-preferences"
const val OPERATION_PLACES_GET =
    "get-passenger-passenger-id-places"
const val OPERATION_PLACES_PUT =
    "put-passenger-passenger-id-places"
const val OPERATION_PASSENGER_RIDE_HISTORY =
    "get-passenger-passenger-id-ride-history"
const val OPERATION_RIDE_TRANSACTION =
    "rideTransaction"
const val OPERATION_PUT_PASSENGER_RATING_REQUESTED =
    "put-passenger-app-rating-requested"
const val OPERATION_GET_PASSENGER_EMAIL_TEMPLATE =
    "get-email-template-by-passenger-event"
const val OPERATION_GET_PASSENGER_EMAIL_TEMPLATE_FOR_SYSTEM_UNAVAILABLE =
    "get-email-template-by-passenger-system-unavailable"
const val OPERATION_SET_SESSION_ID =
    "set-session-id"
const val OPERATION_GET_DRIVER_PROFILE =
    "get-driver-driver-id-profile"
const val OPERATION_GET_DRIVER_EMAIL_TEMPLATE =
    "get-email-template-by-driver-event"
const val OPERATION_RIDE_ESTIMATE =
    "rideEstimate"
/**
 * A different string from "rideEstimate", so the two constants never match the same entry.
 */
const val OPERATION_RIDE_ESTIMATE_REQUEST =
    "put-rideEstimate"
const val OPERATION_GET_CHECKR_INVITE =
    "get-checkr-invitation"
const val OPERATION_GET_PASSENGER_APP_RATING_ALLOWED =
    "get-passenger-app-rating-allowed"
const val OPERATION_GET_DRIVER_APP_RATING_ALLOWED =
    "get-driver-app-rating-allowed"
const val OPERATION_PUT_DRIVER_RATING_REQUESTED =
    "put-driver-app-rating-requested"
const val OPERATION_END_RIDE =
    "endRide"
const val OPERATION_TIP_RIDE =
    "tipRide"
const val OPERATION_GET_MASKED_CONTACT_NUMBER =
    "get-ride-masked-contact-numbers"
const val OPERATION_GET_GEO =
    "get-geo-in-geofence"
const val OPERATION_DRIVER_PLACES_GET =
    "get-driver-saved-places"
const val OPERATION_DRIVER_PLACES_PUT =
    "put-driver-saved-places"
const val OPERATION_PUT_DRIVER_RIDE_ALERT_TIMER =
    "put-driver-ride-alert-timer"
const val OPERATION_POST_EMAIL_VERIFICATION_START =
    "post-email-verification-start"
const val OPERATION_POST_EMAIL_VERIFICATION_VERIFY =
    "post-email-verification-verify"
const val OPERATION_GET_LOST_ITEM_REPORT_OPTIONS =
    "get-notify-lost-item-options"
const val OPERATION_POST_LOST_ITEM_REPORT =
    "notify-lost-item"
const val OPERATION_DESTINATION_CHANGE =
    "post-ride-ride-id-change"
const val OPERATION_DESTINATION_CHANGE_REQUEST = "destinationChangeRequest"
const val OPERATION_DESTINATION_CHANGE_ALERT = "destinationChangeAlert"

// passenger promo
const val OPERATION_PASSENGER_REDEEM_PROMO_CODE =
    "post-passenger-passenger-id-promo-redeem"
const val OPERATION_PASSENGER_GET_REFERRAL_PROMO =
    "get-passenger-passenger-id-referral-promo"
const val OPERATION_CREATE_REFERRAL_LINK =
    "post-promos"

// payment
const val OPERATION_GET_PAYMENT_SETUP_INTENT =
    "get-paymentSetupIntent"
const val OPERATION_PUT_PAYMENT_SETUP_COMPLETE =
    "put-paymentMethod"

// favorite drivers
const val OPERATION_FAVORITE_DRIVERS_GET =
    "get-passenger-passenger-id-favorite-drivers"
const val OPERATION_FAVORITE_DRIVERS_DELETE =
    "delete-passenger-passenger-id-favorite-drivers"
// endregion

// Driver
const val OPERATION_GET_DRIVER_SETTINGS =
    "get-driver-settings"
/**
 * The constant says PUT but its string starts with set-, so a lookup must use this exact string,
 * whatever the constant name implies.
 */
const val OPERATION_PUT_DRIVER_SETTINGS =
    "set-driver-settings"
const val OPERATION_DRIVER_REFERRED_BY =
    "post-driver-driver-id-referred-by"
const val OPERATION_DRIVER_RIDE_HISTORY =
    "get-driver-driver-id-ride-history"
const val OPERATION_GET_INSTANT_PAYOUT_INFO =
    "get-instant-payout"
const val OPERATION_POST_INSTANT_PAYOUT_REQUEST =
    "post-instant-payout"
const val OPERATION_DSM_GET_SUBSCRIPTION_PRODUCTS =
    "get-dsm-product-summary"
const val OPERATION_DSM_GET_ACCOUNT_SUMMARY =
    "get-dsm-account-summary"
const val OPERATION_DSM_PUT_SUBSCRIPTION_PRODUCTS =
    "put-dsm-subscriptions-set-products"
const val OPERATION_DSM_POST_REACTIVATE =
    "post-dsm-subscriptions-reactivate"
const val OPERATION_DSM_POST_PAUSE =
    "post-dsm-subscriptions-pause"
const val OPERATION_DSM_POST_CANCEL_PAUSE =
    "post-dsm-subscriptions-cancel-pause"
/**
 * Like the driver settings entry, this name uses set- rather than put-.
 */
const val OPERATION_PUT_ACCEPTABLE_USE_POLICY =
    "set-acceptable-use-policy"
const val OPERATION_GET_CONSENT_REQUESTS =
    "get-consent-requests"
const val OPERATION_POST_CONSENT_REQUEST =
    "post-consent-requests-consent-request-id-consent"
const val OPERATION_DRIVER_GET_REFERRAL_PROMO =
    "get-driver-driver-id-referral-promo"
const val OPERATION_HOLD_VERIFICATION_VALIDATE =
    "verifyHoldAmounts"
const val OPERATION_HOLD_VERIFICATION_CONSENT =
    "verifyHoldConsent"

// driver promo
const val OPERATION_DRIVER_REDEEM_PROMO_CODE =
    "post-driver-driver-id-promo-redeem"
// endregion

// region rate card
const val OPERATION_GET_RATE_CARDS =
    "get-driver-driver-id-rates"
const val OPERATION_PUT_RATE_CARD =
    "put-driver-driver-id-rate"
const val OPERATION_DRIVER_PUT_DESTINATION_FILTER =
    "put-driver-destination-filter"
// endregion

// region edit stops
const val OPERATION_EDIT_STOPS_RIDER_START =
    "editStopsRiderStart"
const val OPERATION_EDIT_STOPS_DRIVER_DECIDE =
    "editStopsDriverDecide"
const val OPERATION_EDIT_STOPS_RIDER_DECIDE =
    "editStopsRiderDecide"
// endregion

// region file manager
const val OPERATION_FILE_MANAGER_GET_DOCUMENTS =
    "file-manager-get-documents"
const val OPERATION_FILE_MANAGER_UPLOAD_DOCUMENT =
    "file-manager-upload-document"
const val OPERATION_FILE_MANAGER_UPLOAD_PROFILE_IMAGE =
    "file-manager-upload-profile-image"
// endregion

// region driver
const val OPERATION_DRIVER_EXPENSES =
    "get-driver-expenses"
const val OPERATION_POST_DRIVER_RATE_PASSENGER =
    "post-driver-rate-passenger"
// endregion

// region methods
const val METHOD_GET =
    "GET"
const val METHOD_POST =
    "POST"
const val METHOD_PUT =
    "PUT"
// endregion

// region method utilities
fun List<Operation>.findGet(name: String): Operation? {
    // firstOrNull scans in order and stops at the first entry matching both fields, so a later
    // duplicate is never returned. For example, with [(getLocations, POST), (getLocations, GET)],
    // findGet("getLocations") skips the first entry because its method differs and returns the
    // second, while findPost returns the first.
    return firstOrNull { it.name == name && it.method == METHOD_GET }
}
/**
 * Same scan as findGet, keyed on METHOD_POST.
 */
fun List<Operation>.findPost(name: String): Operation? {
    return firstOrNull { it.name == name && it.method == METHOD_POST }
}
/**
 * Same scan, keyed on METHOD_PUT. A name registered only under another method gives null here.
 */
fun List<Operation>.findPut(name: String): Operation? {
    return firstOrNull { it.name == name && it.method == METHOD_PUT }
}
/**
 * Checks the method field only. Kotlin == on strings compares content, not identity.
 */
fun Operation.isGet(): Boolean { return method == METHOD_GET }

fun Operation.isPost(): Boolean { return method == METHOD_POST }

fun Operation.isPut(): Boolean { return method == METHOD_PUT }

/**
 * DELETE is compared as a literal here. The find helpers above cover only GET, POST and PUT, so a
 * DELETE entry is recognised only through this check.
 */
fun Operation.isDelete(): Boolean { return method == "DELETE" }
// endregion
