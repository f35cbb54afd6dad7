/*
 * Holds the text view that shows a date header row's label in the ride history list.
 */
package com.quaretia.empower.passenger.feature.history

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quaretia.empower.passenger.R

class DateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val date: TextView = itemView.findViewById(R.id.history_item_date)
}
