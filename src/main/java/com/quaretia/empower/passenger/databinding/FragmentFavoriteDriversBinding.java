/*
 * Wraps an inflated favorite-drivers layout whose root is a FrameLayout and exposes its list and
 * progress bar as fields. Either inflate overload inflates the layout and hands the root to bind.
 * bind looks up both views in a fixed order and builds the holder only when both are found;
 * otherwise it throws with the resource name of the first id it could not find. The holder only
 * stores references, so its fields stay valid as long as the inflated tree does.
 */
package com.quaretia.empower.passenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaretia.empower.passenger.R;

public final class FragmentFavoriteDriversBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView favoriteDriversList;

  @NonNull
  public final ProgressBar favoriteDriversLoader;

  private FragmentFavoriteDriversBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView favoriteDriversList, @NonNull ProgressBar favoriteDriversLoader) {
    this.rootView = rootView;
    this.favoriteDriversList = favoriteDriversList;
    this.favoriteDriversLoader = favoriteDriversLoader;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFavoriteDriversBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container and stays unattached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFavoriteDriversBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the inflater only uses parent to build layout params, and attaching
    // happens below. Calling with attachToParent true and a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_favorite_drivers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFavoriteDriversBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.favorite_drivers_list;
      RecyclerView favoriteDriversList = ViewBindings.findChildViewById(rootView, id);
      if (favoriteDriversList == null) {
        break missingId;
      }

      id = R.id.favorite_drivers_loader;
      ProgressBar favoriteDriversLoader = ViewBindings.findChildViewById(rootView, id);
      if (favoriteDriversLoader == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout. Any other root type raises
      // ClassCastException here, after both lookups have succeeded.
      return new FragmentFavoriteDriversBinding((FrameLayout) rootView, favoriteDriversList,
          favoriteDriversLoader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
