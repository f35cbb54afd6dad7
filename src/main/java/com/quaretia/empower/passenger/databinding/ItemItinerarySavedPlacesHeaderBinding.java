/*
 * Binds the item_itinerary_saved_places_header layout, a LinearLayout root holding an add button
 * typed as TextView and a divider. inflate builds the tree and delegates to bind. bind requires
 * both children and otherwise throws a NullPointerException naming the first absent id. topDivider
 * is typed only as View, so any kind of view carrying that id satisfies the lookup.
 */
package com.quaretia.empower.passenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaretia.empower.passenger.R;

public final class ItemItinerarySavedPlacesHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addSavedPlaceButton;

  @NonNull
  public final View topDivider;

  private ItemItinerarySavedPlacesHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView addSavedPlaceButton, @NonNull View topDivider) {
    this.rootView = rootView;
    this.addSavedPlaceButton = addSavedPlaceButton;
    this.topDivider = topDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemItinerarySavedPlacesHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemItinerarySavedPlacesHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the header root, which bind needs; manual addView
    // follows when requested.
    View root = inflater.inflate(R.layout.item_itinerary_saved_places_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemItinerarySavedPlacesHeaderBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found
    int id;
    // Lookups run add button first, then divider; a break leaves id at the failed lookup.
    missingId: {
      id = R.id.add_saved_place_button;
      TextView addSavedPlaceButton = ViewBindings.findChildViewById(rootView, id);
      if (addSavedPlaceButton == null) {
        break missingId;
      }

      id = R.id.top_divider;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed, so a wrong root type surfaces as
      // ClassCastException only when both children exist.
      return new ItemItinerarySavedPlacesHeaderBinding((LinearLayout) rootView, addSavedPlaceButton,
          topDivider);
    }
    // The int id is resolved to its resource name so the message says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
