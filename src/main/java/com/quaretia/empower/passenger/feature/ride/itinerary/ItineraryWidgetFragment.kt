/*
 * Shows a compact pickup-to-destination widget for the passenger's trip and sends taps on either
 * end to the matching itinerary editor. While the view is started, the view model's uiState flow
 * is collected. Each emission sets clickability, hides the pickup half once picked up, swaps the
 * arrow icon for multi-stop trips and fills both labels. Click handlers read the current uiState
 * value and ask the view model which edit mode applies, so they act on the same state the
 * collector draws.
 */
package com.quaretia.empower.passenger.feature.ride.itinerary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerFragment
import com.quaretia.empower.passenger.core.model.PassengerState
import com.quaretia.empower.passenger.databinding.FragmentItineraryWidgetBinding
import com.quaretia.empower.passenger.visible
import com.quaretia.empower.passenger.string
import java.util.Locale
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class ItineraryWidgetFragment : PassengerFragment() {

    private var _binding: FragmentItineraryWidgetBinding? = null

    /**
     * Throws if read outside the span from onCreateView to onDestroyView; here it is read only
     * from view listeners and from the collector tied to the view lifecycle.
     */
    private val binding get() = _binding!!

    private val model: ItineraryWidgetViewModel by viewModel()

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding when the view is destroyed lets the old view hierarchy be released
        // while the fragment instance is kept.
        _binding = null
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentItineraryWidgetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.itineraryWidgetPickupLayout.setOnClickListener {
            // Taps do nothing unless the view model allows pickup editing; a multi-stop itinerary
            // opens the stop list, otherwise the single-address editor opens in pickup mode
            // (true).
            if (model.canEditPickup()) {
                val itinerary = model.uiState.value.itinerary

                if (itinerary != null && itinerary.isMultiStop()) {
                    MultiStopItineraryActivity.start(activity, itinerary.stops)
                } else {
                    ItineraryActivity.start(activity, true)
                }
            }
        }

        binding.itineraryWidgetDestinationLayout.setOnClickListener {
            val itinerary = model.uiState.value.itinerary

            // Pre-pickup editing is checked first and returns, so the post-pickup branch runs only
            // when pre-pickup editing is refused.
            if (model.canEditDestinationPrePickup()) {
                if (itinerary != null && itinerary.isMultiStop()) {
                    MultiStopItineraryActivity.start(activity, itinerary.stops, editMode = false)
                } else {
                    ItineraryActivity.start(activity, false)
                }
                return@setOnClickListener
            }

            if (model.canEditDestinationPostPickup()) {
                val ride = model.uiState.value.ride
                // The ride's data takes precedence over the locally edited itinerary
                val isMultiStop = ride?.isMultiStop ?: itinerary?.isMultiStop()
                if (isMultiStop == true) {
                    // If the ride has three stops, their three places are passed even when the
                    // local itinerary holds two; the list is empty only when both are null.
                    val stops = ride?.stops?.map { it.place } ?: itinerary?.stops ?: emptyList()
                    MultiStopItineraryActivity.start(activity, stops, editMode = true)
                } else {
                    ItineraryActivity.start(activity, false, inRideEditDestination = true)
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and restarts on return, so the widget is not redrawn
            // while in the background.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                model.uiState.collect { uiState ->
                    val itinerary = uiState.itinerary ?: return@collect
                    val ride = uiState.ride
                    val state = uiState.state

                    // Editing is locked while a ride change is being processed
                    if (ride?.rideChange?.isInProgress == true) {
                        binding.itineraryWidgetPickupLayout.isClickable = false
                        binding.itineraryWidgetDestinationLayout.isClickable = false
                    } else {
                        binding.itineraryWidgetPickupLayout.isClickable = true
                        binding.itineraryWidgetDestinationLayout.isClickable = true
                    }

                    // Once the passenger is picked up, only the destination half stays visible.
                    val hidePickup = state == PassengerState.PICKED_UP
                    binding.itineraryWidgetPickupLayout.visible = !hidePickup
                    binding.itineraryWidgetCenterArrow.visible = !hidePickup

                    if (itinerary.isMultiStop()) {
                        binding.itineraryWidgetCenterArrow.setImageDrawable(
                            ResourcesCompat.getDrawable(resources, R.drawable.ic_double_right, null)
                        )
                    } else {
                        binding.itineraryWidgetCenterArrow.setImageDrawable(
                            ResourcesCompat.getDrawable(
                                resources, R.drawable.ic_arrow_forward, null
                            )
                        )
                    }

                    // The ride's stops win over the itinerary's; the pickup is the first entry.
                    val stops = ride?.stops?.map { it.place } ?: itinerary.stops

                    val pickup = stops.firstOrNull()
                    // The ride's next stop comes before the last stop, so mid-trip the label shows
                    // the upcoming stop rather than the final one.
                    val destination = ride?.nextStopInfo()?.place ?: stops.lastOrNull()

                    // Shows the current-location label when flagged; otherwise the first letter is
                    // title-cased, e.g. "main st" becomes "Main st", and a missing name leaves
                    // null text.
                    binding.itineraryWidgetPickupText.text =
                        if (itinerary.isPickupCurrentLocation) string(R.string.current_location)
                        else pickup?.name?.replaceFirstChar {
                            if (it.isLowerCase()) it.titlecase(
                                Locale.getDefault()
                            ) else it.toString()
                        }

                    // Uses the same capitalization; a missing destination yields empty text.
                    binding.itineraryWidgetDestinationText.text = destination?.name?.replaceFirstChar {
                        if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
                    } ?: ""
                }
            }
        }
    }
}
