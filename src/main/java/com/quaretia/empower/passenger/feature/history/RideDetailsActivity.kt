/*
 * Shows the details of one ride. start puts the ride id into the launching intent, and the Koin
 * view model is built with that id as its parameter. onCreate then renders RideDetailsContent from
 * the model's uiState flow inside PassengerTheme, recomposing whenever a new state is emitted.
 */
package com.quaretia.empower.passenger.feature.history

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.quaretia.empower.passenger.core.base.PassengerActivity
import com.quaretia.empower.passenger.core.ui.theme.PassengerTheme
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class RideDetailsActivity : PassengerActivity() {
    companion object {
        private const val EXTRA_RIDE_ID = "ride_id"

        fun start(context: Context, rideId: String) {
            val intent = Intent(context, RideDetailsActivity::class.java)

            intent.putExtra(EXTRA_RIDE_ID, rideId)

            context.startActivity(intent)
        }
    }

    private val model by viewModel<RideDetailsViewModel> {
        // The model is lazy, so this read happens on first use in setContent. Launching without
        // the ride id extra fails here with a NullPointerException.
        parametersOf(intent?.getStringExtra(EXTRA_RIDE_ID)!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()

        super.onCreate(savedInstanceState)

        setContent {
            val uiState by model.uiState.collectAsState()

            PassengerTheme {
                RideDetailsContent(
                    activity = this,
                    uiState = uiState
                )
            }
        }
    }
}
