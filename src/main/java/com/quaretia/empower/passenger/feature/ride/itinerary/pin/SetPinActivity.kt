/*
 * Hosts the pin-setting screen and provides a result contract that launches it with a Boolean flag
 * and turns its result into a SetPinResult. The flag travels in the "EXTRA_IS_DESTINATION" extra.
 * parseResult reads that key again from the returned intent, along with "EXTRA_PLACE".
 */
package com.quaretia.empower.passenger.feature.ride.itinerary.pin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerActivity
import com.quaretia.empower.passenger.databinding.ActivitySetPinBinding
import com.quaretia.empower.shared.model.Place
import com.quaretia.empower.shared.setNavigationBarColor

class SetPinActivity : PassengerActivity() {

    private lateinit var binding: ActivitySetPinBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySetPinBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setNavigationBarColor(R.color.background)
    }

    data class SetPinResult(val isDestination: Boolean, val place: Place)

    class ResultContract : ActivityResultContract<Boolean, SetPinResult?>() {

        override fun createIntent(context: Context, input: Boolean): Intent {
            return Intent(context, SetPinActivity::class.java).apply {
                putExtra("EXTRA_IS_DESTINATION", input)
            }
        }

        /**
         * Returning null means the contract never answers without launching the activity.
         */
        override fun getSynchronousResult(context: Context, input: Boolean): SynchronousResult<SetPinResult?>? {
            return null
        }

        /**
         * Any result code other than RESULT_OK gives null, whatever the intent holds.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): SetPinResult? {
            return if (resultCode != Activity.RESULT_OK) {
                null
            } else {
                // A missing "EXTRA_PLACE" exits parseResult with null. A missing flag or intent
                // reads as isDestination = false.
                SetPinResult(
                    isDestination = intent?.getBooleanExtra("EXTRA_IS_DESTINATION", false) == true,
                    place = intent?.getParcelableExtra("EXTRA_PLACE") ?: return null
                )
            }
        }

    }

}
