/*
 * Shows the fare estimate for a pending ride and lets the passenger request it. The view model
 * pushes EstimateInfo values into LiveData, and the observer in onViewCreated picks one display
 * state: loading, locked, service unavailable, no driver, or price shown. Every state except
 * loading ends in setEstimateHeaderAndButtonEnablement, which sets the header and the request
 * button from the current lock state. The request button first checks that notifications are
 * enabled, then runs a one-shot request whose HTTP status leads to payment screens,
 * hold-verification consent, the usage-policy screen or an error message. Hold consent is sent
 * back to the server and, once accepted, reaches VerifyHoldActivity through the holdConsented
 * LiveData.
 */
package com.quaretia.empower.passenger.feature.ride.estimate

import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.NotificationManagerCompat
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerBindingFragment
import com.quaretia.empower.passenger.core.model.Estimate
import com.quaretia.empower.passenger.core.model.RideRequestErrorResponse
import com.quaretia.empower.passenger.core.model.RideRequestErrorResponseCode
import com.quaretia.empower.passenger.databinding.FragmentFareEstimateBinding
import com.quaretia.empower.passenger.databinding.FragmentInfoBinding
import com.quaretia.empower.passenger.feature.gender.GenderFilterActivity
import com.quaretia.empower.passenger.feature.onboarding.aup.AupActivity
import com.quaretia.empower.passenger.feature.onboarding.payment.PaymentActivity
import com.quaretia.empower.passenger.feature.onboarding.payment.ViewPaymentActivity
import com.quaretia.empower.passenger.feature.onboarding.paymentv2.PaymentV2Activity
import com.quaretia.empower.passenger.feature.ride.fare.FareDetailsActivity
import com.quaretia.empower.passenger.feature.ride.fare.FareDetailsType
import com.quaretia.empower.passenger.log
import com.quaretia.empower.passenger.okAlert
import com.quaretia.empower.passenger.string
import com.quaretia.empower.passenger.useNewPaymentUi
import com.quaretia.empower.shared.asCurrency
import com.quaretia.empower.shared.minutesFromNow
import com.quaretia.empower.shared.model.AdditionalCharge
import com.quaretia.empower.shared.model.AdditionalCharges
import com.quaretia.empower.shared.parseApiError
import com.quaretia.empower.shared.toast
import com.quaretia.empower.shared.util.setThrottledOnClickListener
import io.reactivex.rxkotlin.subscribeBy
import org.json.JSONException
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import retrofit2.Response

// Response server codes for request
private const val PAYMENT_REQUIRED = 402

private const val NO_DRIVER_FOUND = 503

private const val AUP_ERROR_CODE = "AUPError"

class FareEstimateFragment : PassengerBindingFragment<FragmentFareEstimateBinding>() {
  private val model: FareEstimateViewModel by viewModel()
  /**
   * Used only to parse the error body of a 402 response in getRideRequestErrorResponse.
   */
  private val gson:  Gson by inject()

