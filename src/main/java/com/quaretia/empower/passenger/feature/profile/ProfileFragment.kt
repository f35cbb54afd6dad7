/*
 * Shows the passenger's profile screen (name, phone, ZIP, email, ride credits and an
 * email-verification prompt) from ProfileViewModel's LiveData. onViewCreated writes ellipsis
 * placeholders, attaches the phone, credits and verified-toast observers once, and wires taps that
 * open the ZIP, email and verification activities. The profile observer is handled differently: it
 * is removed in onPause and attached again in every onResume, after the stored value is cleared
 * and a refresh is requested. Whether the email rows appear, and which email activity opens, both
 * depend on model.canVerifyEmail(). A coroutine job hides the verified toast after three seconds
 * and is cancelled on pause.
 */
package com.quaretia.empower.passenger.feature.profile

import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.telephony.PhoneNumberUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.text.HtmlCompat
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerFragment
import com.quaretia.empower.passenger.databinding.FragmentProfileBinding
import com.quaretia.empower.passenger.feature.onboarding.email.EmailActivity
import com.quaretia.empower.passenger.feature.onboarding.emailv2.EmailV2Activity
import com.quaretia.empower.passenger.feature.onboarding.emailverification.EmailVerificationActivity
import com.quaretia.empower.passenger.feature.onboarding.zip.ZipActivity
import com.quaretia.empower.passenger.string
import com.quaretia.empower.shared.asCurrency
import com.quaretia.empower.shared.util.fadeView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class ProfileFragment : PassengerFragment() {

    private val model: ProfileViewModel by viewModel()
    private var _binding: FragmentProfileBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window _binding is null and
     * this getter throws.
     */
    private val binding: FragmentProfileBinding get() = _binding!!
    /**
     * Pending fade-out of the verified toast, kept so a newer toast or onPause can cancel it.
     */
    private var toastJob: Job? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so the fragment no longer holds the destroyed view hierarchy.
        _binding = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentProfileBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setText()
        setObservers()
        setUiListeners()
    }

    override fun onPause() {
        super.onPause()
        // Cancels any pending toast fade and removes the profile observer, so the one attached in
        // onResume does not stack on top of an old one.
        toastJob?.cancel()
        model.profile.removeObservers(viewLifecycleOwner)
    }

    override fun onResume() {
        super.onResume()

        // Stays hidden until a profile arrives; the observer shows it again only when email can be
        // verified and is not yet verified.
        binding.emailNotVerifiedSection.visibility = View.GONE

        // Posted to the main looper, so the reset, re-observation and refresh run after onResume
        // has returned.
        Handler(Looper.getMainLooper()).post {
            // Clearing the value first means the new observer receives null, which draws nothing,
            // instead of drawing the previous profile again before the refresh.
            model.profile.value = null
            observeProfile()
            model.refreshProfile()
        }
    }

    private fun setText() = with(binding) {
        profileName.text = string(R.string.ellipsize)
        profilePhone.text = string(R.string.ellipsize)
        profileZip.text = string(R.string.ellipsize)
        profileEmail.text = string(R.string.ellipsize)
        profileVerifyEmail.text = string(R.string.verify_email)
        // ORs in the underline flag so the view's other paint flags are kept.
        profileVerifyEmail.paintFlags = profileVerifyEmail.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        profileEmailNotVerified.text = string(R.string.email_not_verified)
        profileEmailVerifyCredit.text = ""
        toastMessage.text = string(R.string.toast_email_verified)
        profileTextCreditsAsterisk.text = string(R.string.asterisk)
        // The asterisk stays hidden until a profile carries a non-empty message.
        profileTextCreditsAsterisk.visibility = View.GONE
    }

    private fun setUiListeners() = with(binding) {
        profileZip.setOnClickListener {
            ZipActivity.start(activity)
        }
        profileEmail.setOnClickListener {
            startEmailActivity()
        }
        profileVerifyEmail.setOnClickListener {
            startEmailVerification()
        }
    }

    private fun setObservers() = with(model) {
        phoneNumber.observe(viewLifecycleOwner) { value ->
            if (value.isNotEmpty()) {
                binding.profilePhone.text = PhoneNumberUtils.formatNumber(value, "US")
            }
        }
        credits.observe(viewLifecycleOwner) { value ->
            if (value.isNotEmpty()) {
                binding.profileTextCredits.text = string(R.string.ride_credits_value, value)
            }
        }
        // This is true only when the view model sees the email verification state change from
        // false to true.
        toastVerified.observe(viewLifecycleOwner) { hasBeenVerified ->
            if (hasBeenVerified) {
                // Fades the toast in (with 50L as the argument) on a later main-looper pass, while
                // fadeToast schedules the fade-out.
                Handler(Looper.getMainLooper()).post { binding.statusToast.fadeView(true, 50L) }
                fadeToast()
            }
        }
    }

    private fun fadeToast() {
        // Cancelling first restarts the three-second timer when another verified toast arrives, so
        // only one fade-out is ever pending.
        toastJob?.cancel()
        // This scope is not tied to the lifecycle; onPause cancelling toastJob stops it from
        // touching the binding after the view is gone.
        toastJob = CoroutineScope(Dispatchers.Main).launch {
            delay(3000L)
            binding.statusToast.fadeView(false)
        }
    }

    private fun observeProfile() = with(model) {
        profile.observe(viewLifecycleOwner) { data ->
            when (data) {
                is Data.Profile -> {
                    if (data.firstName?.isNotEmpty() == true) {
                        binding.profileTextWelcome.text = string(R.string.hello_name, data.firstName)
                    }

                    // If both names are null this is a single space, which is blank, so the
                    // placeholder stays; "Ana" with a null last name gives "Ana ".
                    val welcomeName = "${data.firstName.orEmpty()} ${data.lastName.orEmpty()}"
                    if (welcomeName.isNotBlank()) {
                        binding.profileName.text = welcomeName
                    }

                    // A null or empty ZIP replaces the placeholder with an empty text rather than
                    // leaving the ellipsis.
                    if (data.zip?.isNotEmpty() == true) {
                        binding.profileZip.text = data.zip
                    } else {
                        binding.profileZip.text = ""
                    }

                    binding.profileEmail.text = if (data.email.isNullOrEmpty()) {
                        ""
                    } else {
                        data.email
                    }

                    // Inserts the email credit, formatted as currency, into an HTML string
                    // resource and parses it, so markup in the resource renders as styling.
                    binding.profileEmailVerifyCredit.text = HtmlCompat.fromHtml(
                        string(R.string.verify_email_credit_, data.creditsForEmail.asCurrency()),
                        HtmlCompat.FROM_HTML_MODE_LEGACY
                    )

                    // The email-status rows are set only when verification is available; otherwise
                    // only the not-verified section is hidden and the other rows keep their
                    // earlier state.
                    if (model.canVerifyEmail()) {
                        binding.profileVerifyEmail.visibility =
                            if (data.email.isNullOrEmpty()) View.GONE else View.VISIBLE

                        binding.profileEmail.setStatusicon(
                            if (data.emailIsVerified == true) {
                                AppCompatResources.getDrawable(requireContext(), R.drawable.ic_verified)
                            } else {
                                null
                            }
                        )

                        binding.emailNotVerifiedSection.visibility =
                            if (data.emailIsVerified == true) View.GONE else View.VISIBLE

                        binding.profileEmailVerifyCredit.visibility =
                            if (data.emailCreditReceived == false && !model.isLowRiskMultiAccount()) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }

                        binding.profileEmailNotVerified.visibility =
                            if (data.emailIsVerified == true || data.email.isNullOrEmpty()) {
                                View.GONE
                            } else {
                                View.VISIBLE
                            }

                        binding.profileVerifyEmail.visibility =
                            if (data.emailIsVerified == true || data.email.isNullOrEmpty()) {
                                View.GONE
                            } else {
                                View.VISIBLE
                            }
                    } else {
                        binding.emailNotVerifiedSection.visibility = View.GONE
                    }

                    // A non-empty message fills the extra credits text and shows the asterisk that
                    // points to it.
                    if (data.message?.isNotEmpty() == true) {
                        binding.profileTextCreditsExtra.text = data.message
                        binding.profileTextCreditsAsterisk.visibility = View.VISIBLE
                    } else {
                        binding.profileTextCreditsAsterisk.visibility = View.GONE
                    }
                }

                is Data.Error -> {
                }
                // null is the value onResume stores before a refresh; like the error case, it
                // leaves the screen unchanged.
                null -> {}
            }
        }
    }

    private fun startEmailActivity() {
        // Chooses EmailV2Activity when verification is available and EmailActivity otherwise.
        if (model.canVerifyEmail()) {
            EmailV2Activity.start(activity)
        } else {
            EmailActivity.start(activity)
        }
    }

    private fun startEmailVerification() {
        // The tap does nothing when verification is unavailable.
        if (model.canVerifyEmail()) {
            EmailVerificationActivity.start(requireActivity())
        }
    }
}
