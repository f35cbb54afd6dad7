/*
 * Gives typed access to the 22 required child views of the fragment_on_trip layout, whose root
 * must be a FrameLayout. Either inflate overload builds the tree from that layout and passes its
 * root to bind; bind can also take a tree inflated elsewhere. bind looks up each view by id in a
 * fixed order, stops at the first one missing and throws with its resource name, otherwise passing
 * all of them to the private constructor. The fields are final and set once, so the binding keeps
 * pointing at the views it found even if the tree changes later.
 */
package com.quaretia.empower.passenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaretia.empower.passenger.R;

public final class FragmentOnTripBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the root to FrameLayout, so the layout's root element must be
   * a FrameLayout or subclass.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView driverLeavingMessage;

  /**
   * Typed as LinearLayout, so the layout element with this id must be a LinearLayout or subclass,
   * or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout fareInfoLayout;

  @NonNull
  public final LinearLayout favoriteSection;

  @NonNull
  public final ImageView infoButton;

  /**
   * The only RelativeLayout here; changing the layout element to another container type requires
   * changing this field, the constructor parameter and the local in bind together.
   */
  @NonNull
  public final RelativeLayout tripCarInfoLayout;

  @NonNull
  public final TextView tripCarModel;

  @NonNull
  public final TextView tripCarPlate;

  @NonNull
  public final TextView tripCarSeats;

  @NonNull
  public final ImageView tripCarSeatsIcon;

  @NonNull
  public final LinearLayout tripContact;

  @NonNull
  public final TextView tripContactTitle;

  @NonNull
  public final TextView tripDriverFavoriteCount;

  /**
   * Typed as AppCompatImageView, unlike the other icons held as ImageView, so a plain ImageView
   * under this id would fail the assignment in bind with ClassCastException.
   */
  @NonNull
  public final AppCompatImageView tripDriverFavoriteIcon;

  @NonNull
  public final TextView tripDriverName;

  @NonNull
  public final TextView tripDriverThumbsdownCount;

  @NonNull
  public final TextView tripDriverThumbsupCount;

  @NonNull
  public final LinearLayout tripEdit;

  @NonNull
  public final ImageView tripEditRideIcon;

  @NonNull
  public final TextView tripEditRideTitle;

  @NonNull
  public final TextView tripExtraInfo;

  @NonNull
  public final TextView tripFarePreCreditAmount;

  @NonNull
  public final TextView tripFareValue;

  /**
   * Private, so every instance passes through bind, which has checked each argument for null
   * first.
   */
  private FragmentOnTripBinding(@NonNull FrameLayout rootView,
      @NonNull TextView driverLeavingMessage, @NonNull LinearLayout fareInfoLayout,
      @NonNull LinearLayout favoriteSection, @NonNull ImageView infoButton,
      @NonNull RelativeLayout tripCarInfoLayout, @NonNull TextView tripCarModel,
      @NonNull TextView tripCarPlate, @NonNull TextView tripCarSeats,
      @NonNull ImageView tripCarSeatsIcon, @NonNull LinearLayout tripContact,
      @NonNull TextView tripContactTitle, @NonNull TextView tripDriverFavoriteCount,
      @NonNull AppCompatImageView tripDriverFavoriteIcon, @NonNull TextView tripDriverName,
      @NonNull TextView tripDriverThumbsdownCount, @NonNull TextView tripDriverThumbsupCount,
      @NonNull LinearLayout tripEdit, @NonNull ImageView tripEditRideIcon,
      @NonNull TextView tripEditRideTitle, @NonNull TextView tripExtraInfo,
      @NonNull TextView tripFarePreCreditAmount, @NonNull TextView tripFareValue) {
    this.rootView = rootView;
    this.driverLeavingMessage = driverLeavingMessage;
    this.fareInfoLayout = fareInfoLayout;
    this.favoriteSection = favoriteSection;
    this.infoButton = infoButton;
    this.tripCarInfoLayout = tripCarInfoLayout;
    this.tripCarModel = tripCarModel;
    this.tripCarPlate = tripCarPlate;
    this.tripCarSeats = tripCarSeats;
    this.tripCarSeatsIcon = tripCarSeatsIcon;
    this.tripContact = tripContact;
    this.tripContactTitle = tripContactTitle;
    this.tripDriverFavoriteCount = tripDriverFavoriteCount;
    this.tripDriverFavoriteIcon = tripDriverFavoriteIcon;
    this.tripDriverName = tripDriverName;
    this.tripDriverThumbsdownCount = tripDriverThumbsdownCount;
    this.tripDriverThumbsupCount = tripDriverThumbsupCount;
    this.tripEdit = tripEdit;
    this.tripEditRideIcon = tripEditRideIcon;
    this.tripEditRideTitle = tripEditRideTitle;
    this.tripExtraInfo = tripExtraInfo;
    this.tripFarePreCreditAmount = tripFarePreCreditAmount;
    this.tripFareValue = tripFareValue;
  }

  /**
   * Returns the root as FrameLayout rather than View, so callers can use it as a container without
   * casting.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so no layout params are built for the root until a container adds it.
   */
  @NonNull
  public static FragmentOnTripBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnTripBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by addView below rather than by the inflater, because inflating with
    // attachment would return the parent and bind needs the layout's own root.
    View root = inflater.inflate(R.layout.fragment_on_trip, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookup order follows the field order, so when several views are missing the exception
   * names the earliest one in that order, for instance driver_leaving_message before
   * trip_fare_value.
   */
  @NonNull
  public static FragmentOnTripBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Only the return at the end of the block skips the throw below, so reaching the code after
    // the block always means id holds a missing view.
    missingId: {
      id = R.id.driver_leaving_message;
      TextView driverLeavingMessage = ViewBindings.findChildViewById(rootView, id);
      if (driverLeavingMessage == null) {
        break missingId;
      }

      id = R.id.fare_info_layout;
      LinearLayout fareInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (fareInfoLayout == null) {
        break missingId;
      }

      id = R.id.favorite_section;
      LinearLayout favoriteSection = ViewBindings.findChildViewById(rootView, id);
      if (favoriteSection == null) {
        break missingId;
      }

      id = R.id.info_button;
      ImageView infoButton = ViewBindings.findChildViewById(rootView, id);
      if (infoButton == null) {
        break missingId;
      }

      id = R.id.trip_car_info_layout;
      RelativeLayout tripCarInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (tripCarInfoLayout == null) {
        break missingId;
      }

      id = R.id.trip_car_model;
      TextView tripCarModel = ViewBindings.findChildViewById(rootView, id);
      if (tripCarModel == null) {
        break missingId;
      }

      id = R.id.trip_car_plate;
      TextView tripCarPlate = ViewBindings.findChildViewById(rootView, id);
      if (tripCarPlate == null) {
        break missingId;
      }

      id = R.id.trip_car_seats;
      TextView tripCarSeats = ViewBindings.findChildViewById(rootView, id);
      if (tripCarSeats == null) {
        break missingId;
      }

      id = R.id.trip_car_seats_icon;
      ImageView tripCarSeatsIcon = ViewBindings.findChildViewById(rootView, id);
      if (tripCarSeatsIcon == null) {
        break missingId;
      }

      id = R.id.trip_contact;
      LinearLayout tripContact = ViewBindings.findChildViewById(rootView, id);
      if (tripContact == null) {
        break missingId;
      }

      id = R.id.trip_contact_title;
      TextView tripContactTitle = ViewBindings.findChildViewById(rootView, id);
      if (tripContactTitle == null) {
        break missingId;
      }

      id = R.id.trip_driver_favorite_count;
      TextView tripDriverFavoriteCount = ViewBindings.findChildViewById(rootView, id);
      if (tripDriverFavoriteCount == null) {
        break missingId;
      }

      id = R.id.trip_driver_favorite_icon;
      // The lookup's result type comes from the local variable, so this assignment is where a
      // mismatched element type surfaces as ClassCastException rather than as a missing view.
      AppCompatImageView tripDriverFavoriteIcon = ViewBindings.findChildViewById(rootView, id);
      if (tripDriverFavoriteIcon == null) {
        break missingId;
      }

      id = R.id.trip_driver_name;
      TextView tripDriverName = ViewBindings.findChildViewById(rootView, id);
      if (tripDriverName == null) {
        break missingId;
      }

      id = R.id.trip_driver_thumbsdown_count;
      TextView tripDriverThumbsdownCount = ViewBindings.findChildViewById(rootView, id);
      if (tripDriverThumbsdownCount == null) {
        break missingId;
      }

      id = R.id.trip_driver_thumbsup_count;
      TextView tripDriverThumbsupCount = ViewBindings.findChildViewById(rootView, id);
      if (tripDriverThumbsupCount == null) {
        break missingId;
      }

      id = R.id.trip_edit;
      LinearLayout tripEdit = ViewBindings.findChildViewById(rootView, id);
      if (tripEdit == null) {
        break missingId;
      }

      id = R.id.trip_edit_ride_icon;
      ImageView tripEditRideIcon = ViewBindings.findChildViewById(rootView, id);
      if (tripEditRideIcon == null) {
        break missingId;
      }

      id = R.id.trip_edit_ride_title;
      TextView tripEditRideTitle = ViewBindings.findChildViewById(rootView, id);
      if (tripEditRideTitle == null) {
        break missingId;
      }

      id = R.id.trip_extra_info;
      TextView tripExtraInfo = ViewBindings.findChildViewById(rootView, id);
      if (tripExtraInfo == null) {
        break missingId;
      }

      id = R.id.trip_fare_pre_credit_amount;
      TextView tripFarePreCreditAmount = ViewBindings.findChildViewById(rootView, id);
      if (tripFarePreCreditAmount == null) {
        break missingId;
      }

      id = R.id.trip_fare_value;
      TextView tripFareValue = ViewBindings.findChildViewById(rootView, id);
      if (tripFareValue == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a root that is not a FrameLayout
      // fails here with ClassCastException instead of the missing-view message.
      return new FragmentOnTripBinding((FrameLayout) rootView, driverLeavingMessage, fareInfoLayout,
          favoriteSection, infoButton, tripCarInfoLayout, tripCarModel, tripCarPlate, tripCarSeats,
          tripCarSeatsIcon, tripContact, tripContactTitle, tripDriverFavoriteCount,
          tripDriverFavoriteIcon, tripDriverName, tripDriverThumbsdownCount, tripDriverThumbsupCount,
          tripEdit, tripEditRideIcon, tripEditRideTitle, tripExtraInfo, tripFarePreCreditAmount,
          tripFareValue);
    }
    // Converts the failing id to its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required view is reported as NullPointerException, since that field would
    // otherwise hold null; the message names the resource.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
