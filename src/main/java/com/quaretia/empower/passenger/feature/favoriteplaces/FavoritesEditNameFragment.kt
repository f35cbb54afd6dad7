/*
 * Lets the user name a favorite place and choose its address, then saves it through
 * FavoritesViewModel. The place and the favorite being edited are read from the host activity's
 * intent extras and used to fill the fields. The name is checked as it is typed, with a warning
 * when it matches another favorite. The address button opens the place editor and replaces
 * selectedPlace with its result, and saving sends the label, selectedPlace and the original
 * favorite to the view model, then finishes the activity on success.
 */
package com.quaretia.empower.passenger.feature.favoriteplaces

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jakewharton.rxbinding2.widget.RxTextView
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerBindingFragment
import com.quaretia.empower.passenger.core.model.FavoritePlace
import com.quaretia.empower.passenger.databinding.FragmentFavoritesEditNameBinding
import com.quaretia.empower.passenger.string
import com.quaretia.empower.shared.model.Place
import com.quaretia.empower.shared.toast
import com.quaretia.empower.shared.util.registerEmpowerActivityResultLauncher
import io.reactivex.android.schedulers.AndroidSchedulers
import org.koin.androidx.viewmodel.ext.android.viewModel

class FavoritesEditNameFragment :
    PassengerBindingFragment<FragmentFavoritesEditNameBinding>() {

    private val model by viewModel<FavoritesViewModel>()

    private val editFavoritePlace =
        registerEmpowerActivityResultLauncher(FavoritesEditPlaceActivity.EditPaceContract())

    /**
     * Set in onViewCreated from EXTRA_PLACE and replaced by the editor result; saveFavorite reads
     * it, so it must not run before onViewCreated.
     */
    private lateinit var selectedPlace: Place

    override fun getLayoutBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentFavoritesEditNameBinding =
        FragmentFavoritesEditNameBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.favoriteSave.text = string(R.string.save_place)
        binding.favoriteNameInputLayout.hint = string(R.string.shortcut_name)
        binding.favoritePlaceInputLayout.hint = string(R.string.shortcut_address)

        selectedPlace = requireSelectedPlace()
        binding.favoritePlace.setText(selectedPlace.name)

        val favoritePlace = requireFavoritePlace()
        // A new custom place starts with an empty name and the save label, while an existing
        // favorite shows its label and switches the button to the update label.
        if (favoritePlace.isAddCustomPlace(requireContext())) {
            binding.favoriteName.setText("")
        } else {
            binding.favoriteName.setText(favoritePlace.label)
            binding.favoriteSave.text = string(R.string.update)
        }
        binding.favoriteName.requestFocus()

        RxTextView.textChanges(binding.favoriteName)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { name ->
                checkBinding {
                    val nameString = name.toString()
                    // Needs at least two characters, so "Ho" enables saving and "H" does not.
                    binding.favoriteSave.isEnabled = nameString.length >= 2

                    // Warn when another favorite already uses the entered name
                    val favorites = model.getFavorites().value ?: emptyList()
                    // The warning stays hidden while the name equals this favorite's own label, so
                    // editing without renaming never warns. If the favorites list is not loaded
                    // yet, it counts as empty and no warning shows.
                    binding.favoriteOverwriteWarning.visibility =
                        if (favoritePlace.label != nameString &&
                            favorites.any { it.label == nameString }
                        ) View.VISIBLE
                        else View.GONE
                }
            }.safeSubscribe()

        binding.favoriteSave.setOnClickListener { saveFavorite() }
        binding.favoritePlaceButton.setOnClickListener {

            editFavoritePlace.launch(
                FavoritesEditPlaceActivity.EditPaceInput(
                    requireFavoritePlace(),
                    selectedPlace
                )
            ) { place ->
                if (place != null) {
                    // A null result leaves the previous place in place.
                    selectedPlace = place
                    binding.favoritePlace.setText(selectedPlace.name)
                }
            }
        }
    }

    override fun onStop() {
        hideKeyboard()
        super.onStop()
    }

    private fun saveFavorite() {
        showProgressDialog()
        val label = binding.favoriteName.text.toString()

        // The callback is tied to the view lifecycle, and the progress dialog is dismissed on
        // every response before the result is checked.
        model.saveFavorite(label, selectedPlace, requireFavoritePlace()).observe(
            viewLifecycleOwner
        ) { response ->
            dismissProgressDialog()
            if (response.isSuccessful) {

                // Only when the caller set EXTRA_RETURN_FAVORITE_PLACE does the activity get
                // RESULT_OK with a FavoritePlace built from the typed label and the current place.
                // Otherwise it just finishes.
                if (shouldReturnSavedFavoritePlace()) {
                    val intent = Intent()
                    intent.putExtra(
                        "EXTRA_FAVORITE_PLACE",
                        FavoritePlace(label, selectedPlace)
                    )
                    activity?.setResult(Activity.RESULT_OK, intent)
                }
                activity?.finish()
            } else {
                toast(R.string.error_occurred_retry)
            }
        }
    }

    /**
     * Uses the typed getParcelableExtra on API 33 and above and the older form below that. The !!
     * throws if the activity or EXTRA_PLACE is missing, so the host must always supply it.
     */
    private fun requireSelectedPlace(): Place = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        activity?.intent?.getParcelableExtra("EXTRA_PLACE", Place::class.java)!!
    } else {
        activity?.intent?.getParcelableExtra<Place>("EXTRA_PLACE")!!
    }

    /**
     * Same version split as requireSelectedPlace. It throws when EXTRA_FAVORITE_PLACE is absent.
     */
    private fun requireFavoritePlace(): FavoritePlace =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity?.intent?.getParcelableExtra(
                "EXTRA_FAVORITE_PLACE",
                FavoritePlace::class.java
            )!!
        } else {
            activity?.intent?.getParcelableExtra<FavoritePlace>("EXTRA_FAVORITE_PLACE")!!
        }


    /**
     * Follows the same progress-dialog pattern as saveFavorite: the activity finishes on success,
     * and a retry toast shows on failure.
     */
    fun deleteFavorite(favoritePlace: FavoritePlace) {
        showProgressDialog()
        model.deleteFavorite(favoritePlace).observe(viewLifecycleOwner) { response ->
            dismissProgressDialog()
            if (response.isSuccessful) {
                activity?.finish()
            } else {
                toast(R.string.error_occurred_retry)
            }
        }
    }

    /**
     * Yields false when the extra is absent or the fragment has no activity.
     */
    private fun shouldReturnSavedFavoritePlace(): Boolean =
        activity?.intent?.getBooleanExtra("EXTRA_RETURN_FAVORITE_PLACE", false) ?: false
}
