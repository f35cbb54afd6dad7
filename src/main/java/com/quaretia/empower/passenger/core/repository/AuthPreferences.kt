/*
 * Stores the signed-in passenger's OAuth tokens and identity fields in the given
 * SharedPreferences, and copies the user id into Crashlytics. saveTokenResponse decodes the access
 * token as a JWT. It writes both tokens, the token subject and three name claims in one
 * synchronous commit, and the getters read those keys back, null until a save. Authentication
 * depends only on whether the access-token key exists, so wipe, which clears every key, is what
 * signs the passenger out.
 */
package com.quaretia.empower.passenger.core.repository

import android.content.SharedPreferences
import androidx.core.content.edit
import com.auth0.android.jwt.JWT
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.quaretia.empower.shared.auth.TokenResponse

class AuthPreferences(
    private val preferences: SharedPreferences,
) {
    /**
     * Runs on construction so crash reports carry the id saved in an earlier session; with no
     * stored id a blank id is reported.
     */
    init {
        with(Firebase.crashlytics) {
            setUserId(getUserId() ?: "")
            setCustomKey("x_user_id", getUserId() ?: "")
        }
    }

    fun isAuthenticated(): Boolean = hasToken()
    fun saveTokenResponse(tokenResponse: TokenResponse) {
        val jwt = JWT(tokenResponse.accessToken.toString())
        // commit = true writes synchronously, so the user id can be read as soon as this returns.
        // getValue throws if any of the three claims is absent, and because the throw happens
        // inside the edit block, nothing from this save is written.
        preferences.edit(commit = true) {
            putString(ACCESS_TOKEN, tokenResponse.accessToken)
            putString(REFRESH_TOKEN, tokenResponse.refreshToken)
            putString(USER_ID, jwt.subject)

            putString(
                SIGNIN_NAME,
                jwt.claims.getValue(SIGNIN_NAME).asString(),
            )
            putString(
                GIVEN_NAME,
                jwt.claims.getValue(GIVEN_NAME).asString(),
            )
            putString(
                FAMILY_NAME,
                jwt.claims.getValue(FAMILY_NAME).asString(),
            )
        }
        // Crashlytics is updated only after the commit, using the token subject.
        with(Firebase.crashlytics) {
            setUserId(jwt.subject ?: "")
            setCustomKey("x_user_id", jwt.subject ?: "")
        }
    }

    fun hasToken(): Boolean = preferences.contains(ACCESS_TOKEN)
    fun getUserId(): String? = preferences.getString(USER_ID, null)
    fun getToken(): String? = preferences.getString(ACCESS_TOKEN, null)
    fun getRefreshToken(): String? = preferences.getString(REFRESH_TOKEN, null)
    fun getFirstName(): String? = preferences.getString(GIVEN_NAME, null)
    fun getLastName(): String? = preferences.getString(FAMILY_NAME, null)
    fun getPhoneNumber(): String? = preferences.getString(SIGNIN_NAME, null)
    fun clearReferrer() = preferences.edit { remove(REFERRER) }
    fun wipe() = preferences.edit { clear() }

    companion object {
        private const val ACCESS_TOKEN = "accessToken"
        private const val REFRESH_TOKEN = "refreshToken"
        private const val USER_ID = "passenger-id"
        private const val REFERRER = "referrer"
        private const val GIVEN_NAME = "given_name"
        private const val FAMILY_NAME = "family_name"
        private const val SIGNIN_NAME = "signinname"
    }
}
