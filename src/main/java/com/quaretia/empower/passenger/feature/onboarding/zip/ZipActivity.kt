/*
 * Hosts the zip entry screen. It inflates and shows its view binding. When the layout contains a
 * toolbar, it titles it with the add-zip string, using the onboarding or the regular toolbar setup
 * depending on isOnboarding(). The companion start method launches the screen and passes the
 * onboarding flag as an extra.
 */
package com.quaretia.empower.passenger.feature.onboarding.zip

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerActivity
import com.quaretia.empower.passenger.databinding.ActivityZipBinding

class ZipActivity : PassengerActivity() {

    private lateinit var binding: ActivityZipBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityZipBinding.inflate(layoutInflater).let {
            setContentView(it.root)
            val toolbar = it.root.findViewById<Toolbar>(R.id.toolbar)

            if (toolbar != null) {
                when (isOnboarding()) {
                    true -> setOnboardingToolbar(toolbar, R.string.add_zip)
                    false -> setToolbar(toolbar, R.string.add_zip)
                }
            }
            it
        }
    }

    companion object {
        fun start(activity: Activity?, isOnboarding: Boolean = false) {
            // Returns without launching when activity is null; otherwise the flag travels under
            // the key isOnboarding and defaults to false.
            val intent = Intent(activity ?: return, ZipActivity::class.java)
            intent.putExtra("isOnboarding", isOnboarding)
            activity.startActivity(intent)
        }
    }
}
