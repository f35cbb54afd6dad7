package com.quaretia.empower.passenger.core.network

import com.quaretia.empower.passenger.core.repository.AuthPreferences
import com.quaretia.empower.passenger.core.repository.AuthRepository
import okhttp3.Authenticator
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import java.io.IOException

/**
 * Signs each API request with the passenger's access token, and on a 401 trades the refresh
 * token for new tokens and tries once more. When that fails, the passenger has to sign in again
 * (AuthRepository.onTokenRefreshFails).
 */
class TokenAuthenticator(
    private val authPreferences: AuthPreferences,
    private val authRepository: () -> AuthRepository,
) : Interceptor, Authenticator {

    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().signed(authPreferences.getToken()))

    override fun authenticate(route: Route?, response: Response): Request? {
        val refreshToken = authPreferences.getRefreshToken()
        // A request that a refresh already re-signed failed again: give up.
        if (refreshToken == null || response.priorResponse != null) {
            authRepository().onTokenRefreshFails()
            return null
        }
        val tokens = try {
            authRepository().getTokenSynchronous(refreshToken, isRefresh = true).execute().body()
        } catch (e: IOException) {
            // No answer from the server: keep the tokens so a later request can refresh again.
            return null
        } catch (e: Exception) {
            null
        }
        if (tokens?.accessToken == null) {
            authRepository().onTokenRefreshFails()
            return null
        }
        authPreferences.saveTokenResponse(tokens)
        return response.request.signed(tokens.accessToken)
    }

    private fun Request.signed(token: String?): Request =
        if (token == null) this else newBuilder().header("Authorization", "Bearer $token").build()
}
