package com.quaretia.empower.passenger.core.repository

import retrofit2.Response

/**
 * Only exactly 200 counts, so other 2xx codes such as 204 return false.
 */
private fun <T> Response<T>.is200() = code() == 200

private val TAG = "PassengerRepository"
private const val SESSION_KEY = "SESSION_KEY"

private const val ONBOARD_REFER_COMPLETE = "ONBOARD_REFER_COMPLETE"
private const val ONBOARD_ZIP_COMPLETE = "ONBOARD_ZIP_COMPLETE"
private const val ONBOARD_PAYMENT_COMPLETE = "ONBOARD_PAYMENT_COMPLETE"
private const val ONBOARD_PROMO_COMPLETE = "ONBOARD_PROMO_COMPLETE"
private const val ONBOARD_AUP_COMPLETE = "ONBOARD_AUP_COMPLETE"
private const val ONBOARD_EMAIL_COMPLETE = "ONBOARD_EMAIL_COMPLETE"

private const val PARAM_TYPE = "type"
private const val PARAM_RATING = "rating"
private const val PARAM_PASSENGER = "passenger"
private const val PARAM_RATING_THUMBS_UP = "thumbsUp"
private const val PARAM_RATING_THUMBS_DOWN = "thumbsDown"
private const val PARAM_RATING_NONE = "none"
private const val PARAM_TIP = "tip"
private const val PARAM_IS_FAVORITE = "isFavorite"
private const val PARAM_REASON = "reason"
