/*
 * Hosts the lost-item screen in Compose. The ride id from the launch intent is passed to
 * LostItemViewModel through Koin, and the model's uiState is collected as Compose state and drawn
 * by LostItemScreen inside PassengerTheme.
 */
package com.quaretia.empower.passenger.feature.lostitem

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue

import com.quaretia.empower.passenger.core.base.PassengerActivity
import com.quaretia.empower.passenger.core.ui.theme.PassengerTheme

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class LostItemActivity : PassengerActivity() {
    /**
     * Without the ride id extra, the !! throws when the model is first created.
     */
    private val model: LostItemViewModel by viewModel(
            parameters = { parametersOf(intent?.getStringExtra(EXTRA_RIDE_ID)!!) }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val state by model.uiState.collectAsState()
            PassengerTheme {
                LostItemScreen(this, state)
            }
        }
    }

    companion object {

        private const val EXTRA_RIDE_ID = "ride_id"

        fun start(context: Context?, rideId: String) {
            // A null context makes start do nothing.
            context ?: return
            val intent = Intent(context, LostItemActivity::class.java)
            intent.putExtra(EXTRA_RIDE_ID, rideId)

            context.startActivity(intent)
        }
    }
}
