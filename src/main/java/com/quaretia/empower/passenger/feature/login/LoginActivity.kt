/*
 * Runs passenger sign-in. Until the user confirms this is the passenger app, a panel offers to
 * continue or to open the driver app's store listing. After that, a WebView loads the
 * authorization page. LoginWebViewClient surfaces the returned code, and the view model exchanges
 * it for a token. Its tokenRetrieved result either opens LauncherActivity or reloads the page
 * after an error toast. Location permission is requested on each onCreate.
 */
package com.quaretia.empower.passenger.feature.login

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerActivity
import com.quaretia.empower.passenger.core.location.LocationProvider
import com.quaretia.empower.passenger.databinding.ActivityWebViewAuthBinding
import com.quaretia.empower.passenger.feature.launch.LauncherActivity
import com.quaretia.empower.passenger.string
import com.quaretia.empower.shared.toast
import com.quaretia.empower.shared.util.EmpowerActivityResultLauncher
import com.quaretia.empower.shared.util.registerEmpowerActivityResultLauncher
import com.quaretia.empower.shared.util.setThrottledOnClickListener
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class LoginActivity : PassengerActivity() {
    companion object {
        fun start(activity: Activity?) = activity?.run {
            startActivity(Intent(this, LoginActivity::class.java))
        }

        /**
         * Clearing the task while starting a new one leaves this login screen alone in its stack,
         * so Back cannot return to earlier screens. A null activity returns without starting
         * anything.
         */
        fun startClearTask(activity: Activity?) {
            val intent = Intent(activity ?: return, LoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        }
    }

    private lateinit var binding: ActivityWebViewAuthBinding

    private val locationProvider: LocationProvider by inject()
    private val model: LoginViewModel by viewModel()

    /**
     * Created as a field initializer, so it already exists before onCreate runs.
     */
    private val requestPermission: EmpowerActivityResultLauncher<String, Boolean> =
        registerEmpowerActivityResultLauncher(ActivityResultContracts.RequestPermission())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebViewAuthBinding.inflate(layoutInflater)
        binding.root.apply {
            setText()
            setContentView(this)
        }
        // A stored confirmation skips the download panel and goes straight to the sign-in page.
        if (model.isDownloadConfirmed(this)) {
            setupAuthView()
        } else {
            showConfirmDownload()
        }
        // If true, the token exchange succeeded: the launcher is opened and login finishes, so
        // Back does not return here. If false, an error toast is shown and the authorization page
        // is set up again.
        model.tokenRetrieved.observe(this) { succeeded ->
            if (succeeded) {
                startActivity(Intent(this, LauncherActivity::class.java))
                finish()
            } else {
                toast(this, string(R.string.error_occurred_retry))
                setupAuthView()
            }
        }

        requestLocationPermissions()
    }

    private fun requestLocationPermissions() {
        // A grant starts location polling, and a denial clears the current location instead.
        requestPermission.launch(Manifest.permission.ACCESS_FINE_LOCATION) { isGranted ->
            if (isGranted) {
                locationProvider.startPolling()
            } else {
                locationProvider.clearCurrentLocation()
            }
        }
    }

    private fun setText() {
        binding.apply {
            passengerTitle.text = string(R.string.confirm_dl_passenger_title)
            driverAppText.text = string(R.string.confirm_dl_looking_for_driver)
            getStartedButton.text = string(R.string.confirm_dl_passenger_get_started)
            passengerAppText.text = string(R.string.confirm_dl_passenger_thank_you)
            getDriverApp.text = string(R.string.confirm_dl_get_driver_app)
        }
    }

    private fun showConfirmDownload() {
        binding.webview.isVisible = false
        binding.confirmDownload.isVisible = true

        // Confirming stores the flag, so later launches skip this panel, and then switches to the
        // sign-in page.
        binding.getStartedButton.setThrottledOnClickListener {
            model.setDownloadConfirmed(this, true)
            setupAuthView()
        }
        binding.getDriverApp.setThrottledOnClickListener { openPlayStore() }
    }

    private fun openPlayStore() {
        // The market scheme opens the store app directly. startActivity throws
        // ActivityNotFoundException when no app handles it.
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.quaretia.empower.driver")
                ).addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                )
            )
        } catch (anfe: ActivityNotFoundException) {
            // No Play Store app installed, fall back to the web listing
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.quaretia.empower.driver")
                ).addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                )
            )
        }
    }

    /**
     * Runs after confirmation, on a query-parameter error and after a failed token exchange. Each
     * call hides the confirmation panel and enables JavaScript for the sign-in page. It also
     * builds a new client from this activity's intent.
     */
    fun setupAuthView() {
        binding.confirmDownload.isVisible = false
        binding.webview.isVisible = true
        binding.webview.settings.apply {
            builtInZoomControls = true
            javaScriptEnabled = true
            useWideViewPort = true
        }

        val client = LoginWebViewClient(intent)

        // A query-parameter error restarts the flow with a fresh client and reloads the page.
        client.queryParamError.observe(this) { setupAuthView() }

        // The web view is hidden once a code arrives, while the view model exchanges it. The
        // outcome returns through tokenRetrieved.
        client.authCode.observe(this) { authCode ->
            binding.webview.isVisible = false
            model.onAuthCodeReady(authCode!!)
        }

        binding.webview.apply {
            // The client is set before loadUrl, so it handles navigation from the first page load.
            webViewClient = client
            // Under OpenID Connect, prompt=login forces fresh credential entry, and offline_access
            // asks for a refresh token. The redirect URI is the one the token exchange sends.
            loadUrl("https://auth-tenant.example/auth-tenant.onmicrosoft.example/B2C_1A_phone_SUSI/oauth2/v2.0/authorize?client_id=YOUR_CLIENT_ID&redirect_uri=exampleride://login.token&response_type=code&scope=YOUR_CLIENT_ID%20offline_access&prompt=login")
        }
    }
}
