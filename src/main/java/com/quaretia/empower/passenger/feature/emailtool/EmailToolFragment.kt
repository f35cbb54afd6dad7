/*
 * Shows the petition screen and sends the prepared email through an external email app. The view
 * model gets the event context from the host activity's intent. onViewCreated posts an open event,
 * sets fixed texts and observes loading, content, error and configuration LiveData. When content
 * arrives, the petition field and submit button are filled and enabled, and a tap turns the stored
 * content into a mailto intent.
 */
package com.quaretia.empower.passenger.feature.emailtool

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerBindingFragment
import com.quaretia.empower.passenger.core.model.PoliticalEmailToolRider
import com.quaretia.empower.passenger.databinding.FragmentEmailToolBinding
import com.quaretia.empower.passenger.string
import com.quaretia.empower.shared.util.setRelativeHeight
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class EmailToolFragment : PassengerBindingFragment<FragmentEmailToolBinding>() {

    /**
     * With no activity or no extra, the view model gets a null context. A host of any other
     * activity type makes this cast throw.
     */
    private val model: EmailToolViewModel by viewModel {
        val emailToolActivity = activity as EmailToolActivity?
        parametersOf(emailToolActivity?.intent?.getSerializableExtra("context") as PoliticalEmailToolRider.EventContext?)
    }

    override fun getLayoutBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentEmailToolBinding {
        return FragmentEmailToolBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.sendBccButton.isChecked = true
        model.postEvent(PoliticalEmailToolRider.openInfoEvent)
        setText()
        // The spinner is hidden when loading becomes false or when an error is reported, and
        // nothing here shows it again.
        model.loading.observe(viewLifecycleOwner, { loading ->
            if (!loading) hideLoading()
        })
        // The button is enabled even when the value is null; sendEmail then does nothing, because
        // it acts only on non-null content.
        model.emailContent.observe(viewLifecycleOwner, { emailContent ->
            binding.petitionText.setText(emailContent?.plainContent)
            binding.submitButton.isEnabled = true
            binding.sendBccButton.visibility = View.GONE
        })
        model.loadingError.observe(viewLifecycleOwner, { error ->
            if (error) {
                hideLoading()
                Toast.makeText(requireContext(), R.string.error_occurred_retry, Toast.LENGTH_SHORT).show()
            }
        })
        // The header picture is shown only when a URL is set, and its height is sized only when a
        // relative height is set.
        model.featureConfiguration.observe(viewLifecycleOwner, { configuration ->
            configuration?.relativePictureHeight?.toInt()?.let { height ->
                binding.headerPicture.setRelativeHeight(height, height)
            }
            configuration?.pictureUrlPath?.let { url ->
                binding.headerPicture.visibility = View.VISIBLE
                Glide.with(requireContext()).load(url).transition(DrawableTransitionOptions.withCrossFade()).into(binding.headerPicture)
            }
        })
        binding.submitButton.setOnClickListener {
            sendEmail()
        }
    }

    private fun setText() {
        binding.title.text = string(R.string.petition_title)
        binding.subTitle.text = string(R.string.petition_subtitle_multiline)
        binding.submitButton.text = string(R.string.petition_generation_email)
    }

    private fun hideLoading() {
        binding.loadingProgress.visibility = View.GONE
    }

    /**
     * A bare mailto: URI with ACTION_SENDTO lets only email apps match. Recipients, optional BCC
     * and CC, subject and bodies go into the standard extras, and the HTML body is added only when
     * hasHtmlContent is true.
     */
    private fun sendEmail() {
        model.emailContent.value?.let { email ->
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.data = Uri.parse("mailto:")
            intent.putExtra(Intent.EXTRA_EMAIL, email.recipients.toTypedArray())
            email.bccRecipients?.toMutableList()?.toTypedArray()?.let { bccRecipients ->
                intent.putExtra(Intent.EXTRA_BCC, bccRecipients)
            }
            email.ccRecipients?.toTypedArray()?.let { ccRecipients ->
                intent.putExtra(Intent.EXTRA_CC, ccRecipients)
            }
            intent.putExtra(Intent.EXTRA_SUBJECT, email.subject)
            if (email.hasHtmlContent()) {
                intent.putExtra(Intent.EXTRA_HTML_TEXT, email.htmlContent)
            }
            intent.putExtra(Intent.EXTRA_TEXT, email.plainContent)
            // startActivity throws when no app can handle the intent, so the open-client event is
            // posted only after a successful launch, and a toast is shown otherwise.
            try {
                startActivity(intent)
                model.postEvent(PoliticalEmailToolRider.openEmailClientEvent)
            } catch (exception: Exception) {
                Toast.makeText(requireContext(), string(R.string.petition_send_email_error), Toast.LENGTH_SHORT).show()
            }
        }
    }

}
