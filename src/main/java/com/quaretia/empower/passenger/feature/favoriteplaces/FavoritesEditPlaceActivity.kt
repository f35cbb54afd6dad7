/*
 * Opens an editor screen for the FavoritePlace passed under "EXTRA_FAVORITE_PLACE" and sets its
 * toolbar title according to the kind of place. Existing home and work places also get a trash
 * icon. Tapping it opens a confirmation dialog, and confirming hands the deletion to the fragment
 * hosted in the layout. Two result contracts launch this same screen with an extra boolean flag
 * and read back either a FavoritePlace or a Place, but only on RESULT_OK. Every launcher and
 * onCreate depend on the same extra key, so renaming it in one place breaks the others.
 */
package com.quaretia.empower.passenger.feature.favoriteplaces

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerActivity
import com.quaretia.empower.passenger.core.model.FavoritePlace
import com.quaretia.empower.passenger.databinding.ActivityFavoritesEditPlaceBinding
import com.quaretia.empower.passenger.string
import com.quaretia.empower.shared.model.Place
import com.quaretia.empower.shared.setNavigationBarColor

class FavoritesEditPlaceActivity : PassengerActivity() {
    private lateinit var binding: ActivityFavoritesEditPlaceBinding


    companion object {
        fun start(activity: Activity?, favorite: FavoritePlace) {
            // A null activity makes start return silently without launching anything.
            val intent = Intent(activity ?: return, FavoritesEditPlaceActivity::class.java).apply {
                putExtra("EXTRA_FAVORITE_PLACE", favorite)
            }
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityFavoritesEditPlaceBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setNavigationBarColor(this, R.color.background)
        val toolbar = binding.root.findViewById<Toolbar>(R.id.toolbar)
        // If the layout has no toolbar, the rest of this block is skipped, including reading the
        // extra.
        toolbar?.also {
            // API 33 and later use the typed overload, and older versions use the untyped one. The
            // !! throws if a launcher omitted the extra, so every caller must supply it.
            val favoritePlace = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra("EXTRA_FAVORITE_PLACE", FavoritePlace::class.java)!!
            } else {
                intent.getParcelableExtra<FavoritePlace>("EXTRA_FAVORITE_PLACE")!!
            }
            when {
                // The first matching branch wins, so the add checks are tested before the home and
                // work checks. Both home and work go to setEditToolbar, which tests them again to
                // pick the title.
                favoritePlace.isAddHome(this) -> setToolbar(it, R.string.add_home)
                favoritePlace.isAddWork(this) -> setToolbar(it, R.string.add_work)
                favoritePlace.isAddCustomPlace(this) -> setToolbar(it, R.string.new_saved_place)
                favoritePlace.isHome(this) -> setEditToolbar(favoritePlace)
                favoritePlace.isWork(this) -> setEditToolbar(favoritePlace)
                else -> setToolbar(it, R.string.edit_saved_place)
            }

        }
    }

    /**
     * Looks the toolbar up again and installs it as the support action bar with an up arrow. It
     * also wires the trash icon to the delete confirmation. From onCreate it is only reached for
     * home or work, so the else title is unused on that path.
     */
    private fun setEditToolbar(favoritePlace: FavoritePlace) {
        binding.root.findViewById<Toolbar>(R.id.toolbar)?.also {
            setSupportActionBar(it)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            it.findViewById<TextView>(R.id.toolbar_title)?.text = when {
                favoritePlace.isHome(this) -> string(R.string.edit_home)
                favoritePlace.isWork(this) -> string(R.string.edit_work)
                else -> string(R.string.edit_saved_place)
            }
            it.findViewById<ImageView>(R.id.toolbar_action_icon)?.also { toolbarActionIcon ->
                toolbarActionIcon.setImageResource(R.drawable.ic_trash)
                toolbarActionIcon.visibility = View.VISIBLE
                toolbarActionIcon.setOnClickListener {
                    confirmDelete(favoritePlace)
                }
            }
        }
    }

    /**
     * Builds a two-button dialog. Only the positive button acts, delegating to the fragment, while
     * the null negative listener just dismisses the dialog.
     */
    private fun confirmDelete(favoritePlace: FavoritePlace) {
        val message = string(R.string.delete_saved_place_message)
        val title = string(R.string.delete_saved_place_title)
        val deleteButton = string(R.string.delete_saved_place_delete_button)
        val cancelButton = string(R.string.delete_saved_place_cancel_button)
        val dialog = MaterialAlertDialogBuilder(this)
            .setTitle(title).setMessage(message)
            .setPositiveButton(deleteButton) { dialog, _ ->
                getFragment().deleteFavorite(favoritePlace)
            }
            .setNegativeButton(cancelButton, null)
            .create()
        // The dialog's buttons only exist once it is shown, so their colors are set in the show
        // listener rather than right after create().
        dialog.setOnShowListener {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(ContextCompat.getColor(this, R.color.delete_button_red))
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(ContextCompat.getColor(this, R.color.cancel_button_grey))
        }
        dialog.show();
    }

    /**
     * The cast throws if R.id.fragment_favorites holds no FavoritesEditPlaceFragment, so this must
     * only be called once the layout has attached that fragment.
     */
    private fun getFragment() =
        supportFragmentManager.findFragmentById(R.id.fragment_favorites) as FavoritesEditPlaceFragment

    /**
     * Launches the editor for a FavoritePlace with EXTRA_RETURN_FAVORITE_PLACE set to true, and
     * returns the FavoritePlace found in the result.
     */
    class AddFavoritePlaceContract : ActivityResultContract<FavoritePlace, FavoritePlace?>() {
        override fun createIntent(context: Context, input: FavoritePlace): Intent {
            return Intent(context, FavoritesEditPlaceActivity::class.java).apply {
                putExtra("EXTRA_FAVORITE_PLACE", input)
                putExtra("EXTRA_RETURN_FAVORITE_PLACE", true)
            }
        }

        /**
         * Returns null for any non-OK code, a null intent or a missing extra. For example,
         * RESULT_CANCELED yields null without the intent being read.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): FavoritePlace? {
            return if (resultCode == Activity.RESULT_OK) {
                intent?.let {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        it.getParcelableExtra("EXTRA_FAVORITE_PLACE", FavoritePlace::class.java)
                    } else {
                        it.getParcelableExtra<FavoritePlace>("EXTRA_FAVORITE_PLACE")
                    }
                }
            } else {
                return null
            }
        }
    }

    /**
     * Launches the editor with both the favorite and an optional Place plus EXTRA_RETURN_PLACE,
     * and returns the Place read back from "EXTRA_PLACE".
     */
    class EditPaceContract : ActivityResultContract<EditPaceInput, Place?>() {
        override fun createIntent(context: Context, input: EditPaceInput): Intent {
            return Intent(context, FavoritesEditPlaceActivity::class.java).apply {
                putExtra("EXTRA_FAVORITE_PLACE", input.favoritePlace)
                putExtra("EXTRA_PLACE", input.place)
                putExtra("EXTRA_RETURN_PLACE", true)
            }
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Place? {
            return if (resultCode == Activity.RESULT_OK) {
                intent?.let {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        it.getParcelableExtra("EXTRA_PLACE", Place::class.java)
                    } else {
                        it.getParcelableExtra<Place>("EXTRA_PLACE")
                    }
                }
            } else {
                return null
            }
        }
    }

    /**
     * Input pair for EditPaceContract. A null place is still put into the intent under
     * "EXTRA_PLACE".
     */
    data class EditPaceInput(val favoritePlace: FavoritePlace, val place: Place?)
}
