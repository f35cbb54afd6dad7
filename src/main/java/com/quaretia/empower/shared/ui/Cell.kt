/*
 * Builds a clickable horizontal row in code: a TextView that takes the spare width, then an
 * ImageView sized to its content. The text property forwards to the TextView, and setStatusicon
 * shows the icon or removes it from layout.
 */
package com.quaretia.empower.shared.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A settings row: its text (android:text in a layout) and a status icon at the end.
 */
class Cell @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {
    private val textView = TextView(context)
    private val statusIcon = ImageView(context)

    var text: CharSequence?
        get() = textView.text
        set(value) {
            textView.text = value
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        isClickable = true
        // Width 0 with weight 1 lets the text fill whatever width the icon leaves.
        addView(textView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(statusIcon, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // The array asks for android.R.attr.text alone, so index 0 is that attribute; recycle
        // releases the TypedArray once it has been read.
        context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text)).apply {
            text = getText(0)
            recycle()
        }
    }

    /** Shows the icon, or hides it for null. */
    fun setStatusicon(icon: Drawable?) {
        statusIcon.setImageDrawable(icon)
        statusIcon.visibility = if (icon == null) GONE else VISIBLE
    }
}
