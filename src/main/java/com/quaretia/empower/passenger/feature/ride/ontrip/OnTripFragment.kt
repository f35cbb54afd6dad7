/*
 * Drives the on-trip screen from the activity-scoped ride model. Each ride emission refills the
 * driver details, the status line, the stop-wait warning, the seat count, the car text and the
 * fare, and enables or greys out the edit button. Two activity-result launchers take the choice
 * made on the edit or contact screen and turn it into an itinerary screen, a cancel flow, a call
 * or a text. Cancelling branches on the passenger state: before pickup it shows a confirmation
 * dialog, after pickup it opens a separate cancel screen. All observers are tied to
 * viewLifecycleOwner, so they stop when the view is destroyed.
 */
package com.quaretia.empower.passenger.feature.ride.ontrip

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerBindingFragment
import com.quaretia.empower.passenger.core.model.PassengerState
import com.quaretia.empower.passenger.databinding.FragmentOnTripBinding
import com.quaretia.empower.passenger.feature.ride.cancel.CancelActivity
import com.quaretia.empower.passenger.feature.ride.fare.FareDetailsActivity
import com.quaretia.empower.passenger.feature.ride.fare.FareDetailsType
import com.quaretia.empower.passenger.feature.ride.itinerary.ItineraryActivity
import com.quaretia.empower.passenger.feature.ride.itinerary.MultiStopItineraryActivity
import com.quaretia.empower.passenger.remoteBoolean
import com.quaretia.empower.passenger.showCancelRideDialog
import com.quaretia.empower.passenger.string
import com.quaretia.empower.passenger.getRelativePickupTime
import com.quaretia.empower.shared.asCurrency
import com.quaretia.empower.shared.getAmPmTime
import com.quaretia.empower.shared.minutesFromNow
import com.quaretia.empower.shared.observeNew
import com.quaretia.empower.shared.setTint
import com.quaretia.empower.shared.toast
import com.quaretia.empower.shared.model.NextStop
import com.quaretia.empower.shared.util.setThrottledOnClickListener
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import java.util.Locale

class OnTripFragment : PassengerBindingFragment<FragmentOnTripBinding>() {
    /**
     * Shared with the host activity through Koin, so the fragment and its activity read the same
     * ride and state.
     */
    private val model: OnTripViewModel by activityViewModel()

    /**
     * Holds the ride-system error dialog so a second error while it is visible is ignored; OK
     * clears it.
     */
    private var alertDialog: AlertDialog? = null

    /**
     * Keys are lowercase and HashMap lookups are case-sensitive, so "Red" would not match; the
     * empty key maps to black.
     */
    private val carColors: HashMap<String, Int> = hashMapOf(
        "red" to R.color.red,
        "green" to R.color.green,
        "blue" to R.color.blue,
        "black" to R.color.black,
        "white" to R.color.white,
        "gray" to R.color.gray,
        "silver" to R.color.silver,
        "brown" to R.color.brown,
        "gold" to R.color.gold,
        "tan" to R.color.tan,
        "orange" to R.color.orange,
        "purple" to R.color.purple,
        "yellow" to R.color.yellow,
        "" to R.color.black
    )

