/*
 * Shows a fixed list of four vehicle choices as a single-selection list and reports taps through
 * an Rx subject. VEHICLES supplies both the item count and each row's content in list order, so an
 * adapter position maps directly to an entry. selectedPosition starts at the first row and decides
 * which row is drawn selected. Tapping another row emits that row's type, stores its position and
 * rebinds every row so the highlight moves.
 */
package com.quaretia.empower.passenger.feature.ride.estimate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.remoteBoolean
import com.quaretia.empower.passenger.string
import io.reactivex.subjects.PublishSubject
import kotlin.collections.listOf

private val VEHICLES = listOf(
    VehicleSelection(
        VehicleType.STANDARD,
        R.string.standard,
        R.drawable.standard_sedan,
        3
    ),
    VehicleSelection(
        VehicleType.STANDARD_XL,
        R.string.standard_xl,
        R.drawable.standard_xl,
        5
    ),
    VehicleSelection(
        VehicleType.PREMIUM,
        R.string.premium,
        R.drawable.premium_sedan,
        3
    ),
    VehicleSelection(
        VehicleType.PREMIUM_XL,
        R.string.premium_xl,
        R.drawable.premium_xl,
        5
    )
)

class VehicleSelectionAdapter(
    private val context: Context
) : RecyclerView.Adapter<VehicleSelectionAdapter.VehicleSelectionViewHolder>() {

    class VehicleSelectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val layout: ViewGroup = itemView.findViewById(R.id.vehicle_selection_layout)
        val name: TextView = itemView.findViewById(R.id.vehicle_selection_name)
        val icon: ImageView = itemView.findViewById(R.id.vehicle_selection_icon)
        val capacity: TextView = itemView.findViewById(R.id.vehicle_selection_capacity)
    }

    // Emits only when a row that was not selected at bind time is tapped. Nothing is emitted for
    // the initial first-row selection, so subscribers must treat STANDARD as chosen until told
    // otherwise.
    val selection: PublishSubject<VehicleType> = PublishSubject.create()

    private var selectedPosition = 0

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): VehicleSelectionViewHolder {
        val root = LayoutInflater
            .from(parent.context)
            .inflate(
                R.layout.item_vehicle_selection,
                parent,
                false
            )
        return VehicleSelectionViewHolder(root)
    }

    override fun onBindViewHolder(
        holder: VehicleSelectionViewHolder,
        position: Int
    ) {
        val v = VEHICLES[position]
        holder.name.text = context.string(v.name)
        holder.icon.setImageResource(v.icon)
        val includePassengerSeat = context.remoteBoolean("include_passenger_seat")
        // The shown capacity is the base count plus one when the include_passenger_seat flag is
        // true: STANDARD shows 3 or 4, and PREMIUM_XL shows 5 or 6.
        val capacity = v.capacity + if (includePassengerSeat) 1 else 0
        holder.capacity.text = capacity.toString()
        val selected = position == selectedPosition
        holder.layout.isSelected = selected
        holder.name.isSelected = selected
        holder.capacity.isSelected = selected
        holder.layout.setOnClickListener {
            // selected was captured when this row was bound, so tapping the highlighted row does
            // nothing and emits nothing.
            if (selected) return@setOnClickListener
            selection.onNext(v.id)
            selectedPosition = holder.bindingAdapterPosition
            // A full rebind redraws both the old and the new row and refreshes each row's captured
            // selected value.
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = VEHICLES.size
}
