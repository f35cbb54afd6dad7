/*
 * Screen for naming a new favorite place or editing a saved one. It is opened either by start,
 * which expects no result, or through EditFavoriteNameContract, which also sets the return flag
 * and reads a FavoritePlace back from the result Intent. onCreate reads the FavoritePlace extra
 * and picks the toolbar: a plain titled one for the add-custom entry, otherwise an edit toolbar
 * whose trash icon opens a confirmation dialog. Confirming passes the place to the
 * FavoritesEditNameFragment held in the layout under R.id.fragment_favorites.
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
import com.quaretia.empower.passenger.databinding.ActivityFavoritesEditNameBinding
import com.quaretia.empower.passenger.string
import com.quaretia.empower.shared.model.Place
import com.quaretia.empower.shared.setNavigationBarColor

class FavoritesEditNameActivity : PassengerActivity() {

    companion object {

        private const val EXTRA_PLACE = "EXTRA_PLACE"
        private const val EXTRA_FAVORITE_PLACE = "EXTRA_FAVORITE_PLACE"
        /**
         * Put only by EditFavoriteNameContract, always as true.
         */
        private const val EXTRA_RETURN_FAVORITE_PLACE = "EXTRA_RETURN_FAVORITE_PLACE"

        /**
         * A null activity makes this return without launching anything.
         */
        fun start(activity: Activity?, place: Place, favoritePlace: FavoritePlace) {
            val intent = Intent(activity ?: return, FavoritesEditNameActivity::class.java)
            intent.putExtra(EXTRA_PLACE, place)
            intent.putExtra(EXTRA_FAVORITE_PLACE, favoritePlace)
            activity.startActivity(intent)
        }
    }

    private lateinit var binding: ActivityFavoritesEditNameBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFavoritesEditNameBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val toolbar = binding.root.findViewById<Toolbar>(R.id.toolbar)

        // When the layout has no R.id.toolbar view, reading the extra, the toolbar setup and the
        // navigation bar color are all skipped.
        if (toolbar != null) {

            // The !! makes a launch without the FavoritePlace extra throw here; start and the
            // contract both put it. API 33 and up use the typed overload, older versions the
            // deprecated untyped one.
            val favoritePlace: FavoritePlace = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra(EXTRA_FAVORITE_PLACE, FavoritePlace::class.java)!!
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra(EXTRA_FAVORITE_PLACE)!!
            }

            // The add-custom entry gets a fixed title and no delete icon; any other place gets the
            // edit toolbar.
            if (favoritePlace.isAddCustomPlace(this)) {
                setToolbar(toolbar, R.string.new_saved_place)
            } else {
                setEditToolbar(favoritePlace)
            }

            setNavigationBarColor(this, R.color.background)

        }
    }

    /**
     * Looks the toolbar up again instead of taking it as a parameter. The title and the delete
     * icon are optional children, and each is skipped when missing.
     */
    private fun setEditToolbar(favoritePlace: FavoritePlace) {
        val toolbar = binding.root.findViewById<Toolbar>(R.id.toolbar)

        if (toolbar != null) {
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)

            val titleTextView = toolbar.findViewById<TextView>(R.id.toolbar_title)
            titleTextView?.text = string(R.string.edit_saved_place)

            val deleteIcon = toolbar.findViewById<ImageView>(R.id.toolbar_action_icon)
            if (deleteIcon != null) {
                deleteIcon.setImageResource(R.drawable.ic_trash)
                deleteIcon.visibility = View.VISIBLE
                // The listener keeps the FavoritePlace read in onCreate, so the dialog always
                // deletes the place this screen was opened with.
                deleteIcon.setOnClickListener {
                    confirmDelete(favoritePlace)
                }
            }

        }
    }

    /**
     * The cancel button has a null listener, so tapping it only dismisses the dialog.
     */
    private fun confirmDelete(favoritePlace: FavoritePlace) {
        val message = string(R.string.delete_saved_place_message)
        val title = string(R.string.delete_saved_place_title)
        val deleteButton = string(R.string.delete_saved_place_delete_button)
        val cancelButton = string(R.string.delete_saved_place_cancel_button)

        val builder = MaterialAlertDialogBuilder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(deleteButton) { _, _ ->
                getFragment().deleteFavorite(favoritePlace)
            }
            .setNegativeButton(cancelButton,null)

        val dialog = builder.create()

        // Color the dialog buttons once they exist
        dialog.setOnShowListener {
            val positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            val negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)

            // Red marks the destructive action and grey the cancel action.
            positiveButton.setTextColor(ContextCompat.getColor(this, R.color.delete_button_red))
            negativeButton.setTextColor(ContextCompat.getColor(this, R.color.cancel_button_grey))
        }

        dialog.show()
    }

    private fun getFragment(): FavoritesEditNameFragment {
        // The non-null cast throws if no fragment is attached under that id or it has another
        // type.
        return supportFragmentManager.findFragmentById(R.id.fragment_favorites) as FavoritesEditNameFragment
    }

    /**
     * Carries the two values the contract writes as extras.
     */
    data class EditFavoriteNameInput(
        val favoritePlace: FavoritePlace,
        val place: Place
    )

    class EditFavoriteNameContract : ActivityResultContract<EditFavoriteNameInput, FavoritePlace?>() {
        override fun createIntent(context: Context, input: EditFavoriteNameInput): Intent {
            val intent = Intent(context, FavoritesEditNameActivity::class.java)
            intent.apply {
                putExtra(EXTRA_FAVORITE_PLACE, input.favoritePlace)
                putExtra(EXTRA_PLACE, input.place)
                putExtra(EXTRA_RETURN_FAVORITE_PLACE, true)
            }
            return intent
        }

        /**
         * Returns null unless the result is RESULT_OK with a data Intent. For example, backing out
         * gives RESULT_CANCELED and yields null. The returned place is read under the same key
         * used for the input.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): FavoritePlace? {
            return if (resultCode == Activity.RESULT_OK && intent != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getParcelableExtra(EXTRA_FAVORITE_PLACE, FavoritePlace::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    intent.getParcelableExtra<FavoritePlace>(EXTRA_FAVORITE_PLACE)
                }
            } else {
                null
            }
        }

        /**
         * Returning null means the activity is always launched and never short-circuited.
         */
        override fun getSynchronousResult(context: Context, input: EditFavoriteNameInput): SynchronousResult<FavoritePlace?>? {
            return null
        }
    }
}
