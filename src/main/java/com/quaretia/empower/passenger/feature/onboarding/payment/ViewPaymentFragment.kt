/*
 * Shows the passenger's saved card and, when the hosting activity's intent carries a ride-request
 * error, a panel explaining it. On view creation it reads the error extras and fills the panel. On
 * each resume it fetches the card from ViewPaymentViewModel, shows the brand, last four digits and
 * logo, and hides the panel once a different card appears. lastCardId keeps the previous card
 * label across resumes so that change can be seen.
 */
package com.quaretia.empower.passenger.feature.onboarding.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerFragment
import com.quaretia.empower.passenger.core.model.RideRequestErrorResponseCode
import com.quaretia.empower.passenger.databinding.FragmentViewPaymentBinding
import com.quaretia.empower.passenger.log
import com.quaretia.empower.passenger.string
import org.koin.androidx.viewmodel.ext.android.viewModel

class ViewPaymentFragment : PassengerFragment() {

    private val model by viewModel<ViewPaymentViewModel>()

    private var _binding: FragmentViewPaymentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding
        get() = _binding!!

    /**
     * Holds the label of the card last shown, such as "Visa *4242", and is null until the first
     * card arrives.
     */
    private var lastCardId: String? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment holds no views after they are destroyed.
        _binding = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentViewPaymentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.viewPaymentButtonReplace.text = string(R.string.replace_card)
        binding.viewPaymentButtonReplace.setOnClickListener {
            PaymentActivity.start(activity)
        }

        // The error extras come from the activity's intent, so the panel reflects how the activity
        // was started, not any arguments of this fragment.
        val errorCode = activity?.intent?.getStringExtra("EXTRA_RIDE_REQUEST_ERROR_CODE")
        val errorMessage = activity?.intent?.getStringExtra("EXTRA_RIDE_REQUEST_ERROR_MESSAGE")

        if (errorCode != null && errorCode.isNotBlank()) {
            // valueOf needs an exact enum constant name and throws if none matches.
            val errorResponseCode = RideRequestErrorResponseCode.valueOf(errorCode)
            setErrorMessage(errorResponseCode, errorMessage)
        } else {
            binding.paymentErrorSection.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the card is fetched again after returning from PaymentActivity.
        safeSubscribe(
            model.getCard().subscribe(
                { card ->
                    val cardNumber = "${card.brand} *${card.last4}"
                    binding.creditCardId.text = cardNumber
                    setBrandImage(card.brand)

                    // Hides the error only on a real change: first load "Visa *4242" keeps it,
                    // while a later "Visa *1111" hides it.
                    if (lastCardId != null && lastCardId != cardNumber) {
                        //New Card
                        binding.paymentErrorSection.visibility = View.GONE
                    }

                    lastCardId = cardNumber
                },
                {
                    it.log()
                }
            )
        )
    }

    private fun setErrorMessage(errorCode: RideRequestErrorResponseCode, errorMessage: String?) {
        val errorStringId = errorCode.errorStringId
        if (errorStringId != null) {
            // Known codes use a local HTML string resource, rendered with links and formatting,
            // plus a matching title.
            binding.paymentError.text = HtmlCompat.fromHtml(
                string(errorStringId),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
            binding.paymentErrorTitle.text = string(errorCode.errorTitleStringId!!)
        } else {
            // Unknown codes fall back to the raw message from the intent, which may be null, under
            // a generic title.
            binding.paymentError.text = errorMessage
            binding.paymentErrorTitle.text = string(R.string.payment_error_title)
        }
        binding.paymentErrorSection.visibility = View.VISIBLE
    }

    private fun setBrandImage(brand: String) {
        // Brands match case-insensitively, so "visa" and "VISA" both get the Visa logo, and any
        // unmatched brand falls back to the unknown image.
        val brandImage = when {
            brand.equals("Visa", true) ->
                ContextCompat.getDrawable(requireContext(), R.drawable.visa)
            brand.equals("American Express", true) ->
                ContextCompat.getDrawable(requireContext(), R.drawable.amex)
            brand.equals("MasterCard", true) ->
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_mc_symbol)
            brand.equals("Discover", true) ->
                ContextCompat.getDrawable(requireContext(), R.drawable.discover)
            brand.equals("JCB", true) ->
                ContextCompat.getDrawable(requireContext(), R.drawable.jcb)
            brand.equals("Diners Club", true) ->
                ContextCompat.getDrawable(requireContext(), R.drawable.diners_club)
            brand.equals("Union Pay", true) ->
                ContextCompat.getDrawable(requireContext(), R.drawable.unionpay)
            else ->
                ContextCompat.getDrawable(requireContext(), R.drawable.unknown)
        }

        binding.creditCardImage.setImageDrawable(brandImage)
    }
}
