/*
 * Runs the referral screen for passengers and drivers, chosen by the host ReferActivity. On view
 * creation it asks ReferViewModel for referral info and observes two LiveData streams, data and
 * creditForReferral. The results are cached in the referLink, promoCode and creditAmount fields.
 * updatePromoCodeUI renders the notes and promo code only once both a link and a credit amount are
 * known. The refer button turns the cached values into a text message sent through the system
 * share chooser. The done button skips the onboarding step and finishes the host activity.
 */
package com.quaretia.empower.passenger.feature.onboarding.refer

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import org.koin.androidx.viewmodel.ext.android.viewModel

import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerFragment
import com.quaretia.empower.passenger.databinding.FragmentReferBinding
import com.quaretia.empower.passenger.feature.onboarding.OnboardingStep
import com.quaretia.empower.passenger.feature.onboarding.aup.AupActivity
import com.quaretia.empower.passenger.string
import com.quaretia.empower.shared.asCurrency
import com.quaretia.empower.shared.toast

class ReferFragment : PassengerFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so binding throws if read outside that
     * span.
     */
    private var _binding: FragmentReferBinding? = null
    private val binding: FragmentReferBinding
        get() = _binding!!
    private val model: ReferViewModel by viewModel()

    /**
     * Stays null until a Success arrives and is reset on Error, so the refer button does nothing
     * while it is null.
     */
    private var referLink: String? = null
    private var promoCode: String? = null
    private var creditAmount: Int? = null

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = FragmentReferBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The kind is fixed to "rider" here, even when isPassenger() is false.
        model.getReferalMessageInfo("rider")
        setText()
        if (!isOnboarding()) {
            binding.referButtonDone.visibility = View.GONE
        }
        binding.referButtonRefer.setOnClickListener {
            referLink?.also { share(it, promoCode) }
        }
        binding.copyPromoButton.setOnClickListener {
            promoCode?.also { copyPromoCodeToClipboard() }
        }
        // A Loading state leaves earlier values in place, while Error clears the link and code but
        // keeps creditAmount. updatePromoCodeUI runs after every state and returns early unless
        // both credit and link are set.
        model.data.observe(viewLifecycleOwner) {
            when (it) {
                is Data.Loading -> showProgress(true)
                is Data.Error -> {
                    referLink = null
                    promoCode = null
                    showProgress(false)
                    toast(string(R.string.error_occurred_retry))
                }
                is Data.Success -> {
                    showProgress(false)

                    if (isPassenger()) {
                        referLink = it.response?.riderReferralLink
                        // The award from the response takes precedence, and the profile's
                        // creditsForReferral is only a fallback.
                        creditAmount = it.response?.awardForReferringRider ?: model.creditForReferral.value
                    } else {
                        referLink = it.response?.driverReferralLink
                        creditAmount = it.response?.awardForReferringDriver ?: model.creditForReferral.value
                    }
                    // On the link-only path the response is null, so the link always comes from
                    // it.url there.
                    if (referLink == null) {
                        referLink = it.url
                    }
                    promoCode = it.response?.promoCode
                }
            }
            updatePromoCodeUI()
        }
        // Fills creditAmount only when the data observer has not already set it. The indicator is
        // hidden and the refer button enabled for every emission, including the null posted on
        // profile errors.
        model.creditForReferral.observe(viewLifecycleOwner) {
            if (it != null && creditAmount == null) {
                creditAmount = it
                updatePromoCodeUI()
            }
            binding.loadingIndicator.visibility = View.GONE
            binding.referButtonRefer.isEnabled = true
        }
        binding.referButtonDone.setOnClickListener {
            model.skipOnboardingStep()
            startNextActivity()
        }
    }

    private fun showProgress(show: Boolean) {
        // Posting defers the dialog change to a later main-thread message instead of running it
        // inside the observer callback.
        Handler(Looper.getMainLooper()).post {
            if (show) {
                showProgressDialog()
            } else {
                dismissProgressDialog()
            }
        }
    }

    private fun startNextActivity() {
        // The host is finished first, and AUP is started only during onboarding when that step
        // remains.
        requireActivity().finish()
        if (isOnboarding() && model.getOnboardingSteps().contains(OnboardingStep.AUP)) {
            AupActivity.start(activity, true)
        }
    }

    private fun setText() {
        binding.referNotes.text = ""
        binding.referButtonRefer.text = if (isPassenger()) string(R.string.refer_a_friend) else string(R.string.refer_a_driver)
    }

    private fun updatePromoCodeUI() {
        // The posted block reads the fields when it runs, not when it is posted. For example, a
        // passenger with credit 5, a link and no promo code gets the refer_notes_ text with 5
        // formatted as currency, and the promo wrapper is hidden.
        if (creditAmount == null || referLink == null) return

        Handler(Looper.getMainLooper()).post {
            if (promoCode == null) {
                binding.referNotes.text =
                    if (isPassenger()) string(R.string.refer_notes_, asCurrency(creditAmount!!))
                    else string(R.string.refer_driver_notes_)
                binding.promoCodeWrapper.visibility = View.GONE
                return@post
            }
            binding.referNotes.text =
                if (isPassenger()) string(R.string.refer_notes_with_promo_, asCurrency(creditAmount!!))
                else string(R.string.refer_driver_notes_with_promo_)
            binding.promoCodeWrapper.visibility = View.VISIBLE
            binding.promoCode.text = promoCode
        }
    }

    private fun copyPromoCodeToClipboard() {
        val clipboard = ContextCompat.getSystemService(
            requireContext(),
            ClipboardManager::class.java
        )
        // The label is only clip metadata; the text pasted is promoCode.
        val clip = ClipData.newPlainText("simple text", promoCode)
        clipboard!!.setPrimaryClip(clip)
        Toast.makeText(requireContext(), "Copied to clipboard", Toast.LENGTH_SHORT).show()
    }

    override fun onResume() {
        super.onResume()
        // The label is Cancel outside onboarding, Done when the repository reports a submitted
        // referral, and Skip otherwise. markAsSeen then calls submitReferral on the repository.
        binding.referButtonDone.text = string(
                if (!isOnboarding()) {
                    R.string.cancel
                } else if (model.isReferralSubmitted()) {
                    R.string.done
                } else {
                    R.string.skip
                }
        )
        model.markAsSeen()
    }

    private fun share(url: String, promoCode: String?) {
        // With a promo code, both code and url go into one formatted message; without one,
        // shareLink builds the message from the credit. sentReferral runs after either branch.
        promoCode?.also { promoCode ->
            sharePromoCode(url, promoCode)
        } ?: shareLink(url)
        model.sentReferral()
    }

    private fun sharePromoCode(url: String, promoCode: String) {
        val message = string(
                if (isPassenger()) {
                    R.string.refer_friend_promo_
                } else {
                    R.string.refer_driver_promo_
                },
                promoCode, url
        )
        shareMessage(message)
    }

    private fun isPassenger() =
        (requireActivity() as ReferActivity).isPassenger()

    private fun shareLink(url: String) {
        (model.creditForReferral.value ?: return).also { credit ->
            val message = string(R.string.refer_friend_text_, asCurrency(credit))

            shareMessage("$message $url")
        }
    }

    /**
     * A plain-text ACTION_SEND wrapped in a chooser, so the user picks the app each time.
     */
    private fun shareMessage(message: String) {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.putExtra(Intent.EXTRA_TEXT, message)
        sendIntent.type = "text/plain"
        startActivity(Intent.createChooser(sendIntent, string(R.string.share)))
    }
}
