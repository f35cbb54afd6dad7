package com.quaretia.empower.passenger.core.base

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.quaretia.empower.driver.core.base.BaseActivity
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.repository.AuthPreferences
import com.quaretia.empower.passenger.core.repository.AuthRepository
import com.quaretia.empower.passenger.core.repository.PassengerRepository
import com.quaretia.empower.passenger.feature.home.HomeActivity
import com.quaretia.empower.passenger.feature.login.LoginActivity
import com.quaretia.empower.passenger.string
import io.reactivex.disposables.Disposable
import org.koin.android.ext.android.inject

/**
 * The base of every passenger screen: toolbar set-up, the onboarding flag and sign-out. It
 * signs out when a token refresh fails, and tells the passenger when the account is locked out.
 */
open class PassengerActivity : BaseActivity() {
    private val authRepository: AuthRepository by inject()
    private val authPreferences: AuthPreferences by inject()
    private val passengerRepository: PassengerRepository by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        authRepository.tokenRefreshFailure.observe(this) { failed ->
            if (failed == true) {
                authRepository.tokenRefreshFailure.value = false
                passengerLogout()
            }
        }
        authRepository.passengerLockedOut.observe(this) { message ->
            if (!message.isNullOrEmpty()) {
                authRepository.passengerLockedOut.value = ""
                MaterialAlertDialogBuilder(this)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(string(R.string.ok)) { _, _ ->
                        authRepository.onPassengerLockedOutAcknowledged()
                        passengerLogout()
                    }
                    .show()
            }
        }
    }

    /**
     * Sets the toolbar as the action bar with the title in its toolbar_title view and an up
     * arrow that closes the screen.
     */
    fun setToolbar(toolbar: Toolbar, @StringRes title: Int) {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.findViewById<TextView>(R.id.toolbar_title)?.text = string(title)
    }

    /** As above, with the text of the toolbar's action. */
    fun setToolbar(toolbar: Toolbar, @StringRes title: Int, actionText: String) {
        setToolbar(toolbar, title)
        toolbar.findViewById<TextView>(R.id.toolbar_action)?.text = actionText
    }

    @JvmName("setToolbarTitle")
    fun Toolbar.setToolbar(@StringRes title: Int) = setToolbar(this, title)

    /** An onboarding step's toolbar: the title, and no way back. */
    fun setOnboardingToolbar(toolbar: Toolbar, @StringRes title: Int) {
        setToolbar(toolbar, title)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
    }

    /**
     * After the last onboarding step: the home screen, with the onboarding screens above it closed.
     */
    fun navigateToOnboardingWelcomeScreen() {
        startActivity(
            Intent(this, HomeActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP),
        )
    }

    /** Whether the screen was opened as a step of onboarding (the "isOnboarding" extra). */
    fun isOnboarding(): Boolean = intent?.getBooleanExtra("isOnboarding", false) ?: false

    @JvmName("safeSubscribeThis")
    fun Disposable.safeSubscribe() = safeSubscribe(this)

    /**
     * Forgets the signed-in passenger (the tokens and the passenger's state) and opens sign-in in
     * a new task.
     */
    fun passengerLogout() {
        authPreferences.wipe()
        passengerRepository.logout()
        LoginActivity.startClearTask(this)
    }
}
