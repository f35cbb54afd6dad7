/*
 * Routes the app at startup. It reads an optional command id from notification extras, then reacts
 * to the view model's authentication and deleted LiveData. Unauthenticated users go to login,
 * deleted accounts go to the unavailable screen, and everyone else goes to home with the command
 * id. Each route ends by finishing this activity without a transition animation.
 */
package com.quaretia.empower.passenger.feature.launch

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.google.android.libraries.places.api.Places
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerActivity
import com.quaretia.empower.passenger.databinding.ActivityLauncherBinding
import com.quaretia.empower.passenger.feature.home.HomeActivity
import com.quaretia.empower.passenger.feature.login.LoginActivity
import com.quaretia.empower.passenger.setTransparentStatusBar
import com.quaretia.empower.passenger.string
import org.koin.androidx.viewmodel.ext.android.viewModel

class LauncherActivity : PassengerActivity() {

    private lateinit var binding: ActivityLauncherBinding
    private val model: LauncherViewModel by viewModel()
    /**
     * Stays null unless the launch intent marks a command notification; it is read only in
     * onCreate, so a later intent arriving through onNewIntent does not change it.
     */
    var commandId: String? = null
    private val launchHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLauncherBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // When app launched from notification
        val notificationType = intent.getStringExtra("gcm.notification.type") ?: intent.getStringExtra("type")
        // Each extra is read first under the gcm.notification prefix and then under the plain key,
        // so either extra layout yields the same type and id.
        if (notificationType == "command") {
            commandId = intent.getStringExtra("gcm.notification.commandId") ?: intent.getStringExtra("commandId")
        }

        setText()
        setTransparentStatusBar()

        model.authentication.observe(this) { isAuthenticated ->
            //check if user is authenticated
            if(!isAuthenticated){
                LoginActivity.start(this)
                finishLauncher()
            }
        }

        model.deleted.observe(this){ deleted ->
            //check if user is deleted
            if(deleted){
                AccountUnavailableActivity.start(this)
                finishLauncher()
            }else{
                // wait 3000 ms for places to init if it isn't yet
                launchHandler.postDelayed({
                    // The delay is 0 ms when Places is already initialized, otherwise 3000 ms.
                    HomeActivity.start(this, commandId)
                    finishLauncher()
                }, if (Places.isInitialized()) 0L else 3000L)

            }
        }
    }

    private fun finishLauncher() {
        finish()
        // Passing 0, 0 suppresses the closing animation.
        overridePendingTransition(0, 0)
    }

    // Text
    private fun setText() {
        binding.launcherTextError.text = string(this, R.string.network_error_try_again)
    }

    private fun getRequestedPermissions(): String {
        return Manifest.permission.ACCESS_FINE_LOCATION
    }

    override fun onDestroy() {
        // Pending delayed launches are dropped here, so home is not started after this activity is
        // destroyed.
        launchHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
    }
}
