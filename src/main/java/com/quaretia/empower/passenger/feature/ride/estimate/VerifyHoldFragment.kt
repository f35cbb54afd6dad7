/*
 * Screen where the passenger confirms a card hold by typing an amount, which is sent to
 * VerifyHoldViewModel as a whole number of cents. A TextWatcher rewrites the field on each
 * keystroke so digits fill in from the right, and keeps verifyAmount in cents. A focus listener
 * highlights the field on entry and, on exit, recomputes and clamps the amount from the text.
 * LiveData observers on the model drive the loading view, the alert dialogs and closing the
 * activity. The watcher, the focus listener and the verify button share verifyAmount and initial,
 * and the watcher is detached whenever the code itself rewrites the text.
 */
package com.quaretia.empower.passenger.feature.ride.estimate

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import org.koin.androidx.viewmodel.ext.android.viewModel

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerBindingFragment
import com.quaretia.empower.passenger.databinding.FragmentVerifyholdBinding
import com.quaretia.empower.passenger.string
import com.quaretia.empower.shared.round
import com.quaretia.empower.shared.util.setThrottledOnClickListener
import com.quaretia.empower.shared.util.swapColors

import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class VerifyHoldFragment : PassengerBindingFragment<FragmentVerifyholdBinding>() {

    private val model by viewModel<VerifyHoldViewModel>()
    /**
     * Amount in cents, held as a Double; the watcher and the focus-loss branch write it, and the
     * verify button reads it.
     */
    var verifyAmount = 0.0
    /**
     * Lower bound on focus loss and the fallback when parsing fails; the code shown never changes
     * it from 0.0.
     */
    private var minValue = 0.0
    /**
     * True from the moment the field gains focus until the first edit, so that the first key typed
     * replaces the whole amount.
     */
    var initial = false
    /**
     * Locale.US symbols keep "." as the separator, which the watcher strips before reparsing, and
     * the empty negativePrefix drops any minus sign from the output.
     */
    private val numberFormatter =
        DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).apply {
            negativePrefix = ""
        }

    override fun getLayoutBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentVerifyholdBinding = FragmentVerifyholdBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setText()
        observeModel()
        observeUI()
    }

    private fun setText() {
        binding.run {
            verifyHeader.text = string(R.string.hold_verification_header_text)
            cardNotCharged.text = string(R.string.hold_verification_card_not_charged)
            enterAmount.text = string(R.string.hold_verification_enter_amount)
            verifyButton.text = string(R.string.hold_verification_verify_button)
            verifyAmount.setText(R.string.hold_verification_zero_amount)
        }
    }

    private fun observeModel() {
        model.loading.observe(viewLifecycleOwner) { loading ->
            binding.loadingView.isVisible = loading == true
        }

        model.timeout.observe(viewLifecycleOwner) { timeout ->
            if (timeout == true) {
                // On OK the activity is closed, so an expired hold can't be verified any further.
                showAlert(
                    string(R.string.hold_verification_expired_message),
                    string(R.string.hold_verification_expired_title)
                ) {
                    requireActivity().finish()
                }
            }
        }

        model.unexpectedError.observe(viewLifecycleOwner) { unexpectedError ->
            if (unexpectedError == true) {
                // The OK callback does nothing, so the screen stays open and the user can try
                // again.
                showAlert(
                    string(R.string.hold_verification_error_message),
                    string(R.string.hold_verification_error_title)
                ) {

                }
            }
        }

        model.verificationCancel.observe(viewLifecycleOwner) { verificationCancel ->
            if (verificationCancel == true) {
                requireActivity().finish()
            }
        }

        /*
        * Show the confirmed or the failed message depending on the validation result, then close the screen.
        */
        model.validation.observe(viewLifecycleOwner) { validation ->
            showAlert(
                message = if (validation == true) string(R.string.hold_verification_confirmed_message) else string(
                    R.string.hold_verification_failed_message
                ),
                title = if (validation == true) string(R.string.hold_verification_confirmed_title) else string(
                    R.string.hold_verification_failed_title
                )
            ) {
                requireActivity().finish()
            }
        }

        // The field is tinted red at once and again when the alert is dismissed, and then wobbles;
        // the watcher sets it back to colorSecondary on the next edit.
        model.retry.observe(viewLifecycleOwner) { retry ->
            if (retry == true) {
                safePost {
                    binding.verifyAmount.swapColors(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.red
                        )
                    )

                    binding.verifyCurrency.swapColors(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.red
                        )
                    )
                }

                showAlert(
                    message = string(R.string.hold_verification_retry_message),
                    title = string(R.string.hold_verification_retry_title)
                ) {
                    binding.verifyAmount.swapColors(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.red
                        )
                    )

                    binding.verifyCurrency.swapColors(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.red
                        )
                    )

                    negativeFeedback()
                }
            }
        }
    }

    private fun observeUI() {
        setupEditText()

        /*
        * verifyAmount is already held in cents.
        */
        binding.verifyButton.setThrottledOnClickListener {
            // toInt drops any fraction, so 1234.0 becomes 1234.
            model.holdVerificationValidate(verifyAmount.toInt())
        }
    }

    private fun showAlert(message: String, title: String, callback: () -> Unit) {
        MaterialAlertDialogBuilder(requireContext())
            .setMessage(message)
            .setPositiveButton(R.string.ok) { _, _ ->
                callback()
            }
            .setTitle(title)
            .show()
    }

    /**
     * Runs on the first edit after the field gains focus, so the replace-on-first-key rule fires
     * once per focus and the highlight added on focus is removed.
     */
    fun clearInitial(context: Context) {
        initial = false

        binding.run {
            verifyAmount.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.transparent
                )
            )
            verifyCurrency.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.transparent
                )
            )
        }
    }

    private fun negativeFeedback() {
        binding.run {
            verifyAmount.startAnimation(AnimationUtils.loadAnimation(context, R.anim.wobble))
            verifyCurrency.startAnimation(AnimationUtils.loadAnimation(context, R.anim.wobble))
        }
    }

    /**
     * The watcher and the focus listener both detach the watcher before changing the text and
     * attach it again afterwards, because setText would otherwise call afterTextChanged again from
     * inside itself.
     */
    private fun setupEditText() {

        val amountWatcher = object : TextWatcher {
            var beforeText = ""
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Kept so an edit that goes over the limit can be undone, and so the initial
                // branch can tell whether the edit grew the text.
                beforeText = s.toString()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Skips changes the user didn't type, such as the text set by updateActualAmount
                // after focus is lost.
                if (!binding.verifyAmount.hasFocus()) return
                binding.verifyAmount.removeTextChangedListener(this)

                val sAmount = s.toString()

                // With the dot removed, the digits read as cents. For example, "1.23" with a 4
                // typed after it gives "1234".
                var cleansedAmount = sAmount.replace(".", "")
                if (initial) {
                    clearInitial(this@VerifyHoldFragment.requireContext())

                    // On the first key after focus, only the last character is kept. For example,
                    // "12.34" with a 5 appended becomes "5", which shows as 0.05. A deletion keeps
                    // the usual path.
                    if (sAmount.length > beforeText.length) {
                        cleansedAmount = sAmount.last().toString()
                    }
                }

                // When every digit is deleted, the field is left empty and verifyAmount keeps its
                // old value.
                if (cleansedAmount.isNotEmpty()) {
                    // Cents are turned into currency units: 1234 is scaled to 1234.00, then
                    // divided by 100 with the dividend's scale, giving 12.34.
                    val amount = BigDecimal(cleansedAmount)
                        .setScale(2, BigDecimal.ROUND_FLOOR)
                        .divide(BigDecimal(100), BigDecimal.ROUND_FLOOR)
                    // For example, "9999.999" gives 99999.99, which is over the limit, so the
                    // previous text and caret are restored and verifyAmount is left unchanged.
                    if (amount.toDouble() > 9999.99) {
                        binding.verifyAmount.setText(beforeText)
                        binding.verifyAmount.setSelection(beforeText.length)
                        negativeFeedback()
                    } else {
                        // The cents string is stored, so 1234 is kept as 1234.0, not 12.34.
                        verifyAmount = cleansedAmount.toDouble()
                        val cleansed = numberFormatter.format(amount)
                        binding.verifyAmount.setText(cleansed)
                        // The caret is moved to the end so the next digit is appended on the
                        // right.
                        binding.verifyAmount.setSelection(cleansed.length)
                    }
                }
                binding.run {
                    verifyAmount.swapColors(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.colorSecondary
                        )
                    )

                    verifyCurrency.swapColors(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.colorSecondary
                        )
                    )
                }

                binding.verifyAmount.addTextChangedListener(this)
            }
        }
        binding.verifyAmount.removeTextChangedListeners()
        binding.verifyAmount.addTextChangedListener(amountWatcher)

        // The watcher is detached for the whole handler, because both branches rewrite the text.
        binding.verifyAmount.setOnFocusChangeListener { _, hasFocus ->
            binding.verifyAmount.removeTextChangedListener(amountWatcher)
            if (hasFocus) {
                initial = true

                val text = binding.verifyAmount.text
                // Clearing the field and appending the same text leaves the caret at the end of
                // the text.
                binding.verifyAmount.setText("")
                binding.verifyAmount.append(text)

                showKeyboard(binding.verifyAmount)
                binding.run {
                    verifyAmount.setBackgroundColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.rate_selected_background
                        )
                    )

                    verifyCurrency.setBackgroundColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.rate_selected_background
                        )
                    )
                }
            } else {
                binding.run {
                    verifyAmount.setBackgroundColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.transparent
                        )
                    )

                    verifyCurrency.setBackgroundColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.transparent
                        )
                    )
                }

                val currentAmount = binding.verifyAmount.text

                // When the text is empty, verifyAmount keeps its previous value, and that value is
                // what gets redisplayed.
                if (!currentAmount.isNullOrEmpty()) {
                    val actualValue = getIntValue(binding.verifyAmount)
                    // The clamping works in currency units. Above 9999.99 the value becomes 999999
                    // cents, below minValue it becomes minValue, and otherwise it is scaled to
                    // cents, so 12.34 becomes 1234.
                    verifyAmount = when {
                        actualValue > 9999.99 -> {
                            999999.toDouble()
                        }
                        actualValue < minValue -> {
                            minValue
                        }
                        else -> {
                            round(actualValue.times(100), 0)
                        }
                    }
                }

                // This rewrites the field into the two-decimal form, for example "12.3" becomes
                // "12.30", so it matches the cents that are stored.
                updateActualAmount(verifyAmount)
            }
            binding.verifyAmount.addTextChangedListener(amountWatcher)
        }

        // Disables the long-press action on the field, so changes come from key input, which the
        // watcher handles one keystroke at a time.
        binding.verifyAmount.isLongClickable = false
    }

    /**
     * Takes cents and divides by 100 before formatting, so 1234.0 is shown as "12.34" both as the
     * text and as the hint.
     */
    private fun updateActualAmount(amount: Double) {
        val cents = numberFormatter.format(amount.div(100))

        binding.verifyAmount.run {
            hint = cents
            setText(cents)
        }
    }

    /**
     * Parses the text as a decimal number in currency units, not as an integer. Text that doesn't
     * parse gives minValue.
     */
    private fun getIntValue(textView: TextView): Double {
        return try {
            textView.text.toString().toDouble()
        } catch (e: Exception) {
            minValue
        }
    }

    private fun showKeyboard(v: View) {
        val inputMethodManager =
            requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(v, 0)
    }

    /**
     * Sends null instead of an amount. What happens next depends on how the model answers through
     * its LiveData.
     */
    fun onBackPressed() {
        model.holdVerificationValidate(null)
    }
}
