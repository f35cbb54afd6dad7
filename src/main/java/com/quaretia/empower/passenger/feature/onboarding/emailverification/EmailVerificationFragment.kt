/*
 * Lets the user confirm an email address by typing a six-digit code, then either closes the
 * activity or moves to the next onboarding screen. Keystrokes go into a hidden EditText, and a
 * TextWatcher copies each character into one of six inflated digit TextViews. When the code is
 * complete, the watcher submits it. The view model drives the screen through observed values:
 * email starts verification, loading toggles the progress dialog and keyboard, and success or
 * validationError trigger navigation or an error animation. A shared status banner is shown by
 * statusToast and hidden later by a coroutine job that onPause cancels.
 */
package com.quaretia.empower.passenger.feature.onboarding.emailverification

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerFragment
import com.quaretia.empower.passenger.databinding.FragmentEmailVerificationBinding
import com.quaretia.empower.passenger.feature.onboarding.OnboardingStep
import com.quaretia.empower.passenger.feature.onboarding.refer.ReferActivity
import com.quaretia.empower.passenger.feature.onboarding.zip.ZipActivity
import com.quaretia.empower.passenger.string
import com.quaretia.empower.shared.observeNew
import com.quaretia.empower.shared.showKeyboard
import com.quaretia.empower.shared.toast
import com.quaretia.empower.shared.util.fadeView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class EmailVerificationFragment : PassengerFragment() {

    private var _binding: FragmentEmailVerificationBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Sets the number of digit views, the input length filter and the length that triggers
     * submission.
     */
    private val codeLength = 6
    private val model: EmailVerificationViewModel by viewModel()
    /**
     * Filled in order by setupCodeInput, so entry i shows the i-th typed character.
     */
    private val digits = arrayListOf<TextView>()
    /**
     * Set by the email observer; submitCode and the resend button do nothing while it is null.
     */
    private var email: String? = null
    private var verifyUrl: String? = null

    /**
     * Holds the pending hide of the status banner; each fadeToast replaces it and onPause cancels
     * it.
     */
    private var toastJob: Job? = null
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        _binding = FragmentEmailVerificationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stays visible until the loading observer receives false.
        showProgressDialog()
        setText()
        setUiListeners()
        setObservers()
        setTextWatcher()
        setupCodeInput()
    }

    override fun onPause() {
        super.onPause()
        toastJob?.cancel()
    }

    private fun setText() {
        // Outside onboarding the button gets the cancel label but stays hidden.
        if (isOnboarding()) {
            binding.emailButtonSkipVerify.text = string(R.string.skip)
            binding.emailButtonSkipVerify.visibility = View.VISIBLE
        } else {
            binding.emailButtonSkipVerify.text = string(R.string.cancel)
            binding.emailButtonSkipVerify.visibility = View.GONE
        }
        binding.resendEmailButton.text = string(R.string.resend_email)
        binding.enterCodeText.text = string(R.string.enter_code_sent_to)
    }

    private fun setupCodeInput() {
        // Inflating with a root attaches each item to codeInputView, so last() is the item just
        // added; six passes add six TextViews to digits.
        repeat(codeLength) {
            layoutInflater.inflate(R.layout.item_code_input_digit, binding.codeInputView)
            val digit = binding.codeInputView.children.last().findViewById<TextView>(R.id.digit)!!
            digits.add(digit)
        }
    }

    private fun setObservers() {
        // A non-empty email is shown and starts verification; a null or empty one shows a toast
        // and closes the activity.
        model.email.observe(viewLifecycleOwner) {
            email = it
            if (!it.isNullOrEmpty()) {
                binding.emailAddress.text = it
                model.startVerfication(it)
            } else {
                toast(context, R.string.error_occurred_retry)
                activity?.finish()
            }
        }

        model.loading.observe(viewLifecycleOwner) {
            if (it) {
                showProgressDialog()
            } else {
                dismissProgressDialog()
                // Re-enables input after each load, including after a submitted code has disabled
                // the EditText.
                keyboardVisible()
            }
        }
        model.success.observe(viewLifecycleOwner) {
            startNextActivity(true)
        }
        model.error.observeNew(viewLifecycleOwner) {
            toast(context, R.string.error_occurred_retry)
        }
        model.validationError.observe(viewLifecycleOwner) {
            invalidCode()
        }

        model.verifyUrl.observe(viewLifecycleOwner) {
            // Only the resend button sets resending, and nothing in this class clears it, so every
            // verifyUrl delivered after the first resend also shows the resent message.
            if (resending) {
                statusToast(
                    ToastType.Message,
                    string(R.string.toast_email_code_resent),
                )
            }
            verifyUrl = it
        }
    }

    private var resending: Boolean = false

    private fun keyboardVisible() {
        // Enabling and focusing are posted to run after the current main-thread work, while
        // showKeyboard is called right away.
        Handler(Looper.getMainLooper()).post {
            binding.hiddenEditText.isEnabled = true
            binding.hiddenEditText.requestFocus()
        }
        showKeyboard(binding.hiddenEditText)
    }

    private fun setUiListeners() {
        binding.emailButtonSkipVerify.setOnClickListener {
            // Skipping records the step and navigates with the 50 ms delay and no success banner.
            model.skipOnboardingStep()
            startNextActivity(false)
        }
        binding.resendEmailButton.setOnClickListener {
            email?.let {
                resending = true
                model.restartVerification(it)
            }
        }
        binding.codeInputView.setOnClickListener {
            keyboardVisible()
        }
    }

    private fun setTextWatcher() {
        binding.hiddenEditText.filters = arrayOf(InputFilter.LengthFilter(codeLength))
        binding.hiddenEditText.addTextChangedListener(object : TextWatcher {
            var beforeText = ""
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                beforeText = s.toString()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Detached so the setText calls below do not re-enter this callback; it is
                // reattached at the end.
                binding.hiddenEditText.removeTextChangedListener(this)
                var text = s.toString()
                //if this captures a space the deleter was used
                if (beforeText == " ") {
                    // After a submission the field holds a single space, so deleting it gives ""
                    // and typing "4" gives " 4"; both trim to the real input.
                    text = text.trim()
                    binding.hiddenEditText.setText(text)
                    binding.hiddenEditText.setSelection(text.length)
                }
                if (text.length > codeLength) {
                    // Rejects any overlong result by restoring the previous text.
                    binding.hiddenEditText.setText(beforeText)
                } else {
                    var index = 0
                    // For "123", digits 0 to 2 show 1, 2 and 3, index becomes 3, and the loop
                    // below blanks digits 3 to 5.
                    text.forEachIndexed { i, n ->
                        digits[i].text = n.toString()
                        index = i + 1
                    }
                    for (i in index until codeLength) {
                        digits[i].text = ""
                    }
                    // Partial input resets the digit colour left red by invalidCode.
                    if (text.length == codeLength) {
                        submitCode(text)
                    } else {
                        clearAlert()
                    }
                }
                binding.hiddenEditText.addTextChangedListener(this)
            }
        })
    }


    private fun submitCode(code: String) {
        email?.let {
            // Runs inside afterTextChanged while the watcher is detached, so the space does not
            // clear the digits, which keep showing the submitted code.
            binding.hiddenEditText.isEnabled = false
            // add space to capture deleter used empty state
            binding.hiddenEditText.setText(" ")
            binding.hiddenEditText.setSelection(1)
            model.verifyCode(it, code)
        }
    }

    private fun invalidCode() {
        // The red colour stays until the next partial input calls clearAlert.
        statusToast(ToastType.Error, string(R.string.toast_email_code_does_not_match))
        digits.forEach {
            it.setTextColor(ContextCompat.getColor(requireContext(), R.color.alert_red))
            it.startAnimation(AnimationUtils.loadAnimation(context, R.anim.wobble))
        }
    }

    private fun clearAlert() {
        digits.forEach {
            it.setTextColor(ContextCompat.getColor(requireContext(), R.color.textPrimary))
        }
    }

    private fun fadeToast() {
        toastJob?.cancel()
        // Hides the banner 3000 ms later; a new call cancels the old job, restarting the timer.
        toastJob = CoroutineScope(Dispatchers.Main).launch {
            delay(3000)
            binding.statusToast.fadeView(false)
        }
    }

    enum class ToastType {
        Error,
        Success,
        Message,
    }

    private fun statusToast(type: ToastType, message: String) {
        // Posted so the banner update runs on the main thread after the current work.
        Handler(Looper.getMainLooper()).post {
            binding.toastMessage.setTextColor(
                when (type) {
                    ToastType.Error -> ContextCompat.getColor(requireContext(), R.color.alert_red)
                    ToastType.Success -> ContextCompat.getColor(
                        requireContext(),
                        R.color.alert_green
                    )
                    ToastType.Message -> ContextCompat.getColor(
                        requireContext(),
                        R.color.alert_message
                    )
                }
            )
            binding.toastMessage.text = message
            binding.statusToast.fadeView(true, 50)
        }
        // A success banner is not scheduled to hide; it stays until the activity finishes.
        if (type != ToastType.Success) {
            fadeToast()
        }
    }

    private fun startNextActivity(success: Boolean) {
        // Outside onboarding, success, cancel and skip all simply close the activity.
        if (!isOnboarding()) {
            activity?.finish()
        } else {
            // Success waits 1000 ms so the verified banner can be seen; a skip waits 50 ms.
            val delay = if (success) {
                statusToast(ToastType.Success, string(R.string.toast_email_verified))
                1000L
            } else {
                50L
            }
            Handler(Looper.getMainLooper()).postDelayed(
                {
                    val onboardingSteps = model.getOnboardingSteps()
                    // ZIP is checked before REFER; if neither is pending, the activity just
                    // finishes.
                    when {
                        onboardingSteps.contains(OnboardingStep.ZIP) -> {
                            ZipActivity.start(activity, true)
                        }
                        onboardingSteps.contains(OnboardingStep.REFER) -> {
                            ReferActivity.start(activity, true)
                        }
                    }
                    activity?.finish()
                },
                delay
            )
        }
    }
}
