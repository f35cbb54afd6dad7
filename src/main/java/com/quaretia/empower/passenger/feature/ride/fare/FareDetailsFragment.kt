/*
 * Renders a fare breakdown as a list of inflated line-item rows, plus explanatory notes whose
 * visibility depends on the FareDetailsType. onViewCreated reads the host intent and calls setText
 * to lay out the static text. It then either draws the passed rate directly, or asks
 * FareDetailsViewModel to load the ride and draws it from the ride LiveData. Driver name and error
 * LiveData are observed in both cases, and an error shows a dialog that closes the host activity.
 */
package com.quaretia.empower.passenger.feature.ride.fare

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.core.view.children
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerFragment
import com.quaretia.empower.passenger.databinding.FragmentFareDetailsBinding
import com.quaretia.empower.passenger.string
import com.quaretia.empower.shared.asCurrency
import com.quaretia.empower.shared.model.AdditionalCharges
import com.quaretia.empower.shared.model.Rate
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Shows the fare details passed through the hosting activity's intent
 * extras. When no rate was passed, the current ride is loaded through
 * the view model and its details are displayed instead.
 */
class FareDetailsFragment : PassengerFragment() {

    /**
     * Holds the binding only between onCreateView and onDestroyView; the binding getter throws
     * outside that window.
     */
    private var _binding: FragmentFareDetailsBinding? = null
    private val binding get() = _binding!!

    private val model: FareDetailsViewModel by viewModel()

    /**
     * Stays ESTIMATE when the intent carries no type extra.
     */
    private var fareDetailsType: FareDetailsType = FareDetailsType.ESTIMATE

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentFareDetailsBinding.inflate(
            inflater,
            container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These keys are the ones written by FareDetailsActivity.start; a missing extra reads as
        // null.
        val rateExtra: Rate? =
            activity?.intent!!.getParcelableExtra("EXTRA_RATE")
        val additionalChargesExtra: AdditionalCharges? =
            activity?.intent!!.getParcelableExtra("EXTRA_ADDITIONAL_CHARGES")

        // check the type of this fare details
        activity?.intent!!.getStringExtra(FareDetailsType.KEY)?.let {
            // An unknown name makes valueOf throw IllegalArgumentException.
            fareDetailsType = FareDetailsType.valueOf(it)
        }

        // Must run before setDrivername: it writes the generic estimated rate-card title, which a
        // known driver name then overwrites.
        setText()

        activity?.intent!!.getStringExtra("EXTRA_DRIVER_NAME")?.let {
            setDrivername(it)
        }

        // if a rate was passed proceed to display it
        if (rateExtra != null) {

            displayRate(
                rateExtra,
                additionalChargesExtra
            )
        } else {

            // Grab the ride to show the details for it
            model.loadRide()
            // The observer may fire again for each new ride value; displayRate clears the list
            // first, so rows are not duplicated.
            model.ride.observe(
                viewLifecycleOwner,
                {
                    // A ride without a rate card shows no line items.
                    it.fare.rateCard?.let { rate ->

                        // display the rate card info
                        displayRate(rate, it.additionalCharges)
                    }
                    it.driverInfo?.name?.let { name ->

                        setDrivername(name)
                    }
                }
            )
        }
        // Only loadRide posts to this, so with a passed rate it stays silent; in the load branch
        // it repeats the name already set from the ride.
        model.driverName.observe(
            viewLifecycleOwner,
            {
                setDrivername(it)
            }
        )
        model.error.observe(
            viewLifecycleOwner,
            {
                // Confirming the dialog finishes the host activity rather than retrying.
                MaterialAlertDialogBuilder(requireContext())
                    .setMessage(R.string.error_occurred_retry)
                    .setPositiveButton(R.string.ok) { _, _ ->
                        activity?.finish()
                    }.show()
            }
        )
    }

    private fun setDrivername(name: String) {
        binding.fareDetailsDriverRateCard.text =
            string(
                R.string.driver_s_rate_card,
                name
            )
    }

