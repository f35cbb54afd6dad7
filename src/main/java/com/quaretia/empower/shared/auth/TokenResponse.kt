package com.quaretia.empower.shared.auth

import com.google.gson.annotations.SerializedName

/**
 * The OAuth2 token endpoint's answer.
 */
data class TokenResponse(
    @SerializedName("access_token") val accessToken: String?,
    @SerializedName("refresh_token") val refreshToken: String?,
)
