/*
 * Map marker view that inflates its layout on construction and labels an arrival time as a
 * pluralized minute count, using a pickup-specific relative-time helper when asked; it can also
 * swap in a drop-off icon.
 */
package com.quaretia.empower.passenger.feature.map

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.getRelativePickupTime
import com.quaretia.empower.shared.getRelativeTime
import java.util.Date

class EtaMarker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.eta_marker, this)
    }

    fun setEta(eta: Date?, isPickup: Boolean = false) {
        // A null eta returns early, so the label shown before stays as it was.
        if (eta == null) return
        val relativeTime = if (isPickup) eta.getRelativePickupTime(context) else getRelativeTime(eta)
        findViewById<TextView>(R.id.eta_marker_text).text = resources.getQuantityString(R.plurals.min_eta, relativeTime, relativeTime)
    }

    fun setIsDropoff(isDropoff: Boolean) {
        // Passing false leaves the current image in place rather than restoring a default.
        if (isDropoff) {
            findViewById<ImageView>(R.id.eta_marker_image).setImageResource(R.drawable.ic_dropoff_map)
        }
    }
}
