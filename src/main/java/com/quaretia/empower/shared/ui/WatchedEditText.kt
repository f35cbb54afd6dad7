/*
 * An EditText that keeps its own list of the text watchers added after construction, so
 * removeTextChangedListeners can detach all of them in one call while the base class's watcher
 * stays in place.
 */
package com.quaretia.empower.shared.ui

import android.content.Context
import android.text.TextWatcher
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

import java.util.concurrent.ConcurrentLinkedQueue

class WatchedEditText: AppCompatEditText {

    /**
     * Null while the base class's constructor runs, which already adds its own watcher (emoji
     * support); only the watchers added afterwards are tracked.
     */
    private val listeners: ConcurrentLinkedQueue<TextWatcher>? = ConcurrentLinkedQueue<TextWatcher>()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun addTextChangedListener(watcher: TextWatcher) {
        listeners?.add(watcher)
        // The watcher is always passed to the base class as well, so tracking does not change how
        // it is notified.
        super.addTextChangedListener(watcher)
    }

    override fun removeTextChangedListener(watcher: TextWatcher) {
        val ref = listeners?.find { it == watcher }
        listeners?.remove(ref)
        super.removeTextChangedListener(watcher)
    }

    fun removeTextChangedListeners() {
        // Removing while iterating works because ConcurrentLinkedQueue's iterator does not throw
        // on concurrent changes.
        listeners?.forEach { removeTextChangedListener(it) }
    }
}