  override fun getLayoutBinding(inflater: LayoutInflater, container: ViewGroup?) =
    FragmentFareEstimateBinding.inflate(inflater, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // These are initial texts; setEstimateHeaderAndButtonEnablement and setEstimateLoading later
    // overwrite the header.
    setText()

    val vehicleAdapter = VehicleSelectionAdapter(requireContext())
    binding.estimateVehicleSelection.adapter = vehicleAdapter
    // Each vehicle picked in the adapter goes to selectVehicle, which clears the shown estimate
    // and restarts polling; stream errors are only logged.
    safeSubscribe(vehicleAdapter.selection.subscribeBy(onNext = { model.selectVehicle(it) }, onError = { it.log() }))

    binding.estimateButtonAccept.setThrottledOnClickListener {
      // When notifications are off, a dialog is shown instead and no request is sent; the
      // passenger must tap again after enabling them.
      if (checkNotificationPermissions()) {
        showProgressDialog(string(R.string.requesting))
        rideRequest()
      }
    }

    // holdConsented is set only after the server accepts a consent answer, so a declined hold
    // dismisses the progress dialog without opening VerifyHoldActivity.
    model.holdConsented.observe(viewLifecycleOwner, { consented ->
      safePost {
        dismissProgressDialog()
        if (consented) VerifyHoldActivity.start(requireActivity())
      }
    })

    model.unhandledError.observe(viewLifecycleOwner, {
      safePost {
        dismissProgressDialog()
        toast(context, string(R.string.error_occurred_retry))
      }
    })

    model.estimateInfo.observe(viewLifecycleOwner, { info ->
      binding.root.isVisible = true
      val estimate = info?.estimate

      // A null info is what clearAndRestartEstimate posts, so the loader shows while a restart is
      // pending; a failed response also shows the loader.
      if (info == null || estimate == null || !info.isSuccessful) {
        currentEstimate = null
        setEstimateLoading()
      } else {
        currentEstimate = estimate
        // Order decides the state: a locked passenger sees the locked view even when service is
        // unavailable or no fare came back. serviceAvailable is compared with false, so a null
        // value counts as available.
        when {
          info.isLocked -> setPassengerLocked()
          estimate.serviceAvailable == false -> setServiceUnavailable()
          !estimate.systemAvailable -> binding.root.isVisible = false
          // A successful response without a fare means no driver; currentEstimate is cleared so
          // fare details gets no additional charges from it.
          estimate.fare == null -> {
            currentEstimate = null
            setEstimateNoDriverFound()
          }
          else -> {
            val credit: Int = estimate.credit ?: 0

            val additionalCharges = estimate.additionalCharges?.totalAdditionalCharges ?: 0.0

            // Example: fare amount 20.0, additional charges 3.0 and credit 5 show 18.0 here and
            // 23.0 in the struck-through pre-credit text, both formatted by asCurrency.
            binding.estimateTextAmount.text = (estimate.fare.amount + additionalCharges - credit).asCurrency()
            if (credit > 0) {
              binding.estimateTextPreCreditAmount.let {
                // The strike-through flag is only ever added, so the view keeps it across later
                // estimates.
                it.paintFlags = it.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                it.text = (estimate.fare.amount + additionalCharges).asCurrency()
              }
            }

            // Minutes until pickup from etaPickup, shown as "0" when the estimate has no ETA.
            binding.estimateTextEta.text = string(R.string.pickup_x_min, estimate.etaPickup?.minutesFromNow()?.toString() ?: "0")

            // The pre-credit price is shown only when there is a positive credit and
            // hideUnsubsidizedFare is explicitly false; null hides it.
            setEstimateVisible(credit > 0 && estimate.hideUnsubsidizedFare == false)
          }
        }
      }
    })

    model.gender.observe(viewLifecycleOwner, {
      // Only "male" and "female" get their own label and icon; any other value, including null
      // before preferences load, shows the generic same-gender label.
      when (it) {
        "male" -> {
          binding.estimateGenderText.text = string(R.string.male_driver)
          binding.estimateGenderIcon.setImageResource(R.drawable.male)
        }
        "female" -> {
          binding.estimateGenderText.text = string(R.string.female_driver)
          binding.estimateGenderIcon.setImageResource(R.drawable.female)
        }
        else -> {
          binding.estimateGenderText.text = string(R.string.same_gender)
          binding.estimateGenderIcon.setImageResource(R.drawable.gender)
        }
      }
    })

    model.isSameGender().observe(viewLifecycleOwner, { isOn ->
      binding.estimateGenderToggle.isSelected = isOn
      binding.estimateGenderText.isSelected = isOn
      binding.estimateGenderIcon.isSelected = isOn
    })

    model.isFavoriteDriverOn().observe(viewLifecycleOwner, { isOn ->
      binding.estimateFavoriteToggle.isSelected = isOn
      binding.estimateFavoriteText.isSelected = isOn
      binding.estimateFavoriteIcon.isSelected = isOn
    })

    binding.estimateGenderToggle.setOnClickListener {
      // gender is null until preferences load and after a load error, so the passenger is sent to
      // choose a gender instead of toggling the filter.
      if (model.gender.value == null) {
        GenderFilterActivity.start(activity)
      } else {
        // Requests the opposite of the state the isSameGender observer last showed.
        model.selectGender(!it.isSelected)
      }
    }
    binding.estimateFavoriteToggle.setOnClickListener { model.selectFavoriteDriver(!it.isSelected) }

    // Both the ETA and the price open the fare details screen.
    binding.estimateTextEta.setOnClickListener { startFareDetailsActivity() }
    binding.estimateTextAmount.setOnClickListener { startFareDetailsActivity() }

    binding.lockedInfoButton.setOnClickListener {
      showInfoDialog(string(R.string.estimate_passenger_locked_title), string(R.string.estimate_passenger_locked_content))
    }
  }

