package com.quaretia.empower.shared.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A row of the drawer menu: its text (android:text in a layout), tappable.
 */
class MenuCell @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {
    init {
        isClickable = true
        isFocusable = true
    }
}
