package com.quaretia.empower.shared.util

import android.content.res.Resources
import android.os.SystemClock
import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.TextView

/** Clicks closer together than this (ms) are dropped. */
private const val THROTTLE_INTERVAL = 500L

/**
 * Like setOnClickListener, but a second click within half a second of the last accepted one is
 * dropped, so a double tap acts once.
 */
fun View.setThrottledOnClickListener(listener: (View) -> Unit) {
    var lastClick = 0L
    setOnClickListener { view ->
        val now = SystemClock.elapsedRealtime()
        if (lastClick == 0L || now - lastClick >= THROTTLE_INTERVAL) {
            lastClick = now
            listener(view)
        }
    }
}

@JvmName("setThrottledOnClickListenerOf")
fun setThrottledOnClickListener(view: View, listener: (View) -> Unit) =
    view.setThrottledOnClickListener(listener)

/** Density-independent pixels to pixels. */
val Int.dp2px: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()

/**
 * Fades the view in (made visible first) or out (gone at the end) after delayMs.
 */
fun View.fadeView(show: Boolean, delayMs: Long = 0) {
    animate().cancel()
    if (show) {
        alpha = 0f
        visibility = View.VISIBLE
    }
    animate().alpha(if (show) 1f else 0f)
        .setStartDelay(delayMs)
        .withEndAction { if (!show) visibility = View.GONE }
        .start()
}

/**
 * Keeps the view's height at relativeHeight / relativeWidth of its width.
 */
fun View.setRelativeHeight(relativeWidth: Int, relativeHeight: Int) {
    if (relativeWidth <= 0) return
    post {
        layoutParams = layoutParams.apply { height = width * relativeHeight / relativeWidth }
    }
}

/** Shows the text in the given colour (a colour value, not a resource). */
fun TextView.swapColors(color: Int) {
    setTextColor(color)
}

/**
 * Animates a view's width from its current width to the given one.
 */
class ViewWidthAnimation(private val view: View, private val width: Int) : Animation() {
    private val startWidth = view.width

    override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
        view.layoutParams.width = startWidth + ((width - startWidth) * interpolatedTime).toInt()
        view.requestLayout()
    }

    override fun willChangeBounds() = true
}