  /**
   * Latest estimate that has a fare, or null; startFareDetailsActivity passes its additional
   * charges on.
   */
  private var currentEstimate: Estimate? = null

  private fun setText() {
    binding.estimateFavoriteText.text = string(R.string.favorites)
    binding.estimateTextHeader.text = string(R.string.save_15)

    binding.estimateTextNoDriver.text = string(R.string.no_driver_found_long)

    binding.estimateButtonAccept.text = string(R.string.request_ride)
  }

  private fun startFareDetailsActivity() {
    // Nothing opens while the estimate is loading or has no fare, because the rate card is then
    // null.
    model.getRateCard()?.let { rateCard ->
      FareDetailsActivity.start(activity, FareDetailsType.ESTIMATE, rateCard, currentEstimate?.additionalCharges)
    }

  }

  private fun showInfoDialog(title: String, text: String){
    val bindingDialog = FragmentInfoBinding.inflate(layoutInflater)
    val dialog = BottomSheetDialog(requireContext())
    dialog.setContentView(bindingDialog.root)
    // Fully expanded, not draggable and not cancelable, so the close button is the only way to
    // dismiss the sheet.
    dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
    dialog.behavior.isDraggable = false
    dialog.setCancelable(false)
    dialog.show()

    bindingDialog.infoTitle.text = title
    // The text is parsed as HTML, so the string resources passed in can carry markup.
    bindingDialog.infoText.text = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
    bindingDialog.infoClose.setOnClickListener {
      dialog.hide()
      dialog.dismiss()
    }

  }

  private fun mockAdditionalCharges() = AdditionalCharges(300.0, listOf(
    AdditionalCharge("NY Tax", 100.0, false),
    AdditionalCharge("NY Fee", 200.0, false)))

  private fun setPassengerLocked() {
    binding.estimatePriceLoader.visibility = View.INVISIBLE
    binding.estimateTextNoDriver.visibility = View.INVISIBLE
    binding.estimateTextAmount.visibility = View.INVISIBLE
    binding.estimateTextPreCreditAmount.visibility = View.GONE
    binding.estimateTextEta.visibility = View.INVISIBLE

    setEstimateHeaderAndButtonEnablement()
  }

  /**
   * INVISIBLE keeps each view's space so the layout does not shift between states; only the
   * pre-credit amount uses GONE.
   */
  private fun setEstimateVisible(showPreCreditAmount: Boolean) {
    binding.estimatePriceLoader.visibility = View.INVISIBLE
    binding.estimateTextAmount.visibility = View.VISIBLE
    binding.estimateTextPreCreditAmount.visibility = if (showPreCreditAmount) View.VISIBLE else View.GONE
    binding.estimateTextEta.visibility = View.VISIBLE
    binding.estimateTextNoDriver.visibility = View.INVISIBLE

    setEstimateHeaderAndButtonEnablement()
  }

  /**
   * The only state that sets the header and button itself: the header is blank and the button
   * disabled whatever the lock state, and the locked info button is hidden.
   */
  private fun setEstimateLoading() {
    binding.estimatePriceLoader.visibility = View.VISIBLE
    binding.estimateTextAmount.visibility = View.INVISIBLE
    binding.estimateTextPreCreditAmount.visibility = View.GONE
    binding.estimateTextEta.visibility = View.INVISIBLE
    binding.estimateTextNoDriver.visibility = View.INVISIBLE
    binding.estimateTextHeader.text = ""

    binding.estimateButtonAccept.isEnabled = false

    binding.lockedInfoButton.visibility = View.GONE
  }