    // 1001: show the itinerary for editing, 1002: cancel the ride
    private val editRideRegisterResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
        if (activityResult.resultCode == Activity.RESULT_OK) {
            // A missing result intent or extra gives null or 0, which matches neither branch, so
            // nothing happens.
            when (activityResult.data?.getIntExtra("RESULT", 0)) {
                1001 -> {
                    val ride = model.ride.value
                    // A null ride falls through to the single-destination itinerary.
                    if (ride != null && ride.isMultiStop) {
                        MultiStopItineraryActivity.start(activity, ride.stops.map { it.place }, true)
                    } else {
                        ItineraryActivity.start(activity, false, true)
                    }
                }
                1002 -> {
                    // showCancel decides between a dialog and a cancel screen based on the current
                    // state.
                    showCancel()
                }
            }
        }
    }

    // 1001: call the driver, 1002: text the driver
    private val contactDriverRegisterResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
        if (activityResult.resultCode == Activity.RESULT_OK) {
            when (activityResult.data?.getIntExtra("RESULT", 0)) {
                1001 -> {
                    // requireActivity throws if the fragment is no longer attached when the result
                    // arrives.
                    model.onCall(requireActivity())
                }
                1002 -> {
                    model.onTextMessage(requireActivity())
                }
            }
        }
    }

    override fun getLayoutBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentOnTripBinding {
        // attachToParent is false because the fragment manager adds the view to the container
        // itself.
        return FragmentOnTripBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setText()
        model.ride.observe(viewLifecycleOwner) {
            // The screen assumes a driver is assigned; a ride with null driverInfo throws here.
            val driverInfo = it.driverInfo!!
            val carInfo = driverInfo.vehicleInfo
            val fare = it.fare

            // Only the first word of the name is shown; an empty name gives an empty string, since
            // split returns one empty element.
            val driverFirstName = driverInfo.name.split(" ").first()
            binding.tripDriverName.text = driverFirstName
            binding.tripDriverThumbsupCount.text = driverInfo.thumbsUp.toString()
            binding.tripDriverThumbsdownCount.text = driverInfo.thumbsDown.toString()
            binding.tripDriverFavoriteCount.text = driverInfo.favoritesCount.toString()
            if (driverInfo.favoritesCount > 0) binding.tripDriverFavoriteIcon.setImageResource(R.drawable.ic_favorite)
            else binding.tripDriverFavoriteIcon.setImageResource(R.drawable.ic_favorite_border)

            val ns = it.nextStop
            // The state is read only when the ride emits, so a state change alone does not refresh
            // this text until the next ride update.
            val info = when (model.state.value) {
                PassengerState.DRIVER_FOUND -> {
                    val timeStr = it.pickup.eta?.let { eta ->
                        eta.getRelativePickupTime(requireContext())
                    }
                    // "__" is shown when the pickup has no ETA yet.
                    string(this, R.string.arrives_in_x_mins, timeStr ?: "__")
                }
                PassengerState.DRIVER_ARRIVING -> string(this, R.string.x_is_arriving, driverFirstName)
                PassengerState.DRIVER_ARRIVED -> string(this, R.string.x_arrived, driverFirstName)
                // With 3 stops (indices 0 to 2), a next stop at index 1 takes this branch; index
                // 2, or a null index, falls to the drop-off text.
                PassengerState.PICKED_UP -> if (ns?.index != null && ns.index < it.stops.lastIndex) {
                    when (ns.status) {
                        NextStop.Status.Enroute -> {
                            val nextStopEtaStr = it.stops[ns.index].eta?.let { eta ->
                                getAmPmTime(eta)
                            } ?: "__"
                            string(this, R.string.next_stop_at, nextStopEtaStr)
                        }
                        // The raw stop index is the format argument.
                        NextStop.Status.Arrived -> string(this, R.string.arrived_at_stop, ns.index)
                    }
                } else {
                    val dropOffEtaStr = it.destination.eta?.let { eta ->
                        getAmPmTime(eta)
                    } ?: "__"
                    string(this, R.string.drop_off_at_, dropOffEtaStr)
                }
                else -> ""
            }
            binding.tripExtraInfo.text = info

            // Waiting at an intermediate stop: tell the passenger how long the driver will wait
            if (model.state.value == PassengerState.PICKED_UP && ns != null && ns.status == NextStop.Status.Arrived && ns.index < it.stops.lastIndex) {
                binding.driverLeavingMessage.visibility = View.VISIBLE
                // A null timeout counts as 0 minutes, so the "proceed now" text is shown; for
                // example, 3 minutes left gives the "within" text with the plural form for 3.
                val minutesLeft = it.noShowTimeout?.minutesFromNow() ?: 0
                val messageText = if (minutesLeft < 1) {
                    string(this, R.string.driver_needs_to_proceed_now)
                } else{
                    string(this, R.string.driver_needs_to_proceed_within, minutesLeft, resources.getQuantityString(R.plurals.minutes, minutesLeft))
                }
                binding.driverLeavingMessage.text = messageText
            } else binding.driverLeavingMessage.visibility = View.GONE

            // Hidden only after pickup while heading to the last stop. A null next stop never
            // equals lastIndex (which is -1 for an empty list), so the button stays visible.
            binding.tripContact.visibility = if (model.state.value != PassengerState.PICKED_UP || ns?.index != it.stops.lastIndex) View.VISIBLE else View.GONE

            // Seats minus the driver, and minus the front passenger seat unless it is allowed
            val includePassengerSeat = requireContext().remoteBoolean("include_passenger_seat")
            // Example: a null belt count defaults to 5, giving 5 - 1 - 1 = 3 seats, or 4 when the
            // front seat is included.
            val maxContactlessSeats = ((carInfo.numSeatBelts ?: 5) - 1) - (if (includePassengerSeat) 0 else 1)

            binding.tripCarSeats.text = maxContactlessSeats.toString()

            // Capitalises the first letter, e.g. "blue" becomes "Blue"; a null colour gives an
            // empty prefix.
            val carColor = carInfo.color?.replaceFirstChar {
                if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
            } ?: ""
            binding.tripCarPlate.text = carInfo.plate?.uppercase(Locale.getDefault()) ?: ""
            binding.tripCarModel.text = "$carColor ${carInfo.make} ${carInfo.model}"

            val creditsVal = fare.credits()
            val additionalCharges = (it.additionalCharges?.totalAdditionalCharges ?: 0.00)
            // Example: amount 20.00 plus 2.50 in charges minus 5.00 in credits shows 17.50, and
            // the struck-through amount shows 22.50.
            val totalFare = (fare.amount + additionalCharges) - creditsVal
            binding.tripFareValue.text = totalFare.asCurrency()
            if (creditsVal > 0) {
                binding.tripFarePreCreditAmount.apply {
                    // ORs in the strike-through flag and keeps the view's other paint flags.
                    paintFlags = this.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    text = (fare.amount + additionalCharges).asCurrency()
                }
            } else {
                binding.tripFarePreCreditAmount.text = ""
            }
            // Editing is blocked while a ride change is pending; setTint(null) brings back the
            // icon's default colour.
            if (it.rideChange?.isInProgress == true) {
                binding.tripEdit.isClickable = false
                binding.tripEditRideIcon.setTint(R.color.gray)
                binding.tripEditRideTitle.setTextColor(resources.getColor(R.color.gray, null))
            } else {
                binding.tripEdit.isClickable = true
                binding.tripEditRideIcon.setTint(null)
                binding.tripEditRideTitle.setTextColor(resources.getColor(R.color.colorPrimary, null))
            }
        }

        model.loading.observe(viewLifecycleOwner) {
            // loading must never emit null; a null value throws here.
            showProgressDialog(it!!)
        }

        model.cancelError.observeNew(viewLifecycleOwner) {
            toast(context, R.string.error_occurred_retry)
        }

        // A failed masked call or text ends the spinner; the message tells why nothing opened.
        model.error.observeNew(viewLifecycleOwner) {
            toast(context, R.string.error_occurred_retry)
        }

        // Only a true value opens the dialog; false does nothing.
        model.rideSystemError.observe(viewLifecycleOwner) {
            if (it) showRideSystemError()
        }

        binding.infoButton.setOnClickListener {
            FareDetailsActivity.start(activity, type = FareDetailsType.IN_RIDE)
        }

        // The fare value, the pre-credit amount and the info button all open the same in-ride fare
        // details.
        binding.tripFareValue.setOnClickListener {
            FareDetailsActivity.start(activity, type = FareDetailsType.IN_RIDE)
        }

        binding.tripFarePreCreditAmount.setOnClickListener {
            FareDetailsActivity.start(activity, type = FareDetailsType.IN_RIDE)
        }

        binding.tripEdit.setThrottledOnClickListener {
            // The choice made on the edit screen comes back through editRideRegisterResult.
            editRideRegisterResult.launch(Intent(context, EditRideActivity::class.java))
        }

        binding.tripContact.setThrottledOnClickListener {
            // The call or text choice comes back through contactDriverRegisterResult.
            contactDriverRegisterResult.launch(Intent(context, ContactDriverActivity::class.java))
        }
    }

    private fun setText() {
        binding.tripEditRideTitle.text = string(this, R.string.edit_ride)
        binding.tripContactTitle.text = string(this, R.string.contact_driver)
    }

    private fun showCancel() {
        when (model.state.value) {
            // Before pickup, cancelling is confirmed in a dialog; after pickup, it moves to
            // CancelActivity; any other state ignores the request.
            PassengerState.DRIVER_FOUND, PassengerState.DRIVER_ARRIVING, PassengerState.DRIVER_ARRIVED -> {
                openCancelRideDialog()
            }
            PassengerState.PICKED_UP -> {
                CancelActivity.start(activity)
            }
            else -> { }
        }
    }

    private fun openCancelRideDialog() {
        val ride = model.ride.value
        // A null ride or a non-chained ride uses the plain cancel message.
        val messageText = if (ride?.isChainedRide == true) {
            string(this, R.string.cancel_chained_on_trip)
        } else {
            string(this, R.string.cancel_on_trip)
        }

        // model.onCancel is passed as the dialog's callback, so the model only starts the cancel
        // through that callback.
        showCancelRideDialog(messageText) {
            model.onCancel()
        }
    }

    private fun showRideSystemError() {
        // Stops stacked dialogs when rideSystemError emits true again while one is already shown.
        if (alertDialog?.isShowing == true) return
        alertDialog = MaterialAlertDialogBuilder(requireContext())
            .setMessage(R.string.ride_system_error)
            .setPositiveButton(string(this, R.string.ok)) { _, _ ->
                alertDialog = null
            }.create()
        alertDialog?.show()
    }
}
