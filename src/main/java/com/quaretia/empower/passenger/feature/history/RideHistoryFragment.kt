/*
 * Shows the passenger's ride history by observing a view model resolved through Koin. On each
 * rides emission the loader is hidden, and then either a new adapter is attached or the empty
 * message is shown. An error emission opens a dialog whose OK button finishes the host activity.
 * Both observers are tied to the view lifecycle.
 */
package com.quaretia.empower.passenger.feature.history

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerFragment
import com.quaretia.empower.passenger.string

import org.koin.androidx.viewmodel.ext.android.getViewModel

class RideHistoryFragment : PassengerFragment(R.layout.fragment_ride_history) {
   /**
    * The view model is resolved on first access in onActivityCreated, and NONE means that access
    * takes no lock.
    */
   private val model: RideHistoryViewModel by lazy(LazyThreadSafetyMode.NONE) {
      getViewModel<RideHistoryViewModel>()
   }

   override fun onActivityCreated(savedInstanceState: Bundle?) {
      super.onActivityCreated(savedInstanceState)
      setText()

      requireView().findViewById<RecyclerView>(R.id.ride_history_list).apply {
        addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
      }
      model.rides.observe(viewLifecycleOwner, { rides ->
         requireView().findViewById<ProgressBar>(R.id.ride_history_loader).visibility = View.GONE

         when {
            // Each non-empty emission replaces the adapter with a fresh one over the new list. An
            // empty emission leaves any earlier adapter attached.
            rides.isNotEmpty() -> {
               requireView().findViewById<RecyclerView>(R.id.ride_history_list).apply {
                  adapter = RideHistoryAdapter(rides, requireContext())
               }
            }
            else -> requireView().findViewById<TextView>(R.id.ride_history_empty).visibility = View.VISIBLE
         }

      })
      model.error.observe(viewLifecycleOwner, {
         val dialog = MaterialAlertDialogBuilder(requireContext())
            .setMessage(R.string.error_occurred_retry)
            .setPositiveButton(R.string.ok) { dialog, which ->
               activity?.finish()
            }
         dialog.show()
      })
   }

   private fun setText() {
      requireView().findViewById<TextView>(R.id.ride_history_empty).text = string(this, R.string.your_ride_history_is_empty)

   }


}