    /**
     * Fills every text view, hides all four notes, then reveals the ones for the current type; for
     * IN_RIDE that is the rate-card-set-by-driver note and the no-tip-or-tolls note. Strings with
     * markup go through HtmlCompat.fromHtml with flags 0, which is the legacy mode.
     */
    private fun setText() {
        binding.fareDetailsCreditsTitle.text = string(R.string.ride_credits)
        binding.fareDetailsDriverRateCard.text = string(R.string.estimated_rate_card)
        binding.fareDetailsValuesEstimated.text =
            HtmlCompat.fromHtml(
                string(R.string.fare_details_estimated),
                0
            )
        binding.fareDetailsRateCardSetByDriver.text =
            HtmlCompat.fromHtml(
                string(R.string.fare_details_rate_card_set_by_driver),
                0
            )
        binding.fareDetailsFareNoTipOrTolls.text =
            HtmlCompat.fromHtml(
                string(R.string.fare_details_fare_no_tipe_or_tolls),
                0
            )
        binding.fareDetailsEstimateNoTipOrTolls.text =
            HtmlCompat.fromHtml(
                string(R.string.fare_details_estimate_no_tip_or_tolls),
                0
            )
        binding.holdDetails.text =
            HtmlCompat.fromHtml(
                string(fareDetailsType.getHoldDetailsStringId()),
                0
            )
        binding.fareDetailsValuesEstimated.visibility = View.GONE
        binding.fareDetailsEstimateNoTipOrTolls.visibility = View.GONE
        binding.fareDetailsRateCardSetByDriver.visibility = View.GONE
        binding.fareDetailsFareNoTipOrTolls.visibility = View.GONE
        when (fareDetailsType) {
            FareDetailsType.ESTIMATE -> {
                binding.fareDetailsValuesEstimated.visibility = View.VISIBLE
                binding.fareDetailsEstimateNoTipOrTolls.visibility = View.VISIBLE
            }
            FareDetailsType.RIDE_SUMMARY -> {
                binding.fareDetailsRateCardSetByDriver.visibility = View.VISIBLE
            }
            FareDetailsType.IN_RIDE -> {
                binding.fareDetailsRateCardSetByDriver.visibility = View.VISIBLE
                binding.fareDetailsFareNoTipOrTolls.visibility = View.VISIBLE
            }
        }
    }

    private fun displayRate(
        rate: Rate,
        additionalCharges: AdditionalCharges?
    ) {
        // Clearing first keeps repeated calls from stacking rows.
        binding.fareLineitemList.removeAllViews()

        addLineItem(
            string(R.string.minimum_fare),
            rate.min
        )
        addLineItem(
            string(R.string.base_fare),
            rate.base
        )
        addLineItem(
            string(R.string.per_mile),
            rate.perMile
        )
        addLineItem(
            string(R.string.per_minute),
            rate.perMin
        )
        // The booking fee row always shows zero.
        addLineItem(
            string(R.string.booking_fee),
            0.0
        )
        // Additional fees appear only when their total is positive; for a total of 3.50 the list
        // gets a 3.50 summary row followed by each charge as an indented row.
        if (additionalCharges != null && additionalCharges.totalAdditionalCharges > 0.0) {
            addLineItem(
                string(R.string.additional_fees),
                additionalCharges.totalAdditionalCharges
            )
            additionalCharges.charges.forEach { charge ->

                addLineItem(
                    charge.name,
                    charge.amount,
                    true
                )
            }
        }
        // The credits section is hidden whenever a rate is drawn.
        binding.fareDetailsCreditsLayout.visibility = View.GONE
    }

    private fun addLineItem(title: String, value: Double, indented: Boolean = false) {
        // Inflating with a parent attaches the row and returns the parent, not the row, so the new
        // row is picked up as the parent's last child.
        layoutInflater.inflate(
            R.layout.item_fare_detail_lineitem,
            binding.fareLineitemList
        )
        binding.fareLineitemList.children.last().let {
            it.findViewById<TextView>(R.id.fare_detail_item_title).text = title
            it.findViewById<TextView>(R.id.fare_details_item_value).text = value.asCurrency()
            // The negative marker is always hidden; only the indent symbol varies with the
            // indented flag.
            it.findViewById<TextView>(R.id.fare_details_item_negative).visibility = View.GONE
            if (indented) {
                it.findViewById<ImageView>(R.id.indented_symbol)
                    .visibility = View.VISIBLE
            } else {
                it.findViewById<ImageView>(R.id.indented_symbol)
                    .visibility = View.GONE
            }
        }
    }
}
