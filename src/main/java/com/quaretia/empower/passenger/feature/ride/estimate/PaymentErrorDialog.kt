/*
 * Shows a payment error dialog with a button that runs the caller's onReviewPayment and then
 * closes it, and a second control that only closes it. All four texts come from string resources
 * and are set in code after inflation. In onResume the window is resized to the screen width less
 * a fixed margin, with its height following the content.
 */
package com.quaretia.empower.passenger.feature.ride.estimate

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.string
import com.quaretia.empower.shared.util.dp2px

class PaymentErrorDialog : DialogFragment() {

    /**
     * The host assigns this before the button is tapped; when it is null, the button only
     * dismisses the dialog.
     */
    var onReviewPayment: (() -> Unit)? = null

    override
    fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(
            R.layout.dialog_payment_error,
            container
        )

        root.findViewById<MaterialButton>(R.id.review_payment_button).setOnClickListener {
            onReviewPayment?.invoke()
            dismiss()
        }

        root.findViewById<TextView>(R.id.close_button).setOnClickListener {
            dismiss()
        }

        val ctx: Fragment = this
        val text = ctx.string(R.string.invalid_payment_method_text)
        val title = ctx.string(R.string.invalid_payment_method_title)
        val button = ctx.string(R.string.invalid_payment_method_button)
        val close = ctx.string(R.string.invalid_payment_method_close)

        root.findViewById<TextView>(R.id.payment_error_title).text = title
        root.findViewById<TextView>(R.id.payment_error_text).text = text
        root.findViewById<MaterialButton>(R.id.review_payment_button).text = button
        root.findViewById<TextView>(R.id.close_button).text = close

        // Clearing the default window background leaves only the inflated layout visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return root
    }

    override fun onResume() {
        super.onResume()
        val window = dialog?.window
        val metrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
        val screenWidth = metrics.widthPixels
        // For example, on a 1080 px wide screen where 60.dp2px yields 180, the dialog is 900 px
        // wide.
        val desiredWidth = screenWidth - 60.dp2px
        window?.setLayout(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
