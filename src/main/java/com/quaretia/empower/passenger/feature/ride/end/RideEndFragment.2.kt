package com.quaretia.empower.passenger.feature.ride.end

import android.view.View
import androidx.core.view.children
import com.google.android.material.button.MaterialButtonToggleGroup

/**
 * Grows the view to 1.3 times its size when selected and back to normal size otherwise; the
 * animation runs on the view's own animator.
 */
fun View.selectAnimation(selected: Boolean) {
    animate()
            .scaleX(if (selected) 1.3f else 1f)
            .scaleY(if (selected) 1.3f else 1f)
            .start()
}

/**
 * Rests at 1.3 rather than 1, so an unselected favorite view already matches the selected size
 * used by selectAnimation.
 */
fun View.selectFavoriteAnimation(selected: Boolean) {
    animate()
            .scaleX(if (selected) 1.5f else 1.3f)
            .scaleY(if (selected) 1.5f else 1.3f)
            .start()
}

/**
 * Enables or disables each button in the group one by one.
 */
private fun MaterialButtonToggleGroup.enable(enable: Boolean) {
    children.forEach { child -> child.isEnabled = enable }
}
