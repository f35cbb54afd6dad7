/*
 * Lets a rider choose a pickup and a drop-off place by typing into two text fields. Debounced
 * input from each field drives the view model's place searches, and one shared list swaps between
 * a pickup adapter and a drop-off adapter as focus moves. Choices from the adapters, from the pin
 * screen or from the launching intent go into the view model, whose live data then rewrites the
 * field text, moves focus, shows errors or progress, and finishes the activity. Intent extras
 * choose between a normal flow, a pickup edit, and an in-ride destination edit that disables
 * pickup and confirms the destination at once. rememberFocusedInputType records which field was
 * active across a trip to the add-favorite screen.
 */
package com.quaretia.empower.passenger.feature.ride.itinerary

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.jakewharton.rxbinding2.widget.RxTextView
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerBindingFragment
import com.quaretia.empower.passenger.core.model.FavoritePlace
import com.quaretia.empower.passenger.core.model.PlaceSelection
import com.quaretia.empower.passenger.core.repository.PassengerRepository
import com.quaretia.empower.passenger.databinding.FragmentItineraryBinding
import com.quaretia.empower.passenger.feature.favoriteplaces.FavoritesEditPlaceActivity
import com.quaretia.empower.passenger.feature.ride.itinerary.pin.SetPinActivity
import com.quaretia.empower.passenger.string
import com.quaretia.empower.passenger.toPlaceSelection
import com.quaretia.empower.shared.model.Place
import com.quaretia.empower.shared.util.registerEmpowerActivityResultLauncher
import com.quaretia.empower.shared.util.setThrottledOnClickListener
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class ItineraryFragment : PassengerBindingFragment<FragmentItineraryBinding>() {

    private val model: ItineraryViewModel by viewModel()
    /**
     * Created in setUi, which onViewCreated runs before setObservers, because the observers
     * subscribe to both adapters' live data.
     */
    private lateinit var fromAdapter: ItineraryAdapter
    private lateinit var toAdapter: ItineraryAdapter
    private val passengerRepository: PassengerRepository by inject()

    // Remote config key is the feature class name with a lowercase first letter
    private val multiStopFeature: MultiStopFeature? = passengerRepository.firebaseRemoteConfig
        .getString(
            MultiStopFeature::class.simpleName?.replaceFirstChar { it.lowercase(Locale.ROOT) } +
                "Configurations_android",
        )
        .let {
            // Runs once, when the fragment instance is constructed, so the repository is read at
            // that moment; for example, the config key is
            // "multiStopFeatureConfigurations_android". If Gson yields null, the add-stop button
            // shows a dialog instead of opening the multi-stop screen.
            passengerRepository.gson.fromJson(it, MultiStopFeature::class.java)?.also { feature ->
                feature.forUserId(passengerRepository.getPassengerId())
                feature.forRegion(passengerRepository.riderRegion)
            }
        }

    /**
     * The contract delivers a pair of a destination flag and a place, or null when nothing was
     * picked; null is ignored.
     */
    private val setPin =
        registerForActivityResult(SetPinActivity.ResultContract()) {
            it?.let { (isDestination, place) ->
                onSetPinResult(
                    isDestination,
                    place,
                )
            }
        }
    private val addFavoritePlace =
        registerEmpowerActivityResultLauncher(FavoritesEditPlaceActivity.AddFavoritePlaceContract())
    /**
     * Set to the field whose list started the add-favorite screen. The focus listeners read it to
     * avoid rewriting that field on blur, and onResume reads it to restore focus before clearing
     * it.
     */
    private var rememberFocusedInputType: InputType? = null

    /**
     * Read from the activity intent on each access, using the typed getter on API 33 and later and
     * the untyped one before; null when there is no activity or no extra.
     */
    private val favoritePlace: FavoritePlace?
        get() =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity?.intent?.getParcelableExtra(
                    "EXTRA_FAVORITE_PLACE",
                    FavoritePlace::class.java,
                )
            } else {
                activity?.intent?.getParcelableExtra(
                    "EXTRA_FAVORITE_PLACE",
                )
            }

    override fun getLayoutBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): FragmentItineraryBinding = FragmentItineraryBinding.inflate(inflater, container, false)

    @SuppressLint("CheckResult")
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        setText()
        setUi()
        setObservers()
        // A favorite passed in the intent prefills the destination after the observers are
        // attached, so the drop-off field shows it.
        favoritePlace?.place?.let {
            model.setToPlace(it)
        }
    }

    private fun setText() {
        binding.itineraryFromInputLayout.hint = string(R.string.pick_up)
        binding.itineraryToInputLayout.hint = string(R.string.drop_off)
        binding.setOnMapButton.text = string(R.string.set_on_map)
    }

    @SuppressLint("CheckResult")
    private fun setUi() {
        binding.itineraryList.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))

        fromAdapter = ItineraryAdapter(ItineraryType.FROM, requireContext())
        toAdapter = ItineraryAdapter(ItineraryType.TO, requireContext())

        // On focus, a pickup field showing the current-location label is emptied so a new search
        // can start; otherwise its whole text is selected after a 100 ms post so typing replaces
        // it.
        binding.itineraryFromInput.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                if (isCurrentLocationTextSet()) {
                    binding.itineraryFromInput.setText("")
                } else {
                    safePostDelayed(100) {
                        binding.itineraryFromInput.setSelection(
                            0,
                            binding.itineraryFromInput.text?.toString()?.length ?: 0,
                        )
                    }
                }
                binding.itineraryList.setAdapter(fromAdapter)
            } else {
                // On blur, the text reverts to the committed pickup, dropping any unconfirmed
                // typing, except while the add-favorite screen for this field is pending.
                if (rememberFocusedInputType != InputType.FROM) {
                    setFromText(model.fromPlace.value)
                }
            }
        }

        // Same pattern for the drop-off field, without the current-location case.
        binding.itineraryToInput.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                binding.itineraryList.setAdapter(toAdapter)
                safePostDelayed(100) {
                    binding.itineraryToInput.setSelection(
                        0,
                        binding.itineraryToInput.text?.toString()?.length ?: 0,
                    )
                }
            } else {
                if (rememberFocusedInputType != InputType.TO) {
                    setToText(model.toPlace.value)
                }
            }
        }

        // Emits only after 300 ms of no typing, so each pause triggers one search; the debounced
        // events are moved back to the main thread before touching views or the model. The colour
        // resets to the primary colour once the text is no longer the current-location label.
        safeSubscribe(
            RxTextView.textChanges(binding.itineraryFromInput)
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    model.getFromPlaces(it.toString())
                    if (!isCurrentLocationTextSet()) {
                        binding.itineraryFromInput.setTextColor(
                            ContextCompat.getColor(requireContext(), R.color.textPrimary),
                        )
                    }
                },
        )

        safeSubscribe(
            RxTextView.textChanges(binding.itineraryToInput)
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    model.getToPlaces(it.toString())
                },
        )

        // With an enabled multi-stop feature, the non-null selected stops and the edit-ride flag
        // go to the multi-stop screen and this activity finishes; a missing or disabled feature
        // shows an explanatory dialog instead.
        binding.itineraryAddStop.setThrottledOnClickListener {
            multiStopFeature?.takeIf { it.isEnabled() }?.let {
                val activity = requireActivity()
                MultiStopItineraryActivity.start(
                    activity,
                    model.selectedStops.filterNotNull(),
                    isEditRideFlow,
                )
                activity.finish()
            } ?: run {
                MaterialAlertDialogBuilder(requireContext())
                    .setTitle(string(R.string.add_stop_title))
                    .setMessage(string(R.string.add_stop_message))
                    .setPositiveButton(string(R.string.ok), null)
                    .show()
            }

        }
        binding.setOnMapButton.setThrottledOnClickListener {
            // The pin targets the destination exactly when the drop-off field has focus; otherwise
            // it targets pickup.
            setPin.launch(binding.itineraryToInput.hasFocus())
        }
    }

    override fun onResume() {
        super.onResume()

        // Re-enables inputs that onPause disabled.
        binding.itineraryToInput.isEnabled = true

        if (isEditPickupFlow) {
            binding.itineraryFromInput.isEnabled = true
            // In a pickup edit, the pickup field is focused unless the user is returning from
            // adding a drop-off favorite.
            if (rememberFocusedInputType == null || rememberFocusedInputType == InputType.FROM) {
                binding.itineraryFromInput.requestFocus()
            }
            binding.itineraryLayoutFrom.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.selector_itinerary_from)
        } else if (isEditRideFlow) {
            // In an in-ride destination edit, the pickup cannot be changed and uses the disabled
            // background.
            binding.itineraryFromInput.isEnabled = false
            binding.itineraryLayoutFrom.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.selector_itinerary_from_disabled)
        } else {
            binding.itineraryFromInput.isEnabled = true
            // Examples: first open with no pickup focuses pickup; first open with a pickup already
            // set focuses drop-off; returning from adding a favorite focuses the field that
            // started it.
            if ((rememberFocusedInputType == null && model.fromPlace.value == null) ||
                rememberFocusedInputType == InputType.FROM
            ) {
                binding.itineraryFromInput.requestFocus()
            } else if (rememberFocusedInputType == null || rememberFocusedInputType == InputType.TO) {
                binding.itineraryToInput.requestFocus()
            }
            binding.itineraryLayoutFrom.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.selector_itinerary_from)
        }
        // Cleared so only the resume right after the add-favorite trip uses it, and blur handling
        // goes back to reverting text.
        rememberFocusedInputType = null
    }

    /**
     * Read from the intent on each access; false when the fragment has no activity.
     */
    private inline val isEditPickupFlow: Boolean
        get() = activity?.intent?.getBooleanExtra("EXTRA_EDIT_PICKUP", false) ?: false

    private inline val isEditRideFlow: Boolean
        get() = activity?.intent?.getBooleanExtra("EXTRA_IN_RIDE_EDIT_DESTINATION", false) ?: false

    private fun setObservers() {
        // Completion and ride end both close the screen the same way.
        model.complete.observe(viewLifecycleOwner) {
            hideKeyboard(requireView())
            showProgressDialog(false)
            activity?.finish()
        }
        model.rideEnded.observe(viewLifecycleOwner) {
            hideKeyboard(requireView())
            showProgressDialog(false)
            activity?.finish()
        }
        model.fromPlaces.observe(viewLifecycleOwner) { fromPlaces ->
            fromAdapter.updatePlaces(fromPlaces)
        }
        model.toPlaces.observe(viewLifecycleOwner) { toPlaces ->
            toAdapter.updatePlaces(toPlaces)
        }
        model.showGoogleAttribution.observe(viewLifecycleOwner) { showGoogleAttribution ->
            binding.googleAttribution.visibility =
                if (showGoogleAttribution) View.VISIBLE else View.GONE
        }

        model.fromPlace.observe(viewLifecycleOwner) {
            setFromText(it)
            // Once a pickup is set, focus moves on to drop-off, except in the pickup-edit flow,
            // where only pickup is being edited.
            if (it != null && !isEditPickupFlow) {
                binding.itineraryToInput.requestFocus()
            }
        }

        model.toPlace.observe(viewLifecycleOwner) {
            setToText(it)
        }
        model.loading.observe(viewLifecycleOwner) { show ->
            showProgressDialog(show)
        }
        // Null errors are skipped; the OK button tells the model to dismiss the error.
        model.error.observe(viewLifecycleOwner) { error ->
            error ?: return@observe
            MaterialAlertDialogBuilder(requireContext())
                .setTitle(string(error.title))
                .setMessage(string(error.message))
                .setPositiveButton(string(R.string.ok)) { _, _ ->
                    model.dismissError()
                }
                .show()
        }

        // The set-pin entry in the pickup list opens the pin screen for pickup; any other entry
        // becomes the pickup.
        fromAdapter.onSelected.observe(viewLifecycleOwner) {
            if (it is PlaceSelection.SetPin) {
                setPin.launch(false)
            } else {
                model.setFrom(it)
            }
        }
        fromAdapter.onAddFavoritePlace.observe(viewLifecycleOwner) {
            // Remembering FROM keeps the blur handler from overwriting the field and makes
            // onResume refocus pickup. When a favorite comes back, the list scrolls to its
            // position after 300 ms.
            rememberFocusedInputType = InputType.FROM
            addFavoritePlace.launch(it) { favoritePlace ->
                val activity = activity ?: return@launch
                val selection = favoritePlace?.toPlaceSelection(activity)
                if (selection != null) {
                    safePostDelayed(300L) {
                        binding.itineraryList.scrollToPosition(
                            fromAdapter.findItemPosition(selection),
                        )
                    }
                }
            }
        }
        toAdapter.onSelected.observe(viewLifecycleOwner) {
            // Selections arriving after the model has completed are ignored.
            if (model.complete.value != true) {
                val editDestinationFlow = isEditRideFlow
                if (it is PlaceSelection.SetPin) {
                    setPin.launch(true)
                } else {
                    setTo(it, editDestinationFlow)
                }
            }
        }

        toAdapter.onAddFavoritePlace.observe(viewLifecycleOwner) {
            // Mirror of the pickup case, for the drop-off list and field.
            rememberFocusedInputType = InputType.TO
            addFavoritePlace.launch(it) { favoritePlace ->
                val activity = activity ?: return@launch
                val selection = favoritePlace?.toPlaceSelection(activity)
                if (selection != null) {
                    safePostDelayed(300L) {
                        binding.itineraryList.scrollToPosition(
                            toAdapter.findItemPosition(selection),
                        )
                    }
                }
            }
        }
    }

    /**
     * An in-ride destination edit confirms the choice immediately through confirmTo; otherwise the
     * choice only sets the destination, with false passed to setTo.
     */
    private fun setTo(
        it: PlaceSelection,
        editDestinationFlow: Boolean,
    ) {
        if (editDestinationFlow) {
            model.confirmTo(it)
        } else {
            model.setTo(it, false)
        }
    }

    /**
     * Three cases: empty text for no place, the localized current-location label in its own
     * colour, or the place name in the primary colour.
     */
    private fun setFromText(it: Place?) {
        if (it == null) {
            binding.itineraryFromInput.setText("")
            binding.itineraryFromInput.setTextColor(
                ContextCompat.getColor(requireContext(), R.color.textPrimary),
            )
        } else if (model.isCurrentLocation(it)) {
            binding.itineraryFromInput.setText(string(R.string.current_location))
            binding.itineraryFromInput.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.itinerary_from,
                ),
            )
        } else {
            // The first letter is uppercased for display, for example "main street" becomes "Main
            // street".
            val name = it.name.replaceFirstChar(Char::uppercase)
            binding.itineraryFromInput.setText(name)
            binding.itineraryFromInput.setTextColor(
                ContextCompat.getColor(requireContext(), R.color.textPrimary),
            )
        }
    }

    private fun setToText(it: Place?) {
        if (it == null) {
            binding.itineraryToInput.setText("")
        } else {
            val name = it.name.replaceFirstChar(Char::uppercase)
            binding.itineraryToInput.setText(name)
            // Selecting the name means the next keystroke replaces it.
            binding.itineraryToInput.setSelection(0, it.name.length)
        }
    }

    override fun onPause() {
        // Disabled while paused; onResume enables them again according to the flow.
        binding.itineraryFromInput.isEnabled = false
        binding.itineraryToInput.isEnabled = false
        hideKeyboard(view)
        super.onPause()
    }

    /**
     * Compares the shown text with the localized label, so typed text equal to the label also
     * counts as the current location.
     */
    private fun isCurrentLocationTextSet(): Boolean {
        return "${binding.itineraryFromInput.text}" == string(R.string.current_location)
    }

    /**
     * A pinned place is wrapped as a pin selection. A destination goes through setTo, so an
     * in-ride edit confirms it; a pickup goes straight to the model.
     */
    private fun onSetPinResult(
        setDestination: Boolean,
        pinPlace: Place,
    ) {
        Log.e("debug", "onSetPinResult: $setDestination, $pinPlace")
        if (setDestination) {
            setTo(PlaceSelection.SelectedPin(pinPlace), isEditRideFlow)
        } else {
            model.setFrom(PlaceSelection.SelectedPin(pinPlace))
        }
    }

    /**
     * Identifies the pickup or drop-off field when remembering focus across the add-favorite
     * screen.
     */
    enum class InputType {
        FROM,
        TO,
    }

    companion object {
        private const val TAG = "ItineraryFragment"
    }
}