  private fun setEstimateNoDriverFound() {
    binding.estimatePriceLoader.visibility = View.INVISIBLE
    binding.estimateTextNoDriver.visibility = View.VISIBLE
    binding.estimateTextAmount.visibility = View.INVISIBLE
    binding.estimateTextPreCreditAmount.visibility = View.GONE
    binding.estimateTextEta.visibility = View.INVISIBLE

    setEstimateHeaderAndButtonEnablement()
  }

  private fun setServiceUnavailable() {
    // Pressing OK calls backToIdle, which ends the ride flow in the repository; the price views
    // are hidden behind the alert.
    okAlert(string(R.string.estimate_service_unavailable_title), string(R.string.estimate_service_unavailable_message)) {
      model.backToIdle()
    }

    binding.estimatePriceLoader.visibility = View.INVISIBLE
    binding.estimateTextNoDriver.visibility = View.INVISIBLE
    binding.estimateTextAmount.visibility = View.INVISIBLE
    binding.estimateTextPreCreditAmount.visibility = View.GONE
    binding.estimateTextEta.visibility = View.INVISIBLE

    setEstimateHeaderAndButtonEnablement()
  }

  private fun setEstimateHeaderAndButtonEnablement() {
    // The lock is read from the repository when this runs, not from the isLocked value stored in
    // EstimateInfo.
    val locked = model.isPassengerLocked()

    binding.estimateTextHeader.text =
      if(locked) { string(R.string.estimate_passenger_locked) } else { string(R.string.save_15) }

    binding.estimateButtonAccept.isEnabled = !locked


    binding.lockedInfoButton.visibility = if(locked) View.VISIBLE else View.GONE
  }

  /**
   * Returns the request LiveData after attaching an observer that removes itself after the first
   * response, so each tap is handled once.
   */
  private fun rideRequest() = model.rideRequest().apply {

    observe(viewLifecycleOwner, { response ->
      dismissProgressDialog()
      when {
        // 503 (Service Unavailable) shows the server's error text, or a generic no-driver message
        // when none can be parsed.
        response.code() == 503 -> okAlert(parseApiError(response)?.error ?: string(R.string.no_driver_found))

        // 402 (Payment Required): a body without an error code opens the payment setup screen
        // chosen by useNewPaymentUi, a hold requirement asks for consent, and any other code goes
        // to showPaymentErrorPopup.
        response.code() == 402 -> {
          val errorResponse = getRideRequestErrorResponse(response)
          when (errorResponse?.errorCode) {
            null -> if (activity?.useNewPaymentUi() == true) PaymentV2Activity.start(
              activity
            ) else PaymentActivity.start(activity)

            RideRequestErrorResponseCode.holdVerificationRequired -> showHoldVerification()

            else -> showPaymentErrorPopup(errorResponse)
          }
        }

        // 422 is handled here only when the parsed error code is "AUPError", which opens the
        // usage-policy screen.
        response.code() == 422 && parseApiError(response)?.errorCode == "AUPError" -> {
          AupActivity.start(activity)
          removeObservers(viewLifecycleOwner)
        }

        // Other failures, including the 500 that the view model builds from a thrown error, show a
        // retry toast; a success takes no action beyond closing the progress dialog.
        !response.isSuccessful -> toast(context, string(R.string.error_occurred_retry))
      }
      removeObservers(viewLifecycleOwner)
    })
  }

  private fun checkNotificationPermissions(): Boolean {
    // Checks whether the app's notifications are switched on.
    val granted = NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()
    if (granted) {
      return true
    }

    val title = string(R.string.ride_request_error_notifications_disabled_title)
    val message = string(R.string.ride_request_error_notifications_disabled_message)

    MaterialAlertDialogBuilder(requireContext())
      .setTitle(title)
      .setMessage(message)
      .setNegativeButton(string(R.string.ok)) { _, _ ->
        openAppNotificationSettings()
      }
      .create()
      .show()

    return false
  }

