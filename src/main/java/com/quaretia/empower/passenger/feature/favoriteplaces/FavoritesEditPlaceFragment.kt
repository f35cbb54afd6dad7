/*
 * Lets the user search for a place and either hand it straight back to the calling activity or
 * save it as a favorite. Typed text is debounced and passed to FavoritesViewModel, whose results
 * fill FavoritePlaceAdapter. Taps on a result go back through the view model, and the
 * getPlaceSelected observer decides the outcome. Boolean and parcelable extras on the host
 * activity's intent choose each branch and supply the favorite being edited.
 */
package com.quaretia.empower.passenger.feature.favoriteplaces

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import com.jakewharton.rxbinding2.widget.RxTextView
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerBindingFragment
import com.quaretia.empower.passenger.core.model.FavoritePlace
import com.quaretia.empower.passenger.databinding.FragmentFavoritesEditPlaceBinding
import com.quaretia.empower.passenger.string
import com.quaretia.empower.shared.model.Place
import com.quaretia.empower.shared.toast
import com.quaretia.empower.shared.util.registerEmpowerActivityResultLauncher
import io.reactivex.android.schedulers.AndroidSchedulers
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.concurrent.TimeUnit

class FavoritesEditPlaceFragment : PassengerBindingFragment<FragmentFavoritesEditPlaceBinding>() {

    private val model by viewModel<FavoritesViewModel>()

    private val editFavoriteName = registerEmpowerActivityResultLauncher(
        FavoritesEditNameActivity.EditFavoriteNameContract(),
    )

    override fun getLayoutBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): FragmentFavoritesEditPlaceBinding {
        return FragmentFavoritesEditPlaceBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        setText()
        binding.favoriteSearch.requestFocus()
        binding.favoriteSearchResults.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        val placeAdapter = FavoritePlaceAdapter()
        binding.favoriteSearchResults.adapter = placeAdapter
        // Selections are forwarded to the view model rather than handled here, so every pick ends
        // in the getPlaceSelected observer below.
        safeSubscribe(
            placeAdapter.selection.subscribe {
                model.onPlaceSelected(it)
            },
        )
        // Debounce runs a search only once typing pauses for 300 ms, so quickly typing "abc"
        // issues a single search for "abc". Debounce emits off the main thread, so observeOn moves
        // the call back before the view model is touched.
        safeSubscribe(
            RxTextView.textChanges(binding.favoriteSearch)
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    model.search(it.toString())
                },
        )
        // An empty list shows the no-results view and hides the Google attribution; a non-empty
        // list does the reverse.
        model.getSearchResults().observe(viewLifecycleOwner) { results ->
            placeAdapter.updatePlaces(results)
            if (results.isEmpty()) {
                binding.noResults.visibility = View.VISIBLE
                binding.googleAttribution.visibility = View.GONE
            } else {
                binding.noResults.visibility = View.GONE
                binding.googleAttribution.visibility = View.VISIBLE
            }
        }
        // Return-place mode is checked first and needs no favorite extra. Every other path calls
        // requireFavoritePlace, which throws if that extra is absent.
        model.getPlaceSelected().observe(viewLifecycleOwner) { place ->
            if (shouldReturnPlace()) {
                val result = Intent().apply {
                    putExtra("EXTRA_PLACE", place)
                }
                activity?.setResult(Activity.RESULT_OK, result)
                activity?.finish()
                return@observe
            }

            val favorite = requireFavoritePlace()
            // Preset favorites skip the naming screen and are saved under their label text.
            if (model.isPresetFavorite(favorite)) {
                val name = favorite.getNameForLabel(requireContext())
                saveFavorite(name, place)
            } else {
                editFavoriteName.launch(FavoritesEditNameActivity.EditFavoriteNameInput(favorite, place)) { result ->
                    if (result != null) {
                        if (shouldReturnSavedFavoritePlace()) {
                            val returnIntent = Intent().apply {
                                putExtra("EXTRA_FAVORITE_PLACE", result)
                            }
                            activity?.setResult(Activity.RESULT_OK, returnIntent)
                        }
                        activity?.finish()
                    }
                }
            }
        }

        // Prefills the field and selects all of its text so that typing replaces it. Setting the
        // text also feeds the debounced search, so results appear for the prefilled name.
        currentPlace()?.name?.let { name ->
            binding.favoriteSearch.setText(name)
            binding.favoriteSearch.setSelection(0, name.length)
        }
    }

    override fun onPause() {
        hideKeyboard(view)
        super.onPause()
    }

    private fun setText() {
        binding.favoriteSearchLayout.hint = string(R.string.shortcut_address)
    }

    /**
     * The progress dialog stays up until the save LiveData emits. On success the returned
     * FavoritePlace is rebuilt from the name and place passed in. On failure the screen stays open
     * with a retry toast.
     */
    private fun saveFavorite(name: String, place: Place) {
        showProgressDialog()
        val favorite = model.saveFavorite(name, place, requireFavoritePlace())
        favorite.observe(viewLifecycleOwner) {
            dismissProgressDialog()
            if (it.isSuccessful) {
                if (shouldReturnSavedFavoritePlace()) {
                    val result = Intent().apply {
                        putExtra("EXTRA_FAVORITE_PLACE", FavoritePlace(name, place))
                    }
                    activity?.setResult(Activity.RESULT_OK, result)
                }
                activity?.finish()
            } else {
                toast(R.string.error_occurred_retry)
            }
        }
    }

    /**
     * Follows the same progress-and-observe pattern as saveFavorite but returns no result intent.
     */
    fun deleteFavorite(favoritePlace: FavoritePlace) {
        showProgressDialog()
        val delete = model.deleteFavorite(favoritePlace)
        delete.observe(viewLifecycleOwner) {
            dismissProgressDialog()
            if (it.isSuccessful) {
                activity?.finish()
            } else {
                toast(R.string.error_occurred_retry)
            }
        }
    }

    /**
     * On API 33 and above this uses the typed getParcelableExtra, and the untyped form below that.
     * The !! throws NullPointerException when the activity is gone or the extra is missing.
     */
    private fun requireFavoritePlace(): FavoritePlace {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity?.intent?.getParcelableExtra("EXTRA_FAVORITE_PLACE", FavoritePlace::class.java)
        } else {
            activity?.intent?.getParcelableExtra("EXTRA_FAVORITE_PLACE")
        }!!
    }

    private fun placeExtra(): Place? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity?.intent?.getParcelableExtra("EXTRA_PLACE", Place::class.java)
        } else {
            activity?.intent?.getParcelableExtra("EXTRA_PLACE")
        }
    }

    private fun currentPlace(): Place? {
        // EXTRA_PLACE takes priority. Without it, the favorite extra becomes mandatory.
        return placeExtra() ?: requireFavoritePlace().place
    }

    private fun shouldReturnPlace(): Boolean {
        // A missing activity or extra counts as false.
        return activity?.intent?.getBooleanExtra("EXTRA_RETURN_PLACE", false) ?: false
    }

    private fun shouldReturnSavedFavoritePlace(): Boolean {
        return activity?.intent?.getBooleanExtra("EXTRA_RETURN_FAVORITE_PLACE", false)
            ?: false
    }
}
