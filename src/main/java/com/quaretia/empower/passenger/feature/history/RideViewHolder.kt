/*
 * Holds the text views of one ride row, looked up once when the holder is created, so each bind
 * only sets text, color and visibility. The adapter's bind touches every field on each pass.
 */
package com.quaretia.empower.passenger.feature.history

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quaretia.empower.passenger.R

class RideViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val time: TextView = itemView.findViewById(R.id.history_item_time_range)
    val distance: TextView = itemView.findViewById(R.id.history_item_distance)
    val tip: TextView = itemView.findViewById(R.id.history_item_tip)
    val fare: TextView = itemView.findViewById(R.id.history_item_fare)
    val tolls: TextView = itemView.findViewById(R.id.history_item_tolls)
    val credits: TextView = itemView.findViewById(R.id.history_item_credits)
    val charges: TextView = itemView.findViewById(R.id.history_item_charges)
    /**
     * These two lines are shown only for refunded rides, and the credits line is hidden in that
     * case.
     */
    val card_refund: TextView = itemView.findViewById(R.id.history_item_card_refund)
    val credit_refund: TextView = itemView.findViewById(R.id.history_item_credit_refund)
    val total: TextView = itemView.findViewById(R.id.history_item_total)
}
