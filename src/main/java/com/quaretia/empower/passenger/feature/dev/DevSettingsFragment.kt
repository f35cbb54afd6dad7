/*
 * Shows the developer preferences declared in the dev_settings XML resource, with rootKey choosing
 * which preference screen becomes the root.
 */
package com.quaretia.empower.passenger.feature.dev

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.quaretia.empower.passenger.R

class DevSettingsFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.dev_settings, rootKey)
    }

    /**
     * Each click is passed to the superclass, so its default preference handling still decides the
     * result.
     */
    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        when (preference.key) {

        }
        return super.onPreferenceTreeClick(preference)
    }
}
