/*
 * Shows the favorite drivers list and passes deletion on to its view model. onViewCreated attaches
 * the adapter and three observers tied to the view lifecycle. The drivers observer hides the
 * loader and submits the list, the deletion observer clears the adapter's selection, and the
 * loading observer toggles a progress dialog. The hosting activity's trash icon calls
 * onDeleteSelected, which asks for confirmation before deleting the selected position.
 */
package com.quaretia.empower.passenger.feature.favoritedrivers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerBindingFragment
import com.quaretia.empower.passenger.databinding.FragmentFavoriteDriversBinding

import org.koin.androidx.viewmodel.ext.android.viewModel

class FavoriteDriversFragment : PassengerBindingFragment<FragmentFavoriteDriversBinding>() {

    /**
     * Supplied by Koin and scoped to this fragment.
     */
    private val model: FavoriteDriversViewModel by viewModel()
    /**
     * Created with the fragment, so the adapter and its selection outlive recreation of the view.
     */
    private val adapter = FavoriteDriversAdapter()

    override fun getLayoutBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentFavoriteDriversBinding =
        FragmentFavoriteDriversBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.favoriteDriversList.adapter = adapter
        model.drivers.observe(viewLifecycleOwner) { drivers ->
            binding.favoriteDriversLoader.visibility = View.GONE
            adapter.submitList(drivers)
        }
        model.deletion.observe(viewLifecycleOwner) {
            adapter.resetSelection()
        }
        model.loading.observe(viewLifecycleOwner) {
            showProgressDialog(it)
        }
    }

    fun onDeleteSelected() {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.delete_confirmation)
            .setMessage(R.string.delete_confirmation_message)
            .setPositiveButton(R.string.yes) { _, _ ->
                model.deleteFavoriteDriver(adapter.selection.value)
            }
            .setNegativeButton(R.string.no, null)
            .show()
    }
}
