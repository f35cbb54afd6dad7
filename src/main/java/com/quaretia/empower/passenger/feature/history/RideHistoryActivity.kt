/*
 * Shows the passenger's past rides. start launches the screen, and the view model comes from Koin
 * with no parameters. Compose collects the model's uiState flow and redraws RideHistoryContent
 * inside PassengerTheme on each emitted state.
 */
package com.quaretia.empower.passenger.feature.history

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.quaretia.empower.passenger.core.base.PassengerActivity
import com.quaretia.empower.passenger.core.ui.theme.PassengerTheme
import org.koin.androidx.viewmodel.ext.android.viewModel

class RideHistoryActivity : PassengerActivity() {
    companion object {
        /**
         * When activity is null, the safe call skips both creating the intent and starting the
         * screen, and returns null.
         */
        fun start(activity: Activity?) = activity?.startActivity(Intent(activity, RideHistoryActivity::class.java))
    }

    private val model by viewModel<RideHistoryViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()

        super.onCreate(savedInstanceState)

        setContent {
            val uiState by model.uiState.collectAsState()

            PassengerTheme {
                RideHistoryContent(
                    activity = this,
                    uiState = uiState
                )
            }
        }
    }
}
