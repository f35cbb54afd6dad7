/*
 * Builds the passenger help screen, where each button dials the support number, opens a web page,
 * shows a confirmation dialog or starts another activity. Button labels are set in code once the
 * view exists. The lost-item button's visibility comes from HelpViewModel. The contact-form link
 * carries the passenger id, and logout is handed to the hosting activity.
 */
package com.quaretia.empower.passenger.feature.help

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerBindingFragment
import com.quaretia.empower.passenger.databinding.FragmentHelpBinding
import com.quaretia.empower.passenger.feature.history.RideHistoryActivity
import com.quaretia.empower.passenger.visible
import com.quaretia.empower.passenger.string
import com.quaretia.empower.shared.launchUrl
import com.quaretia.empower.shared.tel
import org.koin.androidx.viewmodel.ext.android.viewModel

class HelpFragment : PassengerBindingFragment<FragmentHelpBinding>() {

    private val model: HelpViewModel by viewModel()

    override fun getLayoutBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentHelpBinding {
        // Passes false so the fragment, not the inflater, attaches the view to the container.
        return FragmentHelpBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Labels come from string resources here rather than from the layout, so every button text
        // is set before any listener is attached.
        setText()

        with(binding) {
            helpButtonInRideSupport.setOnClickListener {
                tel(string(R.string.passenger_help_support_phone))
            }
            // Technical support, suggestions and payment questions all open the same contact form.
            helpButtonTechnicalSupport.setOnClickListener {
                launchContactForm()
            }
            helpButtonSuggestions.setOnClickListener {
                launchContactForm()
            }
            helpButtonPaymentQuestions.setOnClickListener {
                launchContactForm()
            }
            helpButtonFaqs.setOnClickListener {
                launchUrl(requireContext(), string(R.string.passenger_help_faqs_url))
            }
            helpButtonLostItem.apply {
                // Read once per view creation, so the button does not react if the repository's
                // answer changes while the screen is shown.
                visible = model.allowReportingLostItems()
                setOnClickListener {
                    // The dialog offers ride history as the next step, and cancelling only
                    // dismisses it.
                    MaterialAlertDialogBuilder(requireContext())
                        .setTitle(R.string.lost_item_help_popup_title)
                        .setMessage(R.string.lost_item_help_popup_message)
                        .setPositiveButton(R.string.open_ride_history) { _, _ ->
                            RideHistoryActivity.start(requireActivity())
                        }
                        .setNegativeButton(R.string.cancel, null)
                        .show()
                }
            }

            helpLogout.setOnClickListener {
                // Logout runs only after the user confirms with the positive button.
                MaterialAlertDialogBuilder(requireContext())
                    .setMessage(R.string.logout_confirm)
                    .setPositiveButton(R.string.yes) { _, _ -> logout() }
                    .setNegativeButton(R.string.no, null)
                    .show()
            }

            helpDeleteAccount.setOnClickListener {
                DeleteAccountActivity.start(requireActivity())
            }
        }
    }

    private fun launchContactForm() {
        // The passenger id is formatted into the URL template, and with no stored id it becomes an
        // empty string.
        val url = string(R.string.passenger_help_contact_form_url, model.passengerId)
        launchUrl(requireContext(), url)
    }

    private fun setText() {
        with(binding) {
            helpButtonInRideSupport.text = string(R.string.safety_issues)
            helpButtonTechnicalSupport.text = string(R.string.technical_support)
            helpButtonPaymentQuestions.text = string(R.string.payment_questions)
            helpButtonSuggestions.text = string(R.string.suggestions)
            helpButtonFaqs.text = string(R.string.faqs)
            helpButtonLostItem.text = string(R.string.lost_item_help_button)
            helpLogout.text = string(R.string.logout)
            helpDeleteAccount.text = string(R.string.delete_account)
        }
    }

    /**
     * The cast throws ClassCastException if this fragment is hosted by any activity other than
     * HelpActivity.
     */
    private fun logout() = (requireActivity() as HelpActivity).passengerLogout()
}
