package com.quaretia.empower.shared.model

/**
 * The JSON body of a failed API call.
 */
data class ApiError(val error: String?, val errorCode: String?)
