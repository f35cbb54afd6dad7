/*
 * Binds the place search screen of the favorites flow: a search text field inside its input
 * layout, a RecyclerView for results, an image view and a no-results text, all under a
 * LinearLayout root. inflate inflates the layout and passes the root to bind. bind searches the
 * root's descendants for each id in turn and returns a holder only when all five are present;
 * otherwise it throws with the resource name of the first missing id. Callers use the fields
 * directly and use getRoot for the view to display.
 */
package com.quaretia.empower.passenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.quaretia.empower.passenger.R;

public final class FragmentFavoritesEditPlaceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText favoriteSearch;

  @NonNull
  public final TextInputLayout favoriteSearchLayout;

  @NonNull
  public final RecyclerView favoriteSearchResults;

  @NonNull
  public final ImageView googleAttribution;

  @NonNull
  public final TextView noResults;

  private FragmentFavoritesEditPlaceBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText favoriteSearch, @NonNull TextInputLayout favoriteSearchLayout,
      @NonNull RecyclerView favoriteSearchResults, @NonNull ImageView googleAttribution,
      @NonNull TextView noResults) {
    this.rootView = rootView;
    this.favoriteSearch = favoriteSearch;
    this.favoriteSearchLayout = favoriteSearchLayout;
    this.favoriteSearchResults = favoriteSearchResults;
    this.googleAttribution = googleAttribution;
    this.noResults = noResults;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFavoritesEditPlaceBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false mean the root is neither given container layout params nor attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFavoritesEditPlaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and adding afterwards means the view returned is the layout itself,
    // never the parent. bind relies on that when it casts the view to LinearLayout.
    View root = inflater.inflate(R.layout.fragment_favorites_edit_place, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFavoritesEditPlaceBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The order of lookups decides which id is reported: with both favorite_search and
      // no_results missing, the message names favorite_search.
      id = R.id.favorite_search;
      TextInputEditText favoriteSearch = ViewBindings.findChildViewById(rootView, id);
      if (favoriteSearch == null) {
        break missingId;
      }

      id = R.id.favorite_search_layout;
      TextInputLayout favoriteSearchLayout = ViewBindings.findChildViewById(rootView, id);
      if (favoriteSearchLayout == null) {
        break missingId;
      }

      id = R.id.favorite_search_results;
      RecyclerView favoriteSearchResults = ViewBindings.findChildViewById(rootView, id);
      if (favoriteSearchResults == null) {
        break missingId;
      }

      id = R.id.google_attribution;
      ImageView googleAttribution = ViewBindings.findChildViewById(rootView, id);
      if (googleAttribution == null) {
        break missingId;
      }

      id = R.id.no_results;
      TextView noResults = ViewBindings.findChildViewById(rootView, id);
      if (noResults == null) {
        break missingId;
      }

      // The LinearLayout cast matches the return type of getRoot. It is reached only when none of
      // the five lookups returned null.
      return new FragmentFavoritesEditPlaceBinding((LinearLayout) rootView, favoriteSearch,
          favoriteSearchLayout, favoriteSearchResults, googleAttribution, noResults);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
