/*
 * Binds the ride-end screen's layout to typed view references. inflate builds the view tree from
 * R.layout.fragment_ride_end and hands its root to bind. bind finds 34 child views by ID and
 * passes them, with the root cast to FrameLayout, to the private constructor. Callers may also
 * call bind directly on a tree they inflated themselves. The resulting object holds nothing beyond
 * these final references and never re-queries the tree, and a failed lookup aborts with a
 * NullPointerException naming the missing ID, so a half-filled binding is never returned.
 */
package com.quaretia.empower.passenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.quaretia.empower.passenger.R;

/**
 * Implements ViewBinding so code that only knows the interface can still reach the root through
 * getRoot; instances come only from bind because the constructor is private.
 */
public final class FragmentRideEndBinding implements ViewBinding {
  /**
   * The inflated layout's top-level view, kept private and exposed through getRoot with its
   * concrete FrameLayout type.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field below is final and, by the way bind is written, non-null: bind returns only
   * after every one of the 34 lookups has found a view.
   */
  @NonNull
  public final Button addTipButton;

  @NonNull
  public final TextView addToFavorites;

  @NonNull
  public final RelativeLayout customTipUiWrapper;

  @NonNull
  public final LinearLayout driverInfoSection;

  /**
   * Typed as a LinearLayout, not a Button, despite its name; code using it gets only LinearLayout
   * and View methods.
   */
  @NonNull
  public final LinearLayout fareInfoButton;

  @NonNull
  public final LinearLayout fareLineitemList;

  @NonNull
  public final LinearLayout favoriteSection;

  @NonNull
  public final TextView noTip;

  @NonNull
  public final TextView rateCurrency;

  @NonNull
  public final TextView rideCompletedFare;

  @NonNull
  public final Button rideEndClose;

  @NonNull
  public final ImageView rideEndDriverImage;

  @NonNull
  public final TextView rideEndDriverName;

  @NonNull
  public final ImageButton rideEndFavorite;

  @NonNull
  public final TextView rideEndRateTitle;

  @NonNull
  public final NestedScrollView rideEndScrollview;

  @NonNull
  public final Button rideEndSubmit;

  @NonNull
  public final LinearLayout rideEndSubmitLayout;

  @NonNull
  public final TextView rideEndThanks;

  @NonNull
  public final ImageButton rideEndThumbsdown;

  @NonNull
  public final ImageButton rideEndThumbsup;

  /**
   * A Material TextInputEditText, which is an EditText subclass, so the entered text is read
   * through getText and may be empty.
   */
  @NonNull
  public final TextInputEditText rideEndTipInput;

  @NonNull
  public final RelativeLayout rideEndTipInputWrapper;

  @NonNull
  public final TextView rideEndTipTitle;

  @NonNull
  public final LinearLayout rideEndTipToggles;

  @NonNull
  public final TextView rideEndTotal;

  @NonNull
  public final TextView rideEndUberLyft;

  @NonNull
  public final LinearLayout rideFeedbackSection;

  /**
   * A TextView despite its name; the declared type here, not the name, is what the lookup in bind
   * casts the found view to.
   */
  @NonNull
  public final TextView tipCancelButton;

  @NonNull
  public final TextView tipCustom;

  @NonNull
  public final TextView tipOption1;

  @NonNull
  public final TextView tipOption2;

  @NonNull
  public final TextView tipOption3;

  @NonNull
  public final TextView tripTotalText;

