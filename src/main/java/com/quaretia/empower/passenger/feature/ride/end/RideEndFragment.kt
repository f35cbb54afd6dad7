/*
 * Drives the end-of-ride screen: driver details, fare line items, tip choice, thumbs rating,
 * favorite toggle, and submit or close. RideEndViewModel LiveData observers repaint the views, and
 * user actions go back through the model's update, endRide and closeRide calls. onViewCreated
 * fills static text first, then wires listeners, then attaches observers, so observers run against
 * views that are already set up. Tip state is spread over the model's tip value and the fragment
 * fields initial, originalTip and selected_tip_id. The custom-tip field treats its digits as
 * hundredths, so "1234" is shown as $12.34.
 */
package com.quaretia.empower.passenger.feature.ride.end

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.view.children
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerBindingFragment
import com.quaretia.empower.passenger.core.repository.Thumb
import com.quaretia.empower.passenger.databinding.FragmentRideEndBinding
import com.quaretia.empower.passenger.feature.ride.fare.FareDetailsActivity
import com.quaretia.empower.passenger.feature.ride.fare.FareDetailsType
import com.quaretia.empower.passenger.okAlert
import com.quaretia.empower.passenger.string
import com.quaretia.empower.shared.asCurrency
import com.quaretia.empower.shared.model.DriverInfo
import com.quaretia.empower.shared.setTint
import com.quaretia.empower.shared.util.setThrottledOnClickListener
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max

class RideEndFragment: PassengerBindingFragment<FragmentRideEndBinding>(){

    private val model: RideEndViewModel by viewModel()

    /**
     * True from showCustomTipUi until the first edit, so the first keystroke replaces the
     * prefilled amount instead of appending to it.
     */
    private var initial = true
    /**
     * The tip value captured when the custom tip editor opens, which Cancel restores.
     */
    private var originalTip = 0.0
    /**
     * Holds the five tip option views in display order, filled once in setUi and searched by view
     * id in tipToggle.
     */
    private val tip_toggles: ArrayList<TextView> = ArrayList()

    /**
     * View id of the highlighted tip option. It starts at 0, so the first tipToggle finds no
     * previous option to un-highlight.
     */
    private var selected_tip_id = 0

    /**
     * Latest transaction from the model, kept so updateLineItems can rebuild the list when the tip
     * changes.
     */
    private var currentTransaction: RideEndTransaction? = null

