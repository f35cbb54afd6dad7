/*
 * Holds the root, image and title views of an item_free_credit row for FreeCreditAdapter; each
 * lookup uses !!, so a layout missing any of these ids fails when the holder is created.
 */
package com.quaretia.empower.passenger.feature.onboarding.credit

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quaretia.empower.passenger.R

class FreeCreditViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val root: ViewGroup = itemView.findViewById<ViewGroup>(R.id.item_credit_root)!!
    val image: ImageView = itemView.findViewById<ImageView>(R.id.item_credit_image)!!
    val title: TextView = itemView.findViewById<TextView>(R.id.item_credit_title)!!
}
