/*
 * Makes a focusable LinearLayout act as a numeric text editor without an EditText. Tapping the
 * view toggles the soft keyboard. onCreateInputConnection asks for a number keyboard and gives the
 * keyboard a connection whose editable is this view's text builder, so committed characters end up
 * in text.
 */
package com.quaretia.empower.passenger.feature.onboarding.emailverification

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout

class VerificationCodeInputView : LinearLayout {

    /**
     * Passing true to BaseInputConnection makes it a full editor, so edits go through the editable
     * returned below.
     */
    class VerificationCodeInputViewInputConnection(targetView: VerificationCodeInputView) :
        BaseInputConnection(targetView, true) {

        /**
         * Because this is the same builder instance as the view's text, input method edits show up
         * there. If text is later given a new builder, connections that already exist keep editing
         * the old one.
         */
        private val mEditable: SpannableStringBuilder = targetView.text

        override fun getEditable(): Editable? {
            return mEditable
        }

        override fun commitText(text: CharSequence, newCursorPosition: Int): Boolean {
            return super.commitText(text, newCursorPosition)
        }
    }

    var text: SpannableStringBuilder = SpannableStringBuilder()

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        isFocusable = true
        isFocusableInTouchMode = true
        // The listener returns false, so key events still reach default handling.
        setOnKeyListener { _, _, _ -> false }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {

        // Only ACTION_UP toggles the keyboard, so one tap toggles it once. Returning true for
        // every event consumes the whole touch stream.
        if (event.action == MotionEvent.ACTION_UP) {
            val imm = context
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.SHOW_IMPLICIT)
        }

        return true
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo?): InputConnection? {
        super.onCreateInputConnection(outAttrs)
        // Set after super so it replaces whatever input type the default filled in.
        outAttrs?.inputType = InputType.TYPE_CLASS_NUMBER
        return VerificationCodeInputViewInputConnection(this)
    }

    /**
     * Reporting true tells the input framework this view accepts text, which lets the keyboard
     * connect to it.
     */
    override fun onCheckIsTextEditor(): Boolean {
        return true
    }
}
