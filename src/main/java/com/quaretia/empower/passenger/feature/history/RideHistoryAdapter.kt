/*
 * Renders a ride history list that mixes date header rows and ride rows in one RecyclerView. The
 * list is fixed at construction. Whether an item carries a ride sets its view type, and that type
 * picks both the holder built in onCreateViewHolder and the bind path in onBindViewHolder. Ride
 * rows show a status or the distance, cost line items converted from hundredths, and a start–end
 * time range in the America/New_York zone. The formatters are built once per adapter and reused on
 * every bind.
 */
package com.quaretia.empower.passenger.feature.history

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.string
import com.quaretia.empower.shared.meterToMileShortFormat
import com.quaretia.empower.shared.model.RideCost
import com.quaretia.empower.shared.model.RideHistory

import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Only VIEW_TYPE_RIDE inflates a ride row; any other code inflates a date header.
 */
const val VIEW_TYPE_HEADER = 0
const val VIEW_TYPE_RIDE = 1
/**
 * These are 12-hour patterns, and only the end time carries the AM/PM marker, so a range reads
 * like "10:15 - 10:45pm".
 */
const val TIME_SHORT = "hh:mm"
const val TIME_FULL = "hh:mmaa"

class RideHistoryAdapter(private val history: List<RideHistoryItem>,
                         private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
   private val currencyFormatter = NumberFormat.getCurrencyInstance()
   private val locale: Locale = context.resources.configuration.locale
   /**
    * Both formatters are pinned to America/New_York, so shown times do not follow the device's
    * zone.
    */
   private val shortTimeFormatter = SimpleDateFormat(TIME_SHORT, locale).apply {
      timeZone = TimeZone.getTimeZone("America/New_York")
   }
   private val longTimeFormatter = SimpleDateFormat(TIME_FULL, locale).apply {
      timeZone = TimeZone.getTimeZone("America/New_York")
   }

   override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
      when (viewType) {
         VIEW_TYPE_RIDE -> RideViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_ride_history, parent, false))
         else -> DateViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_ride_history_date, parent, false))
      }

   override fun getItemCount(): Int {
      return history.size
   }

   /**
    * An item with a ride is a ride row; any other item, including one with neither field set, is a
    * header.
    */
   override fun getItemViewType(position: Int): Int {
      return if (history[position].isRide()) VIEW_TYPE_RIDE else VIEW_TYPE_HEADER
   }

   /**
    * The start is found by subtracting the trip length from the arrival time. An arrival of 22:45
    * with etaDestinationSeconds 1800 gives "10:15 - 10:45pm".
    */
   private fun getFormattedTime(ride: RideHistory): String {
      val calendar = Calendar.getInstance(TimeZone.getTimeZone("America/New_York"))
      calendar.time = ride.etaDestination
      calendar.add(Calendar.SECOND, -ride.etaDestinationSeconds)
      val start = shortTimeFormatter.format(calendar.time)
      var end = longTimeFormatter.format(ride.etaDestination)
      // Only the exact strings AM and PM are lower-cased; markers in any other form stay as
      // formatted.
      end = end.replace("AM", "am")
         .replace("PM", "pm")
      return "$start - $end"
   }

   /**
    * This dispatches on the same view type that created the holder, so the casts match. A header
    * item must have a non-null date and a ride item a non-null ride, or the !! throws.
    */
   override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      when (getItemViewType(position)) {
         VIEW_TYPE_HEADER -> {
            val dateViewHolder = holder as DateViewHolder
            bindDate(dateViewHolder, history[position].date!!)
         }
         VIEW_TYPE_RIDE -> {
            val rideViewHolder = holder as RideViewHolder
            val ride = history[position].ride!!
            bindRide(rideViewHolder, ride)
         }
      }
   }

   private fun bindDate(holder: DateViewHolder, date: String) {
      holder.date.text = date
   }

   private fun bindRide(holder: RideViewHolder, rideHistory: RideHistory) {
      val rideCost = rideHistory.rideCost()
      // Negative charges are clamped to zero, so the total never shows a negative amount.
      var charges = rideCost.charges()
      if (charges < 0) {
         charges = 0.0
      }
      when {
         rideCost.isRideCancelled -> {
            holder.distance.text = "${string(this.context, R.string.cancelled)} "
            holder.distance.setTextColor(ContextCompat.getColor(this.context, R.color.alert_red))
         }
         rideCost.isRideRefunded -> {
            holder.distance.text = "${string(this.context, R.string.refunded)} "
            holder.distance.setTextColor(ContextCompat.getColor(this.context, R.color.alert_green))
         }
         else -> {
            holder.distance.text = "${meterToMileShortFormat(rideHistory.actualDistance)} "
            holder.distance.setTextColor(ContextCompat.getColor(this.context, R.color.black))
         }
      }

      // Amounts are in hundredths, so 1250 is formatted as 12.50 in the default locale's currency.
      // Fare and tip are hidden for cancelled rides.
      holder.fare.text = string(context, R.string.fare_, currencyFormatter.format(rideCost.chargedPrice() / 100.0))
      holder.fare.isVisible = !rideCost.isRideCancelled
      holder.tip.text = string(context, R.string.tip2_, (currencyFormatter.format(rideCost.tip / 100.0)))
      holder.tip.isVisible = !rideCost.isRideCancelled
      updateLineItem(holder.tolls, R.string.tolls_, rideCost.tolls())
      updateLineItem(holder.charges, R.string.applicable_taxes_, rideCost.taxes())
      // Refunded rides hide the credits line and show the card and credit refund lines; all other
      // rides hide both refund lines.
      when {
         !rideCost.isRideRefunded -> {
            updateLineItem(holder.credits, R.string.credits_, rideCost.creditUsed())
            holder.card_refund.isVisible = false
            holder.credit_refund.isVisible = false
         }
         else -> {
            holder.credits.isVisible = false
            updateLineItem(holder.card_refund, R.string.card_refund_amount, rideCost.originalCharges())
            updateLineItem(holder.credit_refund, R.string.credits_refund_amount, rideCost.creditUsed())
         }
      }
      holder.total.text = string(context, R.string.total_, currencyFormatter.format(charges / 100.0))
      holder.time.text = getFormattedTime(rideHistory)
   }

   /**
    * The line is shown only when the amount is positive, so tolls of 350 show as 3.50, while null,
    * zero or a negative amount hides the row. Both branches set visibility because recycled views
    * keep their earlier state.
    */
   private fun updateLineItem(view: TextView, title: Int, amount: Double?) {
      if (amount ?: 0.0 > 0) {
         view.text = string(context, title, currencyFormatter.format(amount!! / 100))
         view.isVisible = true
      } else {
         view.isVisible = false
      }
   }
}
