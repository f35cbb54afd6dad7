/*
 * Keeps the current Firebase push token in SharedPreferences. On construction it asks Firebase for
 * the token and stores it asynchronously when that request succeeds. updateToken writes later
 * tokens only when they differ from the stored one.
 */
package com.quaretia.empower.passenger.core.notification

import android.content.SharedPreferences
import android.util.Log

import com.google.firebase.messaging.FirebaseMessaging

class FirebaseTokenManager(private val preferences: SharedPreferences) {
    private fun setToken(token: String?) {
        // apply() updates memory at once and writes to disk asynchronously. A null token removes
        // the key, so hasToken turns false.
        preferences.edit().putString(PUSH_TOKEN, token).apply()
    }

    fun updateToken(token: String?) {
        if (token != this.getToken()) {
            setToken(token)
        }
    }

    fun getToken(): String? =
        preferences.getString(PUSH_TOKEN, null)

    /**
     * This checks only whether the key is present, not whether the stored value is usable.
     */
    fun hasToken(): Boolean =
        preferences.contains(PUSH_TOKEN)

    companion object {
        const val PUSH_TOKEN = "pushToken"
    }

    init {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.e("FirebaseTokenManager", "getInstanceId failed", task.exception)
                return@addOnCompleteListener
            }
            val token = task.result

            Log.e("FirebaseTokenManager", "token received")
            setToken(token)
        }
    }
}
