package com.quaretia.empower.passenger.feature.onboarding.aup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.quaretia.empower.passenger.core.base.PassengerActivity
import com.quaretia.empower.passenger.core.ui.theme.PassengerTheme
import com.quaretia.empower.shared.model.LoadingState
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class AupActivity : PassengerActivity() {
    private val model: AupViewModel by viewModel {
        // A missing extra or null intent yields false, so a plain launch is treated as
        // non-onboarding.
        parametersOf(intent?.getBooleanExtra("isOnboarding", false) ?: false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val state by model.uiState.collectAsState()
            // Keyed on saving so this reruns only when the save state changes, running the Success
            // branch once per transition.
            LaunchedEffect(key1 = state.saving) {
                if (state.saving == LoadingState.Success) {
                    if (state.isOnboarding) {
                        // Only onboarding continues to the welcome screen; otherwise the screen
                        // just closes.
                        navigateToOnboardingWelcomeScreen()
                    }
                    finish()
                }
            }

            PassengerTheme {
                AupScreen(
                    state = state,
                    onBackPressed = { finish() },
                    onAccept = {
                        model.acceptAup()
                    },
                    onSkip = if (state.isOnboarding) {
                        {
                            // Skipping does not wait for any save state, so it navigates and
                            // closes immediately.
                            model.skipAup()
                            navigateToOnboardingWelcomeScreen()
                            finish()
                        }
                    } else {
                        // Null hides the skip action outside onboarding.
                        null
                    },
                    onUiEvent = { when (it) {
                        is AupUiEvent.ClearSubmissionError -> model.clearSubmissionError()
                    }},
                )
            }
        }
    }

    companion object {
        fun start(
            context: Context?,
            isOnboarding: Boolean = false,
        ) {
            // A null context starts nothing.
            context?.startActivity(Intent(context, AupActivity::class.java).apply {
                putExtra("isOnboarding", isOnboarding)
            })
        }
    }
}