  /**
   * Only stores the references and does no lookups or checks, so every argument must already be a
   * non-null view found by bind.
   */
  private FragmentRideEndBinding(@NonNull FrameLayout rootView, @NonNull Button addTipButton,
      @NonNull TextView addToFavorites, @NonNull RelativeLayout customTipUiWrapper,
      @NonNull LinearLayout driverInfoSection, @NonNull LinearLayout fareInfoButton,
      @NonNull LinearLayout fareLineitemList, @NonNull LinearLayout favoriteSection,
      @NonNull TextView noTip, @NonNull TextView rateCurrency, @NonNull TextView rideCompletedFare,
      @NonNull Button rideEndClose, @NonNull ImageView rideEndDriverImage,
      @NonNull TextView rideEndDriverName, @NonNull ImageButton rideEndFavorite,
      @NonNull TextView rideEndRateTitle, @NonNull NestedScrollView rideEndScrollview,
      @NonNull Button rideEndSubmit, @NonNull LinearLayout rideEndSubmitLayout,
      @NonNull TextView rideEndThanks, @NonNull ImageButton rideEndThumbsdown,
      @NonNull ImageButton rideEndThumbsup, @NonNull TextInputEditText rideEndTipInput,
      @NonNull RelativeLayout rideEndTipInputWrapper, @NonNull TextView rideEndTipTitle,
      @NonNull LinearLayout rideEndTipToggles, @NonNull TextView rideEndTotal,
      @NonNull TextView rideEndUberLyft, @NonNull LinearLayout rideFeedbackSection,
      @NonNull TextView tipCancelButton, @NonNull TextView tipCustom, @NonNull TextView tipOption1,
      @NonNull TextView tipOption2, @NonNull TextView tipOption3, @NonNull TextView tripTotalText) {
    // Plain field assignments in parameter order; nothing here validates the views or touches the
    // tree.
    this.rootView = rootView;
    this.addTipButton = addTipButton;
    this.addToFavorites = addToFavorites;
    this.customTipUiWrapper = customTipUiWrapper;
    this.driverInfoSection = driverInfoSection;
    this.fareInfoButton = fareInfoButton;
    this.fareLineitemList = fareLineitemList;
    this.favoriteSection = favoriteSection;
    this.noTip = noTip;
    this.rateCurrency = rateCurrency;
    this.rideCompletedFare = rideCompletedFare;
    this.rideEndClose = rideEndClose;
    this.rideEndDriverImage = rideEndDriverImage;
    this.rideEndDriverName = rideEndDriverName;
    this.rideEndFavorite = rideEndFavorite;
    this.rideEndRateTitle = rideEndRateTitle;
    this.rideEndScrollview = rideEndScrollview;
    this.rideEndSubmit = rideEndSubmit;
    this.rideEndSubmitLayout = rideEndSubmitLayout;
    this.rideEndThanks = rideEndThanks;
    this.rideEndThumbsdown = rideEndThumbsdown;
    this.rideEndThumbsup = rideEndThumbsup;
    this.rideEndTipInput = rideEndTipInput;
    this.rideEndTipInputWrapper = rideEndTipInputWrapper;
    this.rideEndTipTitle = rideEndTipTitle;
    this.rideEndTipToggles = rideEndTipToggles;
    this.rideEndTotal = rideEndTotal;
    this.rideEndUberLyft = rideEndUberLyft;
    this.rideFeedbackSection = rideFeedbackSection;
    this.tipCancelButton = tipCancelButton;
    this.tipCustom = tipCustom;
    this.tipOption1 = tipOption1;
    this.tipOption2 = tipOption2;
    this.tipOption3 = tipOption3;
    this.tripTotalText = tripTotalText;
  }

