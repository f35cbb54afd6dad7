/*
 * A marker view that shows either a text label or a tinted pickup or dropoff icon, with an
 * optional ETA line below. The layout is inflated once at construction. setData then sets each
 * child view's visibility explicitly, so one view can be reused for any marker type without
 * leftovers from an earlier call. The ETA line uses a fixed string for under one minute, or a
 * plural resource otherwise, with a plus variant for relative ETAs.
 */
package com.quaretia.empower.passenger.feature.map

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quaretia.empower.passenger.R
import com.quaretia.empower.shared.setTint

/*
Relative Eta - The eta to the user could be longer than to the final destination if
a stop was in the way. This indicates a plus (+) for relative eta in this circumstance
 */
class StopMarker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    init {
        // Inflates into this view itself, so later findViewById calls in setData find the child
        // views.
        inflate(context, R.layout.stop_marker, this)
    }

    fun setData(type: MarkerType, etaMinutes: Int?, isEtaRelative: Boolean = false) {
        when (type) {
            is MarkerType.Stop -> {
                // Hiding the icon matters when this view was earlier set up as a pickup or dropoff
                // marker.
                findViewById<ImageView>(R.id.stop_marker_icon).visibility = View.GONE
                findViewById<TextView>(R.id.stop_marker_lable)?.let {
                    it.text = type.label
                    it.visibility = View.VISIBLE
                }
            }
            is MarkerType.Pickup -> {
                findViewById<TextView>(R.id.stop_marker_lable)?.visibility = View.GONE
                findViewById<ImageView>(R.id.stop_marker_icon)?.let {
                    it.setImageResource(R.drawable.ic_pickup_map)
                    it.setTint(R.color.pickup)
                    it.visibility = View.VISIBLE
                }
            }
            is MarkerType.Dropoff -> {
                findViewById<TextView>(R.id.stop_marker_lable)?.visibility = View.GONE
                findViewById<ImageView>(R.id.stop_marker_icon)?.let {
                    it.setImageResource(R.drawable.ic_dropoff_map)
                    it.setTint(R.color.dropoff)
                    it.visibility = View.VISIBLE
                }
            }
        }

        // A null ETA hides the line so that text from an earlier call does not stay visible.
        if (etaMinutes == null) {
            findViewById<TextView>(R.id.stop_marker_eta)?.visibility = View.GONE
        } else {
            // For example, 0 or negative minutes show the less-than-one-minute string, while 5
            // with isEtaRelative set picks the plus plural.
            val etaStr = if (etaMinutes < 1) {
                resources.getString(R.string.less_than_one_min)
            } else {
                // The count is passed twice: once to select the plural form and once as the format
                // argument.
                resources.getQuantityString(
                    (if (isEtaRelative) R.plurals.plus_min_eta else R.plurals.min_eta),
                    etaMinutes,
                    etaMinutes
                )
            }

            findViewById<TextView>(R.id.stop_marker_eta)?.let {
                it.text = etaStr
                it.visibility = View.VISIBLE
            }
        }
    }
}
