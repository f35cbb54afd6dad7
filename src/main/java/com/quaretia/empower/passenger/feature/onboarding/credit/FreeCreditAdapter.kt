/*
 * Adapter that shows a fixed list of FreeCreditItem rows, each with an icon and a title built from
 * the item's credits formatted as currency. Taps are reported through the itemSelected LiveData
 * rather than a callback, and FreeCreditFragment observes it to open the matching screen.
 */
package com.quaretia.empower.passenger.feature.onboarding.credit

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.string
import com.quaretia.empower.shared.asCurrency

class FreeCreditAdapter(private val credits: List<FreeCreditItem>) :
    RecyclerView.Adapter<FreeCreditViewHolder>() {

    /**
     * Holds the last tapped item; like any LiveData it replays that item to an observer that
     * starts observing later.
     */
    val itemSelected = MutableLiveData<FreeCreditItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FreeCreditViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return FreeCreditViewHolder(
            inflater.inflate(
                R.layout.item_free_credit,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int = credits.size

    override fun onBindViewHolder(holder: FreeCreditViewHolder, position: Int) {
        // Each bind replaces the row's click listener, so a recycled holder reports the item at
        // the position it was last bound to.
        val item = credits[position]

        holder.root.setOnClickListener {
            itemSelected.postValue(item)
        }

        holder.image.setImageResource(item.icon)
        // titleString is a format string that takes the credit amount already formatted as currency.
        holder.title.text = holder.title.context.string(item.titleString, item.credits.asCurrency())
    }
}
