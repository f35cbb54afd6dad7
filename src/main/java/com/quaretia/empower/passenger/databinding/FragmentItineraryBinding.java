/*
 * Holds typed references to fourteen views of the fragment_itinerary layout, whose top view is a
 * RelativeLayout. They are mostly ImageViews and RelativeLayouts, plus a RecyclerView and two
 * pairs of TextInputLayout and TextInputEditText. The one-argument inflate delegates to the
 * three-argument one, which inflates the layout, optionally attaches it and then calls bind; bind
 * can also be called directly on an already inflated view. bind checks every child for null in a
 * fixed order and constructs the object only when all are found, so callers can use any field
 * without a null check.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.quaretia.empower.passenger.R;

public final class FragmentItineraryBinding implements ViewBinding {
  /**
   * Private top view, exposed through getRoot. bind fills it by casting the passed view to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView googleAttribution;

  @NonNull
  public final ImageView itineraryAddStop;

  /**
   * Each edit text and the TextInputLayout sharing its prefix are separate fields with separate
   * ids. bind checks both, so removing either one from the layout makes bind throw.
   */
  @NonNull
  public final TextInputEditText itineraryFromInput;

  @NonNull
  public final TextInputLayout itineraryFromInputLayout;

  @NonNull
  public final ImageView itineraryIconFrom;

  @NonNull
  public final ImageView itineraryIconTo;

  @NonNull
  public final RelativeLayout itineraryLayoutFrom;

  @NonNull
  public final RelativeLayout itineraryLayoutTo;

  /**
   * The RecyclerView is only located here. This class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView itineraryList;

  @NonNull
  public final TextInputEditText itineraryToInput;

  @NonNull
  public final TextInputLayout itineraryToInputLayout;

  @NonNull
  public final RelativeLayout pickupDropoffSection;

  @NonNull
  public final TextView setOnMapButton;

  @NonNull
  public final FrameLayout setOnMapSection;

  /**
   * Called only from bind, with arguments in field order. Adding a view means adding a field, a
   * parameter here and a lookup in bind, or the new field stays unset.
   */
  private FragmentItineraryBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView googleAttribution, @NonNull ImageView itineraryAddStop,
      @NonNull TextInputEditText itineraryFromInput,
      @NonNull TextInputLayout itineraryFromInputLayout, @NonNull ImageView itineraryIconFrom,
      @NonNull ImageView itineraryIconTo, @NonNull RelativeLayout itineraryLayoutFrom,
      @NonNull RelativeLayout itineraryLayoutTo, @NonNull RecyclerView itineraryList,
      @NonNull TextInputEditText itineraryToInput,
      @NonNull TextInputLayout itineraryToInputLayout,
      @NonNull RelativeLayout pickupDropoffSection, @NonNull TextView setOnMapButton,
      @NonNull FrameLayout setOnMapSection) {
    this.rootView = rootView;
    this.googleAttribution = googleAttribution;
    this.itineraryAddStop = itineraryAddStop;
    this.itineraryFromInput = itineraryFromInput;
    this.itineraryFromInputLayout = itineraryFromInputLayout;
    this.itineraryIconFrom = itineraryIconFrom;
    this.itineraryIconTo = itineraryIconTo;
    this.itineraryLayoutFrom = itineraryLayoutFrom;
    this.itineraryLayoutTo = itineraryLayoutTo;
    this.itineraryList = itineraryList;
    this.itineraryToInput = itineraryToInput;
    this.itineraryToInputLayout = itineraryToInputLayout;
    this.pickupDropoffSection = pickupDropoffSection;
    this.setOnMapButton = setOnMapButton;
    this.setOnMapSection = setOnMapSection;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentItineraryBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's XML layout parameters are not resolved against any parent,
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentItineraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that bind's lookups see the inflated root itself.
    // Passing parent only shapes the layout parameters.
    View root = inflater.inflate(R.layout.fragment_itinerary, parent, false);
    if (attachToParent) {
      // Attaching happens before bind. If bind then throws, the root remains in parent. parent
      // must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentItineraryBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    // id is reassigned before every lookup, so at a break it holds the first missing view.
    // Example: with set_on_map_button absent, twelve lookups succeed, the thirteenth breaks,
    // set_on_map_section is never checked, and the message names set_on_map_button.
    missingId: {
      id = R.id.google_attribution;
      // findChildViewById searches only the views below rootView and yields null when no view has
      // the id.
      ImageView googleAttribution = ViewBindings.findChildViewById(rootView, id);
      if (googleAttribution == null) {
        break missingId;
      }

      id = R.id.itinerary_add_stop;
      ImageView itineraryAddStop = ViewBindings.findChildViewById(rootView, id);
      if (itineraryAddStop == null) {
        break missingId;
      }

      id = R.id.itinerary_from_input;
      TextInputEditText itineraryFromInput = ViewBindings.findChildViewById(rootView, id);
      if (itineraryFromInput == null) {
        break missingId;
      }

      id = R.id.itinerary_from_input_layout;
      TextInputLayout itineraryFromInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (itineraryFromInputLayout == null) {
        break missingId;
      }

      id = R.id.itinerary_icon_from;
      ImageView itineraryIconFrom = ViewBindings.findChildViewById(rootView, id);
      if (itineraryIconFrom == null) {
        break missingId;
      }

      id = R.id.itinerary_icon_to;
      ImageView itineraryIconTo = ViewBindings.findChildViewById(rootView, id);
      if (itineraryIconTo == null) {
        break missingId;
      }

      id = R.id.itinerary_layout_from;
      RelativeLayout itineraryLayoutFrom = ViewBindings.findChildViewById(rootView, id);
      if (itineraryLayoutFrom == null) {
        break missingId;
      }

      id = R.id.itinerary_layout_to;
      RelativeLayout itineraryLayoutTo = ViewBindings.findChildViewById(rootView, id);
      if (itineraryLayoutTo == null) {
        break missingId;
      }

      id = R.id.itinerary_list;
      RecyclerView itineraryList = ViewBindings.findChildViewById(rootView, id);
      if (itineraryList == null) {
        break missingId;
      }

      id = R.id.itinerary_to_input;
      TextInputEditText itineraryToInput = ViewBindings.findChildViewById(rootView, id);
      if (itineraryToInput == null) {
        break missingId;
      }

      id = R.id.itinerary_to_input_layout;
      TextInputLayout itineraryToInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (itineraryToInputLayout == null) {
        break missingId;
      }

      id = R.id.pickup_dropoff_section;
      RelativeLayout pickupDropoffSection = ViewBindings.findChildViewById(rootView, id);
      if (pickupDropoffSection == null) {
        break missingId;
      }

      id = R.id.set_on_map_button;
      TextView setOnMapButton = ViewBindings.findChildViewById(rootView, id);
      if (setOnMapButton == null) {
        break missingId;
      }

      id = R.id.set_on_map_section;
      FrameLayout setOnMapSection = ViewBindings.findChildViewById(rootView, id);
      if (setOnMapSection == null) {
        break missingId;
      }

      // The root is cast only at this point. A non-RelativeLayout root that holds all fourteen ids
      // fails here with ClassCastException, not with the missing-view message.
      return new FragmentItineraryBinding((RelativeLayout) rootView, googleAttribution,
          itineraryAddStop, itineraryFromInput, itineraryFromInputLayout, itineraryIconFrom,
          itineraryIconTo, itineraryLayoutFrom, itineraryLayoutTo, itineraryList,
          itineraryToInput, itineraryToInputLayout, pickupDropoffSection, setOnMapButton,
          setOnMapSection);
    }
    // Reached only through a break. The numeric id is turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
