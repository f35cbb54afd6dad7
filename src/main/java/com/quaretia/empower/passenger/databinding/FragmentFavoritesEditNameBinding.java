/*
 * Binds the favorite edit form: a RelativeLayout holding name and place text inputs with their
 * layouts, an overwrite warning, a place button view and a save button. Callers get an instance
 * through inflate, which inflates the layout and delegates to bind, or call bind directly on a
 * root that is already inflated. bind resolves the seven views one at a time in declaration order
 * and builds the holder only after every lookup has succeeded, so no partly filled binding can
 * exist. The public fields are final references into that tree and are never reassigned.
 */
package com.quaretia.empower.passenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.quaretia.empower.passenger.R;

public final class FragmentFavoritesEditNameBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextInputEditText favoriteName;

  @NonNull
  public final TextInputLayout favoriteNameInputLayout;

  @NonNull
  public final TextView favoriteOverwriteWarning;

  @NonNull
  public final TextInputEditText favoritePlace;

  /**
   * Declared as plain View, so bind accepts any widget carrying this id, with no type check beyond
   * View.
   */
  @NonNull
  public final View favoritePlaceButton;

  @NonNull
  public final TextInputLayout favoritePlaceInputLayout;

  @NonNull
  public final Button favoriteSave;

  private FragmentFavoritesEditNameBinding(@NonNull RelativeLayout rootView,
      @NonNull TextInputEditText favoriteName, @NonNull TextInputLayout favoriteNameInputLayout,
      @NonNull TextView favoriteOverwriteWarning, @NonNull TextInputEditText favoritePlace,
      @NonNull View favoritePlaceButton, @NonNull TextInputLayout favoritePlaceInputLayout,
      @NonNull Button favoriteSave) {
    this.rootView = rootView;
    this.favoriteName = favoriteName;
    this.favoriteNameInputLayout = favoriteNameInputLayout;
    this.favoriteOverwriteWarning = favoriteOverwriteWarning;
    this.favoritePlace = favoritePlace;
    this.favoritePlaceButton = favoritePlaceButton;
    this.favoritePlaceInputLayout = favoritePlaceInputLayout;
    this.favoriteSave = favoriteSave;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFavoritesEditNameBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets default layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFavoritesEditNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, and the optional addView below does it
    // instead. That step requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_favorites_edit_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFavoritesEditNameBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in this order, so if favorite_name and favorite_save are both absent, the
      // exception names favorite_name, the first one checked.
      id = R.id.favorite_name;
      TextInputEditText favoriteName = ViewBindings.findChildViewById(rootView, id);
      if (favoriteName == null) {
        break missingId;
      }

      id = R.id.favorite_name_input_layout;
      TextInputLayout favoriteNameInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (favoriteNameInputLayout == null) {
        break missingId;
      }

      id = R.id.favorite_overwrite_warning;
      TextView favoriteOverwriteWarning = ViewBindings.findChildViewById(rootView, id);
      if (favoriteOverwriteWarning == null) {
        break missingId;
      }

      id = R.id.favorite_place;
      TextInputEditText favoritePlace = ViewBindings.findChildViewById(rootView, id);
      if (favoritePlace == null) {
        break missingId;
      }

      id = R.id.favorite_place_button;
      // Typed as View, so this check only fails when no view with this id exists at all.
      View favoritePlaceButton = ViewBindings.findChildViewById(rootView, id);
      if (favoritePlaceButton == null) {
        break missingId;
      }

      id = R.id.favorite_place_input_layout;
      TextInputLayout favoritePlaceInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (favoritePlaceInputLayout == null) {
        break missingId;
      }

      id = R.id.favorite_save;
      Button favoriteSave = ViewBindings.findChildViewById(rootView, id);
      if (favoriteSave == null) {
        break missingId;
      }

      // The cast to RelativeLayout runs only after all seven lookups pass. A layout with a
      // different root type fails here with ClassCastException.
      return new FragmentFavoritesEditNameBinding((RelativeLayout) rootView, favoriteName,
          favoriteNameInputLayout, favoriteOverwriteWarning, favoritePlace, favoritePlaceButton,
          favoritePlaceInputLayout, favoriteSave);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
