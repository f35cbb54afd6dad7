/*
 * Binds the item_itinerary_place layout: an icon and two text lines inside a LinearLayout root
 * that is also exposed as placeLayout. The two inflate overloads build the tree and delegate to
 * bind. bind resolves each child by id in a fixed order and either returns a holder whose fields
 * are all non-null or throws a NullPointerException naming the first id it could not find.
 */
package com.quaretia.empower.passenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaretia.empower.passenger.R;

public final class ItemItineraryPlaceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView placeIcon;

  @NonNull
  public final LinearLayout placeLayout;

  @NonNull
  public final TextView placeTextSubtitle;

  @NonNull
  public final TextView placeTextTitle;

  private ItemItineraryPlaceBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView placeIcon, @NonNull LinearLayout placeLayout,
      @NonNull TextView placeTextSubtitle, @NonNull TextView placeTextTitle) {
    this.rootView = rootView;
    this.placeIcon = placeIcon;
    this.placeLayout = placeLayout;
    this.placeTextSubtitle = placeTextSubtitle;
    this.placeTextTitle = placeTextTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemItineraryPlaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemItineraryPlaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated view, not parent, comes back and can be bound; with
    // attachToParent true a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_itinerary_place, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemItineraryPlaceBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found
    int id;
    // id is reassigned before every lookup, so on a break it holds exactly the failed id. Lookups
    // run icon, subtitle, title; if subtitle and title are both absent, only place_text_subtitle
    // is reported.
    missingId: {
      id = R.id.place_icon;
      AppCompatImageView placeIcon = ViewBindings.findChildViewById(rootView, id);
      if (placeIcon == null) {
        break missingId;
      }

      // The root doubles as placeLayout; this cast runs only after the icon is found and throws
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout placeLayout = (LinearLayout) rootView;

      id = R.id.place_text_subtitle;
      TextView placeTextSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (placeTextSubtitle == null) {
        break missingId;
      }

      id = R.id.place_text_title;
      TextView placeTextTitle = ViewBindings.findChildViewById(rootView, id);
      if (placeTextTitle == null) {
        break missingId;
      }

      return new ItemItineraryPlaceBinding((LinearLayout) rootView, placeIcon, placeLayout,
          placeTextSubtitle, placeTextTitle);
    }
    // getResourceName converts the int id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