  private fun openAppNotificationSettings() {
    val intent = Intent()
    // From Android O the package goes in EXTRA_APP_PACKAGE; below that it is sent as the
    // "app_package" and "app_uid" extras.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
      intent.putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().packageName)
    } else {
      intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
      intent.putExtra("app_package", requireContext().packageName)
      intent.putExtra("app_uid", requireContext().applicationInfo.uid)
    }
    requireContext().startActivity(intent)
  }

  private fun showHoldVerification() {
    val title = string(R.string.hold_verification_consent_title)
    // The message includes the card brand and last four digits, or a generic text when no payment
    // info is known.
    val message = string(R.string.hold_verification_consent_message, model.getPaymentInfoText(requireContext()))

    MaterialAlertDialogBuilder(requireContext())
      .setTitle(title)
      .setMessage(message)
      .setPositiveButton(string(R.string.hold_verification_consent_ok)) { _, _ ->
        holdVerificationConsented(true)
      }
      .setNegativeButton(string(R.string.hold_verification_consent_cancel)) { _, _ ->
        holdVerificationConsented(false)
      }
      .create()
      .show()
  }

  private fun holdVerificationConsented(consent: Boolean) {
    showProgressDialog()

    // Handles statuses as rideRequest does, without the usage-policy case; only a success posts
    // the consent to holdConsented.
    model.holdVerificationConsent(consent).apply {
      observe(viewLifecycleOwner, { response ->
        dismissProgressDialog()
        when {
          response.code() == 503 -> okAlert(parseApiError(response)?.error ?: string(R.string.no_driver_found))

          response.code() == 402 -> {
            val errorResponse = getRideRequestErrorResponse(response)
            when (errorResponse?.errorCode) {
              null -> if (activity?.useNewPaymentUi() == true) PaymentV2Activity.start(
                activity
              ) else PaymentActivity.start(activity)

              RideRequestErrorResponseCode.holdVerificationRequired -> showHoldVerification()

              else -> showPaymentErrorPopup(errorResponse)
            }
          }

          // A failed consent request shows a toast and leaves holdConsented unchanged.
          !response.isSuccessful -> toast(context, string(R.string.error_occurred_retry))

          else -> model.postHoldConsented(consent)
        }
        removeObservers(viewLifecycleOwner)
      })
    }
  }

  private fun showPaymentErrorPopup(errorResponse: RideRequestErrorResponse) {
    // A missing payment method opens the payment screen, "other" shows a plain alert, and every
    // other code opens PaymentErrorDialog.
    when (errorResponse.errorCode) {
      RideRequestErrorResponseCode.noPaymentMethod -> {
        if(activity?.useNewPaymentUi() == true) {
          PaymentV2Activity.start(activity)
        } else {
          PaymentActivity.start(activity)
        }
      }

      RideRequestErrorResponseCode.other -> {
        val title = string(R.string.ride_request_error_other_title)
        val message = string(R.string.ride_request_error_other)

        MaterialAlertDialogBuilder(requireContext())
          .setTitle(title)
          .setMessage(message)
          .setNegativeButton(string(R.string.ok), null)
          .create()
          .show()
      }

      else -> {
        PaymentErrorDialog().apply {
          onReviewPayment = {
            val hostActivity = this@FareEstimateFragment.activity
            if(hostActivity?.useNewPaymentUi() == true) {
              // Both callers pass only responses whose errorCode is non-null, which the !! relies
              // on.
              PaymentV2Activity.start(hostActivity, errorResponse.errorCode!!.value, errorResponse.errorMessage)
            } else {
              ViewPaymentActivity.start(hostActivity, errorResponse.errorCode!!.value, errorResponse.errorMessage)
            }
          }
          show(this@FareEstimateFragment.parentFragmentManager, "PAYMENT_ERROR_DIALOG")
        }
      }
    }
  }

  /**
   * Returns null when the response has no error body or its JSON cannot be parsed; reading the
   * body here consumes it.
   */
  private fun getRideRequestErrorResponse(response: Response<*>): RideRequestErrorResponse? {
    return try {
      val json = response.errorBody()?.string()

      return if (json == null) {
        null
      } else {
        gson.fromJson(json, RideRequestErrorResponse::class.java)
      }
    } catch (e: JSONException) {
      null
    } catch (e: JsonSyntaxException) {
      null
    }
  }
}