    /**
     * US symbols force "." as the decimal separator, which the watcher strips. Without them, a
     * locale using "," would leave separators in the parsed digits. The empty negative prefix
     * prints negatives with no minus sign.
     */
    private val numberFormatter = DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).apply {
        negativePrefix = ""
    }

    /**
     * Reformats the custom tip field as a dollar amount on every edit, treating all typed digits
     * as cents.
     */
    private val textWatcher = object: TextWatcher {
        var beforeText = ""

        override fun afterTextChanged(s: Editable) {
            // Only user typing is handled. Programmatic setText while the field is unfocused falls
            // through untouched.
            if(!binding.rideEndTipInput.hasFocus()) return

            // Detached while it calls setText itself, otherwise each rewrite would re-enter this
            // method. It is re-attached on both exit paths.
            binding.rideEndTipInput.removeTextChangedListener(this)

            val length = s.length
            val beforeLength = beforeText.length
            // Blocks growth past six characters. For example, "$12.34" plus another digit gives
            // length 7, so the old text is restored and the cap is $99.99. Deletions are shorter
            // than beforeText and pass through.
            if(beforeLength in 6..length && !beforeText.startsWith("0")) {
                binding.rideEndTipInput.setText(beforeText)
                binding.rideEndTipInput.setSelection(beforeText.length)
                binding.rideEndTipInput.addTextChangedListener(this)
                return
            }

            // "$1.234" strips to "1234".
            val text = s.toString()
            var strippedText = text.replace(".", "")
                .replace("$", "")
            if(initial) {
                clearInitial()
                // the first typed character replaces the prefilled amount
                if(text.length > beforeText.length) {
                    // Example: prefilled "$5.00", then typing 7 gives "$5.007". Only "7" is kept,
                    // so the field shows $0.07. A deletion as the first edit keeps the full
                    // stripped digits.
                    strippedText = text.last().toString()
                }
            }
            // When everything is deleted, the stripped text is empty, so the field is left blank
            // and the model keeps its previous tip.
            if(strippedText.isNotEmpty()) {
                model.updateTip(strippedText.toDouble())
                // The digits are scaled to two places, then divided by 100 keeping that scale. So
                // "1234" becomes 1234.00, then 12.34, and is shown as "$12.34".
                val tipValue = BigDecimal(strippedText)
                    .setScale(2, BigDecimal.ROUND_FLOOR)
                    .divide(100.toBigDecimal(), BigDecimal.ROUND_FLOOR)
                val tipString = "$" + numberFormatter.format(tipValue)
                binding.rideEndTipInput.setText(tipString)
                binding.rideEndTipInput.setSelection(tipString.length)

            }

            binding.rideEndTipInput.addTextChangedListener(this)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // Saved so afterTextChanged can compare lengths and restore this text when the cap is
            // hit.
            beforeText = s.toString()
        }
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    }

    override fun getLayoutBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentRideEndBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setText()
        setUi()
        setObservers()
    }

    override fun onStop() {
        super.onStop()
        // make sure the loading dialog gets dismissed
        dismissProgressDialog()
    }

    private fun setText() {
        binding.rideEndThanks.text = string(R.string.thanks_for_riding_with_me)
        binding.rideEndUberLyft.text = string(R.string.drivers_using_empower_on_avg_charge_10_15_less_than_uber_lyft)

        binding.rideEndTipTitle.text = string(R.string.tip)
        binding.noTip.text = string(R.string.no_tip)
        binding.tipOption1.text = string(R.string.percent_15)
        binding.tipOption2.text = string(R.string.percent_20)
        binding.tipOption3.text = string(R.string.percent_25)
        binding.tipCustom.text = string(R.string.dollar)
        binding.rideEndRateTitle.text = string(R.string.how_was_your_ride)
        binding.addToFavorites.text = string(R.string.add_to_favorites)
        binding.rideEndSubmit.text = string(R.string.submit)
        binding.tipCancelButton.text = string(R.string.cancel)
        binding.rideEndClose.text = string(R.string.invalid_payment_method_close)
    }

    private fun setObservers() {
        // Glide loads the driver photo cropped to a circle. selectFavorite runs before the label
        // override, because its false branch resets the favorites label.
        model.driverInfo.observe(this.viewLifecycleOwner,   { info: DriverInfo ->
            binding.rideEndDriverName.text = string(R.string.dash_drivername, info.name)
            binding.rideEndTipTitle.text = if (model.isRideComplete()) string(R.string.tip_drivername, info.name) else string(R.string.tip)
            Glide.with(requireContext())
                .load(info.imgUrl)
                .transition(DrawableTransitionOptions.withCrossFade())
                .circleCrop()
                .into(binding.rideEndDriverImage)
            selectFavorite(info.isFavorite == true)
            if (info.isFavorite == true) {
                binding.addToFavorites.text = string(R.string.already_favorite)
            }
        })

        model.transaction.observe(this.viewLifecycleOwner, { transaction: RideEndTransaction? ->
            currentTransaction = transaction
            // Until the ride is complete, line items are rebuilt with the default zero tip; the
            // tip observer adds the tip line later. Once complete, only the close button is shown.
            if(!model.isRideComplete()) {
                updateLineItems();
                transaction?.rideTransaction?.totalFare
                binding.rideEndClose.visibility = View.GONE;

            } else {
                binding.rideEndClose.visibility = View.VISIBLE;


            }
        })

        // Before completion this shows the running total. After completion it shows the last fare,
        // and rideEndTotal carries the tip instead.
        model.total.observe(this.viewLifecycleOwner, { it: Double? ->
            if(!model.isRideComplete()) {
                binding.rideCompletedFare.visibility = View.GONE;
                if(it != null) {
                    // Clamped at zero, so credits larger than the fare never show a negative
                    // total.
                    val positiveTotal = max(it, 0.0)
                    val totalString = asCurrency(positiveTotal)

                    binding.rideEndTotal.text = string(R.string.total_amount, totalString)
                    binding.rideEndUberLyft.visibility =  View.VISIBLE;
                    // Skipped while the tip is invalid, because the tip observer then uses
                    // tripTotalText for the minimum-tip message.
                    if(model.isTipValid()) {
                        binding.tripTotalText.text = string(R.string.trip_total, totalString)
                    }
                    binding.rideEndTotal.visibility = View.VISIBLE

                } else {
                    binding.rideEndTotal.text = ""
                    binding.tripTotalText.text = ""
                    binding.rideEndTotal.visibility = View.GONE

                }
            } else {
                it?.let {
                    binding.rideCompletedFare.text = string(R.string.last_fare_was,
                        asCurrency(max(it, 0.0)))
                    binding.rideCompletedFare.visibility =  View.VISIBLE;
                    binding.rideEndUberLyft.visibility =  View.GONE
                    binding.rideEndTotal.text = asCurrency(model.tip.value ?: 0.0)
                    binding.rideEndTotal.visibility =  View.VISIBLE;


                }
            }
        })

        // Rebuilds line items with the current tip. Add Tip is enabled only while the tip passes
        // the model's validity check.
        model.tip.observe(this.viewLifecycleOwner, {
            updateLineItems(it)
            binding.addTipButton.isEnabled = model.isTipValid()

            if(!model.isTipValid()) {
                binding.tripTotalText.text = string(R.string.minimum_tip, asCurrency(model.minimumTipValue))
            }
            else if (model.isRideComplete()) {
                binding.rideEndTotal.text = string(R.string.tip_amount, asCurrency(it))
                binding.rideEndTotal.visibility =  View.VISIBLE;
            }
        })

        model.submitEnabled.observe(this.viewLifecycleOwner, {
            binding.rideEndSubmit.isEnabled = it
        })

        // Shows or hides a "submitting" progress dialog; onStop dismisses it in case it is still
        // showing.
        model.loading.observe(this.viewLifecycleOwner, {
            showProgressDialog(it, R.string.submitting)
        })

        // An alert appears only when the flag is true and the model also has a message.
        model.rideEndError.observe(this.viewLifecycleOwner, {
            if(it == true) {
                model.errorMessage?.let { errorMessage ->
                    okAlert(errorMessage)
                }
            }
        })

        // Collapses the screen to the thank-you text and a single OK button that calls closeRide.
        model.rideInfoError.observe(this.viewLifecycleOwner, {
            if(it == true) {
                // subtle UI change
                binding.rideFeedbackSection.visibility = View.GONE
                binding.rideEndSubmit.visibility = View.GONE
                binding.rideEndClose.visibility =  View.VISIBLE;
                binding.rideEndClose.isEnabled = true
                binding.rideEndClose.text = string(R.string.ok)
                binding.rideEndThanks.text = string(R.string.thanks_for_riding_with_me)
                // The cast requires the close button's parent to be a LinearLayout, otherwise it
                // throws. setMargins takes pixels, so 200 is not scaled for density.
                val lp = binding.rideEndClose.layoutParams as LinearLayout.LayoutParams
                lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, 200)
                binding.rideEndClose.layoutParams = lp
            }
        })
    }

    /**
     * The list is cleared before the completion check, so a completed ride always ends with an
     * empty list.
     */
    private fun updateLineItems(tip: Double = 0.0) {
        binding.fareLineitemList.removeAllViews();

        if(model.isRideComplete()) return
        currentTransaction?.let { transaction ->
            val totalFare = transaction.rideTransaction.totalFare.amount
            val tollFees = transaction.tollAmount ?: 0.0
            val credits = transaction.rideTransaction.credits
            val promotionalDiscount = transaction.rideTransaction.promotionalDiscount ?: 0.0
            val additionalFees = transaction.additionalCharges?.totalAdditionalCharges ?: 0.0

            addLineItem(string(R.string.fare), totalFare)
            addLineItem(string(R.string.tolls), tollFees)
            addLineItem(string(R.string.additional_fees), additionalFees)
            // Credits are passed negated so addLineItem shows them with the negative marker.
            addLineItem(string(R.string.credits), 0.0 - credits)
            if (promotionalDiscount > 0.0){
                addLineItem(string(R.string.promo_discount), 0.0 - promotionalDiscount)
            }
            // The tip line appears only for a positive tip that the model accepts.
            if (tip > 0 && model.isTipValid()) {
                addLineItem(string(R.string.tip), tip)
            }
        }
    }

    /**
     * The inflate call attaches the row to the list, so the row just added is the list's last
     * child.
     */
    private fun addLineItem(title: String, value: Double, indented: Boolean = false) {
        layoutInflater.inflate(R.layout.item_fare_detail_lineitem, binding.fareLineitemList)
        val item = binding.fareLineitemList.children.last()

        // Title
        val title_view = item.findViewById<TextView>(R.id.fare_detail_item_title)
        title_view.text = title
        title_view.textSize = 16f

        // Value
        val value_view = item.findViewById<TextView>(R.id.fare_details_item_value)
        val negative_view = item.findViewById<TextView>(R.id.fare_details_item_negative)
        // The sign is shown by a separate view, and the amount text is the absolute value. A
        // credit of 3.5 shows the marker and 3.5 formatted as currency.
        negative_view.visibility = if (value < 0) View.VISIBLE else View.GONE
        value_view.text = asCurrency(abs(value))
        value_view.textSize = 16f


        val indented_view = item.findViewById<ImageView>(R.id.indented_symbol)
        indented_view.visibility = if (!indented) View.GONE else View.VISIBLE
    }

    // UI interactions
    private fun setUi() {

        // Registers every click, editor, focus and text listener. The total stays hidden until the
        // total observer shows it.
        binding.rideEndTotal.visibility = View.GONE

        setThrottledOnClickListener(binding.rideEndClose) {
            hideKeyboard(requireView())
            model.closeRide()
        }

        setThrottledOnClickListener(binding.rideEndSubmit) {
            hideKeyboard(requireView())
            // Confirmation appears only when favorite is selected and the tip is exactly 0.0. A
            // null tip skips the dialog and ends the ride directly.
            if(binding.rideEndFavorite.isSelected && model.tip.value == 0.0) {
                val dialog = MaterialAlertDialogBuilder(requireContext())
                    .setTitle(R.string.kudos_tip_confirmation_title)
                    .setMessage(string(R.string.kudos_tip_confirmation, model.driverInfo.value?.name ?: ""))
                    .setPositiveButton(R.string.no_tip) { _, _ ->
                        model.endRide()
                    }
                    .setNegativeButton(R.string.back, null)
                    .create()

                // AlertDialog creates its buttons during show, so the positive button is recolored
                // in the show listener rather than right after create.
                dialog.setOnShowListener {
                    val color = ContextCompat.getColor(requireContext(), R.color.red)

                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color)
                }

                dialog.show()

            } else { model.endRide() }
        }

        // Selecting thumbs down clears thumbs up and hides the favorite section, so thumbs down
        // cannot be combined with favorite.
        binding.rideEndThumbsdown.setOnClickListener {
            val isSelected = !binding.rideEndThumbsdown.isSelected
            binding.rideEndThumbsdown.isSelected = isSelected
            binding.rideEndThumbsdown.selectAnimation(isSelected)

            if(isSelected) {
                binding.rideEndThumbsdown.setTint(R.color.colorPrimary)

                binding.rideEndThumbsup.isSelected = false
                binding.rideEndThumbsup.setTint(R.color.dim_grey)
                binding.rideEndThumbsup.selectAnimation(false)
                binding.rideEndFavorite.isEnabled = false

                binding.favoriteSection.visibility = View.GONE
            } else {
                binding.rideEndThumbsdown.setTint(R.color.dim_grey)
            }

            // The model receives the resulting combined state: down if it is now selected,
            // otherwise up if thumbs up is still selected, otherwise none.
            val thumbIsDown = if (isSelected) {
                Thumb.THUMBSDOWN
            } else {
                if(binding.rideEndThumbsup.isSelected) Thumb.THUMBSUP else Thumb.NONE
            }

            model.updateThumb(thumbIsDown)
        }

        // Favorite can be used only while thumbs up is selected. Turning thumbs up off disables
        // the favorite button and hides its section.
        binding.rideEndThumbsup.setOnClickListener {
            val isSelected = !binding.rideEndThumbsup.isSelected
            binding.rideEndThumbsup.isSelected = isSelected
            binding.rideEndThumbsup.selectAnimation(isSelected)

            if(isSelected) {
                binding.rideEndThumbsup.setTint(R.color.colorPrimary)

                binding.rideEndThumbsdown.isSelected = false
                binding.rideEndThumbsdown.setTint(R.color.dim_grey)
                binding.rideEndThumbsdown.selectAnimation(false)
                binding.rideEndFavorite.isEnabled = true


                binding.favoriteSection.visibility = View.VISIBLE;
            } else {
                binding.rideEndThumbsup.setTint(R.color.dim_grey)
                binding.rideEndFavorite.isEnabled = false

                binding.favoriteSection.visibility = View.GONE;
            }

            val thumbIsUp = if (isSelected) {
                Thumb.THUMBSUP
            } else {
                if(binding.rideEndThumbsdown.isSelected) Thumb.THUMBSDOWN else Thumb.NONE
            }

            model.updateThumb(thumbIsUp)
        }

        binding.rideEndFavorite.setOnClickListener {
            if(binding.rideEndThumbsup.isSelected) {
                selectFavorite(!binding.rideEndFavorite.isSelected)
            }
        }

        // Done, Search or an Enter key press closes the editor only when the tip is valid. The
        // `||` and `&&` short-circuit, so event is read only for other action ids.
        binding.rideEndTipInput.setOnEditorActionListener { _, actionId, event ->
            if((actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == EditorInfo.IME_ACTION_SEARCH ||
                event.action == KeyEvent.ACTION_DOWN &&
                event.keyCode == KeyEvent.KEYCODE_ENTER) && model.isTipValid()) {

                hideCustomTipUi()

            }
            // Returning false lets the system run its default handling for the action as well.
            false
        }

        binding.rideEndTipInput.onFocusChangeListener = View.OnFocusChangeListener { _: View, hasFocus: Boolean ->
            if(hasFocus) {
                binding.rideEndTipInput.setSelection(binding.rideEndTipInput.text?.length ?: 0)
            }
        }

        binding.rideEndTipInput.addTextChangedListener(textWatcher)

        binding.fareInfoButton.setOnClickListener {
            startFareDetailsActivity()
        }

        // Puts back the tip captured when the editor was opened.
        binding.tipCancelButton.setOnClickListener {
            hideCustomTipUi()
            // reset the tip
            model.updateTip(originalTip)
        }

        binding.addTipButton.setOnClickListener {
            hideCustomTipUi()
        }

        // Each option routes through tipToggle using its view id.
        tip_toggles.addAll(listOf(binding.noTip, binding.tipOption1, binding.tipOption2, binding.tipOption3,binding.tipCustom))
        for (v in tip_toggles){
            v.setOnClickListener { tipToggle(it.id) }
        }

        // Clips the toggles' colored backgrounds to the container's background outline.
        binding.rideEndTipToggles.outlineProvider = ViewOutlineProvider.BACKGROUND
        binding.rideEndTipToggles.clipToOutline = true
    }

    /**
     * Moves the highlight only when the choice changes, but always re-sends the choice. Tapping
     * custom again therefore reopens the editor, and tapping 15% again re-sends 15.
     */
    private fun tipToggle(checkedId: Int) {
        if (selected_tip_id!=checkedId){
            tip_toggles.firstOrNull { it.id == selected_tip_id }?.let{
                it.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                it.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.transparent))
            }
            tip_toggles.firstOrNull { it.id == checkedId }?.let{
                it.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                it.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
            }
            selected_tip_id = checkedId
        }
        // The three presets map to 15, 20 and 25 percent. Custom sends nothing until the user
        // types.
        if(checkedId == R.id.no_tip) model.updateTipPercent(0)
        else {
            when(checkedId) {
                R.id.tip_option_1 -> model.updateTipPercent(15)
                R.id.tip_option_2 -> model.updateTipPercent(20)
                R.id.tip_option_3 -> model.updateTipPercent(25)
                R.id.tip_custom -> showCustomTipUi()
            }
        }
    }

    /**
     * Only an exact 0.0 tip moves the highlight back to No tip. Any other amount keeps the current
     * highlight, such as custom.
     */
    private fun selectMatchingTipOption() {
        val tipPercent = model.tip.value ?: 0.0

        when(tipPercent) {
            0.0 -> tipToggle(R.id.no_tip)
        }
    }

    /**
     * Does nothing until the model has a transaction, and passes that transaction's rate card and
     * extra charges.
     */
    private fun startFareDetailsActivity() {
        val transaction = model.transaction.value
        transaction?.let {
            val rateCard = transaction.rideTransaction.totalFare.rateCard

            FareDetailsActivity.start(
                activity,
                FareDetailsType.RIDE_SUMMARY,
                rateCard,
                transaction.additionalCharges,
                model.driverInfo.value?.name
            )
        }
    }

    /**
     * Selecting clears thumbs down in the UI but does not send a thumb to the model. Deselecting
     * re-sends whichever thumb is still selected, then clears the favorite.
     */
    private fun selectFavorite(selected: Boolean) {
        binding.rideEndFavorite.isSelected = selected

        if(selected) {
            binding.rideEndFavorite.apply {
                isEnabled = true
                setImageDrawable(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_favorite))
                setTint(R.color.colorPrimary)
                selectFavoriteAnimation(true)
                alpha = 1.0f
            }

            binding.rideEndThumbsdown.apply {
                isSelected = false
                setTint(R.color.dim_grey)
                selectAnimation(false)
            }

            model.updateFavorite(true)
        } else {
            binding.rideEndFavorite.apply {
                setImageDrawable(AppCompatResources.getDrawable(requireContext(), R.drawable.ic_favorite))
                setTint(R.color.favorite_disabled)
                selectFavoriteAnimation(false)
                alpha = 1.0f
            }


            // The favorite button stays enabled only while a thumb is selected.
            if(binding.rideEndThumbsup.isSelected) {
                binding.rideEndFavorite.isEnabled = true
                model.updateThumb(Thumb.THUMBSUP)
            } else if (binding.rideEndThumbsdown.isSelected) {
                binding.rideEndFavorite.isEnabled = true
                model.updateThumb(Thumb.THUMBSDOWN)
            } else {
                binding.rideEndFavorite.isEnabled = false
            }

            // reset the favorite state
            binding.addToFavorites.text = string(R.string.add_to_favorites)
            model.updateFavorite(false)
        }
    }

    /**
     * Opens the custom tip editor prefilled with the current tip. It hides the toggles and submit
     * row, and raises the keyboard.
     */
    private fun showCustomTipUi() {
        initial = true
        binding.rideEndTipInput.setTextColor(ContextCompat.getColor(requireContext(), R.color.textPrimary))
        binding.rideEndTipInputWrapper.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.tip_input_background))

        // Captured so Cancel can restore it, and written before requestFocus. With the field
        // unfocused, the watcher's focus check then skips this programmatic text.
        originalTip = model.tip.value ?: 0.0
        setTipInputText(originalTip)

        // INVISIBLE rather than GONE, so the input takes the toggles' place without shifting the
        // layout.
        binding.rideEndTipToggles.visibility = View.INVISIBLE
        binding.rideEndTipInput.visibility = View.VISIBLE
        binding.rideEndTipInput.requestFocus()

        // Show the custom tip buttons
        binding.customTipUiWrapper.visibility = View.VISIBLE

        binding.rideEndSubmitLayout.visibility = View.GONE
        showKeyboard(binding.rideEndTipInput)
    }

    /**
     * Reverses showCustomTipUi and re-syncs the tip highlight with the model's value.
     */
    private fun hideCustomTipUi() {
        binding.rideEndTipToggles.visibility = View.VISIBLE
        binding.rideEndTipInput.visibility = View.INVISIBLE

        // Hide custom tip buttons
        binding.customTipUiWrapper.visibility = View.GONE

        binding.rideEndSubmitLayout.visibility = View.VISIBLE
        selectMatchingTipOption()
        hideKeyboard(binding.rideEndTipInput)
    }

    /**
     * Asks the input method service to show the soft keyboard for the view, with no flags.
     */
    private fun showKeyboard(v: View) {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(v, 0)
    }

    /**
     * Treats the amount as cents: 250.0 becomes 250.00, then 2.50, giving "$2.50". Extra
     * fractional digits are truncated by the floor rounding.
     */
    private fun setTipInputText(tipAmount: Double) {
        val tipValue = BigDecimal(tipAmount)
            .setScale(2, BigDecimal.ROUND_FLOOR)
            .divide(100.toBigDecimal(), BigDecimal.ROUND_FLOOR)
        val tipString = "$" + numberFormatter.format(tipValue)
        binding.rideEndTipInput.setText(tipString)
        binding.rideEndTipInput.setSelection(tipString.length)
    }

    /**
     * Clears the flag the watcher checks and removes the prefilled highlight background.
     */
    private fun clearInitial() {
        initial = false
        binding.rideEndTipInput.setTextColor(ContextCompat.getColor(requireContext(), R.color.textPrimary))
        binding.rideEndTipInputWrapper.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.transparent))
    }
}

/**
 * Animates a thumb icon to 1.3 times its size when selected and back to normal size when not.
 */
fun View.selectAnimation(selected: Boolean) {
    animate()
            .scaleX(if (selected) 1.3f else 1f)
            .scaleY(if (selected) 1.3f else 1f)
            .start()
}

/**
 * The favorite icon rests at 1.3 and grows to 1.5 when selected, so even unselected it matches a
 * selected thumb.
 */
fun View.selectFavoriteAnimation(selected: Boolean) {
    animate()
            .scaleX(if (selected) 1.5f else 1.3f)
            .scaleY(if (selected) 1.5f else 1.3f)
            .start()
}

/**
 * Enables or disables every child button of the toggle group together.
 */
private fun MaterialButtonToggleGroup.enable(enable: Boolean) {
    children.forEach { child -> child.isEnabled = enable }
}
