package com.quaretia.empower.shared.auth

import io.reactivex.Single
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The OAuth2 token endpoint (relative to the sign-in base URL): exchanges an authorization code or
 * a refresh token for tokens. The fields go form-encoded.
 */
interface AuthService {
    @FormUrlEncoded
    @POST("token")
    fun getToken(@FieldMap fields: HashMap<String, String>): Single<TokenResponse>

    @FormUrlEncoded
    @POST("token")
    fun getTokenSynchronous(@FieldMap fields: HashMap<String, String>): Call<TokenResponse>
}
