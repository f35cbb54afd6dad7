/*
 * Hosts the screen for adding a payment card, whose content is a PaymentFragment found by its
 * container id. The toolbar's home button and the system back button both hand control to the
 * fragment's goBack. The companion launchers pass an "isOnboarding" flag, and can also pass a
 * ride-request error code and message, as intent extras.
 */
package com.quaretia.empower.passenger.feature.onboarding.payment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerActivity
import com.quaretia.empower.passenger.databinding.ActivityPaymentBinding

class PaymentActivity : PassengerActivity() {

  private lateinit var binding: ActivityPaymentBinding

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActivityPaymentBinding.inflate(layoutInflater)
    setContentView(binding.root)

    // The safe call skips toolbar setup when the layout has no view with this id. The onboarding
    // flag decides which toolbar style is applied.
    binding.root.findViewById<Toolbar>(R.id.toolbar)?.apply {
      if (isOnboarding()) setOnboardingToolbar(this, R.string.add_payment) else setToolbar(this, R.string.add_payment)
    }
  }

  /**
   * The cast throws if no fragment is attached under this id or it is of another type.
   */
  private fun getPaymentFragment() = supportFragmentManager.findFragmentById(R.id.fragment_payment) as PaymentFragment

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    return when (item.itemId) {
      // The home item is consumed here, but goBack's result is ignored, so this branch never
      // finishes the activity itself.
      android.R.id.home -> {
        getPaymentFragment().goBack()
        true
      }
      else -> super.onOptionsItemSelected(item)
    }
  }

  @Deprecated("Deprecated in Java")
  override fun onBackPressed() {
    // Default back handling and finish run only when the fragment's goBack returns true.
    if (getPaymentFragment().goBack()) {
      super.onBackPressed()
      finish()
    }
  }

  fun setTitleText(title: String) {
    // If either the toolbar or its title view is missing, the title is left unchanged.
    binding.root.findViewById<Toolbar>(R.id.toolbar)?.findViewById<TextView>(R.id.toolbar_title)?.apply {
      text = title
    }
  }

  companion object {

    /**
     * With a null activity nothing is built or started.
     */
    fun start(activity: Activity?, isOnboarding: Boolean = false) {
      val intent = Intent(activity ?: return, PaymentActivity::class.java)
      intent.putExtra("isOnboarding", isOnboarding)
      activity.startActivity(intent)
    }

    /**
     * This launcher always sets "isOnboarding" to false. The message extra is added only when it
     * is non-null.
     */
    fun start(activity: Activity?, paymentErrorCode: String, paymentErrorMessage: String?) {
      val intent = Intent(activity ?: return, PaymentActivity::class.java)
      intent.putExtra("EXTRA_RIDE_REQUEST_ERROR_CODE", paymentErrorCode)
      paymentErrorMessage?.let {
        intent.putExtra("EXTRA_RIDE_REQUEST_ERROR_MESSAGE", it)
      }
      intent.putExtra("isOnboarding", false)
      activity.startActivity(intent)
    }
  }
}