  /**
   * Narrows ViewBinding's View return type to FrameLayout, so callers can use FrameLayout methods
   * on the root without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes are not resolved against any
   * container and the returned tree is detached until the caller adds it somewhere.
   */
  @NonNull
  public static FragmentRideEndBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used only to resolve the root's layout parameters during inflation; attaching
   * happens separately afterwards. Parent must be non-null when attachToParent is true, because it
   * is then dereferenced.
   */
  @NonNull
  public static FragmentRideEndBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attaching, because LayoutInflater returns the parent instead of the
    // layout root when it attaches; this way root is the layout's own top view, which bind needs.
    View root = inflater.inflate(R.layout.fragment_ride_end, parent, false);
    if (attachToParent) {
      // Adding after inflation gives the same end state as attaching during inflation, while bind
      // still receives the layout root.
      parent.addView(root);
    }
    // Runs the lookups on the fresh tree; a missing ID throws here, after the root may already
    // have been added to parent.
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds all 34 IDs; the root itself must also be a FrameLayout
   * for the final cast to succeed.
   */
  @NonNull
  public static FragmentRideEndBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first one missing is reported by its ID.
    int id;
    // A labeled block: each failed lookup breaks out of it with id still holding the ID just
    // tried, so the code after the block knows which view was missing. Reaching the end of the
    // block means every lookup succeeded.
    missingId: {
      // Lookups run in alphabetical order of ID names; if, say, no_tip and tip_custom were both
      // absent, no_tip is reported because it is checked first.
      id = R.id.add_tip_button;
      // findChildViewById is generic, so its result is cast to the declared variable type; a view
      // with this ID but another class throws ClassCastException here rather than the missing-view
      // error.
      Button addTipButton = ViewBindings.findChildViewById(rootView, id);
      if (addTipButton == null) {
        break missingId;
      }

      id = R.id.add_to_favorites;
      TextView addToFavorites = ViewBindings.findChildViewById(rootView, id);
      if (addToFavorites == null) {
        break missingId;
      }

      id = R.id.custom_tip_ui_wrapper;
      RelativeLayout customTipUiWrapper = ViewBindings.findChildViewById(rootView, id);
      if (customTipUiWrapper == null) {
        break missingId;
      }

      id = R.id.driver_info_section;
      LinearLayout driverInfoSection = ViewBindings.findChildViewById(rootView, id);
      if (driverInfoSection == null) {
        break missingId;
      }

      id = R.id.fare_info_button;
      LinearLayout fareInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (fareInfoButton == null) {
        break missingId;
      }

      id = R.id.fare_lineitem_list;
      LinearLayout fareLineitemList = ViewBindings.findChildViewById(rootView, id);
      if (fareLineitemList == null) {
        break missingId;
      }

      id = R.id.favorite_section;
      LinearLayout favoriteSection = ViewBindings.findChildViewById(rootView, id);
      if (favoriteSection == null) {
        break missingId;
      }

      id = R.id.no_tip;
      TextView noTip = ViewBindings.findChildViewById(rootView, id);
      if (noTip == null) {
        break missingId;
      }

      id = R.id.rate_currency;
      TextView rateCurrency = ViewBindings.findChildViewById(rootView, id);
      if (rateCurrency == null) {
        break missingId;
      }

      id = R.id.ride_completed_fare;
      TextView rideCompletedFare = ViewBindings.findChildViewById(rootView, id);
      if (rideCompletedFare == null) {
        break missingId;
      }

      id = R.id.ride_end_close;
      Button rideEndClose = ViewBindings.findChildViewById(rootView, id);
      if (rideEndClose == null) {
        break missingId;
      }

      id = R.id.ride_end_driver_image;
      ImageView rideEndDriverImage = ViewBindings.findChildViewById(rootView, id);
      if (rideEndDriverImage == null) {
        break missingId;
      }

      id = R.id.ride_end_driver_name;
      TextView rideEndDriverName = ViewBindings.findChildViewById(rootView, id);
      if (rideEndDriverName == null) {
        break missingId;
      }

      id = R.id.ride_end_favorite;
      ImageButton rideEndFavorite = ViewBindings.findChildViewById(rootView, id);
      if (rideEndFavorite == null) {
        break missingId;
      }

      id = R.id.ride_end_rate_title;
      TextView rideEndRateTitle = ViewBindings.findChildViewById(rootView, id);
      if (rideEndRateTitle == null) {
        break missingId;
      }

      id = R.id.ride_end_scrollview;
      NestedScrollView rideEndScrollview = ViewBindings.findChildViewById(rootView, id);
      if (rideEndScrollview == null) {
        break missingId;
      }

      id = R.id.ride_end_submit;
      Button rideEndSubmit = ViewBindings.findChildViewById(rootView, id);
      if (rideEndSubmit == null) {
        break missingId;
      }

      id = R.id.ride_end_submit_layout;
      LinearLayout rideEndSubmitLayout = ViewBindings.findChildViewById(rootView, id);
      if (rideEndSubmitLayout == null) {
        break missingId;
      }

      id = R.id.ride_end_thanks;
      TextView rideEndThanks = ViewBindings.findChildViewById(rootView, id);
      if (rideEndThanks == null) {
        break missingId;
      }

      id = R.id.ride_end_thumbsdown;
      ImageButton rideEndThumbsdown = ViewBindings.findChildViewById(rootView, id);
      if (rideEndThumbsdown == null) {
        break missingId;
      }

      id = R.id.ride_end_thumbsup;
      ImageButton rideEndThumbsup = ViewBindings.findChildViewById(rootView, id);
      if (rideEndThumbsup == null) {
        break missingId;
      }

      id = R.id.ride_end_tip_input;
      TextInputEditText rideEndTipInput = ViewBindings.findChildViewById(rootView, id);
      if (rideEndTipInput == null) {
        break missingId;
      }

      id = R.id.ride_end_tip_input_wrapper;
      RelativeLayout rideEndTipInputWrapper = ViewBindings.findChildViewById(rootView, id);
      if (rideEndTipInputWrapper == null) {
        break missingId;
      }

      id = R.id.ride_end_tip_title;
      TextView rideEndTipTitle = ViewBindings.findChildViewById(rootView, id);
      if (rideEndTipTitle == null) {
        break missingId;
      }

      id = R.id.ride_end_tip_toggles;
      LinearLayout rideEndTipToggles = ViewBindings.findChildViewById(rootView, id);
      if (rideEndTipToggles == null) {
        break missingId;
      }

      id = R.id.ride_end_total;
      TextView rideEndTotal = ViewBindings.findChildViewById(rootView, id);
      if (rideEndTotal == null) {
        break missingId;
      }

      id = R.id.ride_end_uber_lyft;
      TextView rideEndUberLyft = ViewBindings.findChildViewById(rootView, id);
      if (rideEndUberLyft == null) {
        break missingId;
      }

      id = R.id.ride_feedback_section;
      LinearLayout rideFeedbackSection = ViewBindings.findChildViewById(rootView, id);
      if (rideFeedbackSection == null) {
        break missingId;
      }

      id = R.id.tip_cancel_button;
      TextView tipCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (tipCancelButton == null) {
        break missingId;
      }

      id = R.id.tip_custom;
      TextView tipCustom = ViewBindings.findChildViewById(rootView, id);
      if (tipCustom == null) {
        break missingId;
      }

      id = R.id.tip_option_1;
      TextView tipOption1 = ViewBindings.findChildViewById(rootView, id);
      if (tipOption1 == null) {
        break missingId;
      }

      id = R.id.tip_option_2;
      TextView tipOption2 = ViewBindings.findChildViewById(rootView, id);
      if (tipOption2 == null) {
        break missingId;
      }

      id = R.id.tip_option_3;
      TextView tipOption3 = ViewBindings.findChildViewById(rootView, id);
      if (tipOption3 == null) {
        break missingId;
      }

      id = R.id.trip_total_text;
      TextView tripTotalText = ViewBindings.findChildViewById(rootView, id);
      if (tripTotalText == null) {
        break missingId;
      }

      // The cast here, not the lookups, throws ClassCastException if rootView is not a
      // FrameLayout. Argument order must match the constructor's parameter order exactly, since
      // many arguments share a type and a swap would still compile.
      return new FragmentRideEndBinding((FrameLayout) rootView, addTipButton, addToFavorites,
          customTipUiWrapper, driverInfoSection, fareInfoButton, fareLineitemList, favoriteSection,
          noTip, rateCurrency, rideCompletedFare, rideEndClose, rideEndDriverImage, rideEndDriverName,
          rideEndFavorite, rideEndRateTitle, rideEndScrollview, rideEndSubmit, rideEndSubmitLayout,
          rideEndThanks, rideEndThumbsdown, rideEndThumbsup, rideEndTipInput, rideEndTipInputWrapper,
          rideEndTipTitle, rideEndTipToggles, rideEndTotal, rideEndUberLyft, rideFeedbackSection,
          tipCancelButton, tipCustom, tipOption1, tipOption2, tipOption3, tripTotalText);
    }
    // Reached only by a break; getResourceName turns the numeric ID into a readable name ending in
    // id/ plus the entry, such as id/no_tip, and throws Resources.NotFoundException if the ID is
    // unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException, so callers that want to handle a missing view must catch
    // that type; the message is the fixed prefix followed by the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
