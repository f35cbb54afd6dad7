/*
 * Holds typed references to the fragment_itinerary_widget layout: an arrow image plus pickup and
 * destination blocks, each a FrameLayout paired with a TextView. bind looks up the five child
 * views by id and stops with an exception at the first one missing. It then reuses the root itself
 * as the sixth reference, itineraryWidgetRoot. The two inflate methods inflate the layout, attach
 * it if asked, and pass the result to bind.
 */
package com.quaretia.empower.passenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaretia.empower.passenger.R;

public final class FragmentItineraryWidgetBinding implements ViewBinding {
  /**
   * Private top view returned by getRoot. It is the same object as the public itineraryWidgetRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView itineraryWidgetCenterArrow;

  @NonNull
  public final FrameLayout itineraryWidgetDestinationLayout;

  @NonNull
  public final TextView itineraryWidgetDestinationText;

  @NonNull
  public final FrameLayout itineraryWidgetPickupLayout;

  @NonNull
  public final TextView itineraryWidgetPickupText;

  /**
   * Filled with the root view rather than a child, so callers reach the top RelativeLayout both
   * through this field and through getRoot.
   */
  @NonNull
  public final RelativeLayout itineraryWidgetRoot;

  private FragmentItineraryWidgetBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView itineraryWidgetCenterArrow,
      @NonNull FrameLayout itineraryWidgetDestinationLayout,
      @NonNull TextView itineraryWidgetDestinationText,
      @NonNull FrameLayout itineraryWidgetPickupLayout, @NonNull TextView itineraryWidgetPickupText,
      @NonNull RelativeLayout itineraryWidgetRoot) {
    this.rootView = rootView;
    this.itineraryWidgetCenterArrow = itineraryWidgetCenterArrow;
    this.itineraryWidgetDestinationLayout = itineraryWidgetDestinationLayout;
    this.itineraryWidgetDestinationText = itineraryWidgetDestinationText;
    this.itineraryWidgetPickupLayout = itineraryWidgetPickupLayout;
    this.itineraryWidgetPickupText = itineraryWidgetPickupText;
    this.itineraryWidgetRoot = itineraryWidgetRoot;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentItineraryWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentItineraryWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind works on the new root. Attaching below happens only when asked
    // and then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_itinerary_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentItineraryWidgetBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    // Lookups go arrow, destination layout, destination text, pickup layout, pickup text. id names
    // the one being tried, so a break reports only the first absent view.
    missingId: {
      id = R.id.itinerary_widget_center_arrow;
      ImageView itineraryWidgetCenterArrow = ViewBindings.findChildViewById(rootView, id);
      if (itineraryWidgetCenterArrow == null) {
        break missingId;
      }

      id = R.id.itinerary_widget_destination_layout;
      FrameLayout itineraryWidgetDestinationLayout = ViewBindings.findChildViewById(rootView, id);
      if (itineraryWidgetDestinationLayout == null) {
        break missingId;
      }

      id = R.id.itinerary_widget_destination_text;
      TextView itineraryWidgetDestinationText = ViewBindings.findChildViewById(rootView, id);
      if (itineraryWidgetDestinationText == null) {
        break missingId;
      }

      id = R.id.itinerary_widget_pickup_layout;
      FrameLayout itineraryWidgetPickupLayout = ViewBindings.findChildViewById(rootView, id);
      if (itineraryWidgetPickupLayout == null) {
        break missingId;
      }

      id = R.id.itinerary_widget_pickup_text;
      TextView itineraryWidgetPickupText = ViewBindings.findChildViewById(rootView, id);
      if (itineraryWidgetPickupText == null) {
        break missingId;
      }

      // findChildViewById looks only below rootView, so the root cannot be found that way and is
      // cast directly. This cast throws ClassCastException if the root is not a RelativeLayout,
      // before the constructor's cast runs.
      RelativeLayout itineraryWidgetRoot = (RelativeLayout) rootView;

      return new FragmentItineraryWidgetBinding((RelativeLayout) rootView,
          itineraryWidgetCenterArrow, itineraryWidgetDestinationLayout,
          itineraryWidgetDestinationText, itineraryWidgetPickupLayout, itineraryWidgetPickupText,
          itineraryWidgetRoot);
    }
    // Reached only through a break. The message carries the full resource name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
