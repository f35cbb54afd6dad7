/*
 * Hosts the screen that shows payment details, with a toolbar titled with the payment string. One
 * launcher starts it with no extras. The other passes a ride-request error code, an optional
 * message and "isOnboarding" false, using the same keys as PaymentActivity's error launcher. Both
 * launchers do nothing when the activity is null.
 */
package com.quaretia.empower.passenger.feature.onboarding.payment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerActivity
import com.quaretia.empower.passenger.databinding.ActivityViewPaymentsBinding

class ViewPaymentActivity : PassengerActivity() {

  private lateinit var binding: ActivityViewPaymentsBinding

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActivityViewPaymentsBinding.inflate(layoutInflater)
    setContentView(binding.root)

    // The safe call skips toolbar setup when the layout has no toolbar view.
    binding.root.findViewById<Toolbar>(R.id.toolbar)?.apply {
      setToolbar(this, R.string.payment)
    }
  }

  companion object {

    /**
     * With a null activity the safe call makes this a no-op, and it returns null instead of Unit.
     */
    fun start(activity: Activity?) = activity?.startActivity(Intent(activity, ViewPaymentActivity::class.java))

    fun start(activity: Activity?, paymentErrorCode: String, paymentErrorMessage: String?) {
      if (activity == null) return
      val intent = Intent(activity, ViewPaymentActivity::class.java)
      intent.putExtra("EXTRA_RIDE_REQUEST_ERROR_CODE", paymentErrorCode)
      // The message extra is written only when present, so a receiver may find the code without a
      // message.
      paymentErrorMessage?.let {
        intent.putExtra("EXTRA_RIDE_REQUEST_ERROR_MESSAGE", it)
      }
      intent.putExtra("isOnboarding", false)
      activity.startActivity(intent)
    }
  }
}
