/*
 * Holds typed references to the views of the fragment_home layout, whose top view is a
 * DrawerLayout. Callers either inflate the layout through one of the two inflate methods or pass
 * an already inflated root to bind. Both paths end in bind, which looks up each child by id and
 * hands the results to the private constructor. If any of the fifteen child views is absent, bind
 * throws instead of returning a partly filled object, so every public field of a returned instance
 * is non-null.
 */
package com.quaretia.empower.passenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.compose.ui.platform.ComposeView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;
import com.quaretia.empower.passenger.R;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Top view of the inflated layout. It is private and reached only through getRoot, and bind
   * fills it by casting the passed view to DrawerLayout.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final FrameLayout homeBackButton;

  @NonNull
  public final LinearLayout homeButtonCredits;

  @NonNull
  public final LinearLayout homeButtonTakeAction;

  @NonNull
  public final FrameLayout homeDrawerButton;

  @NonNull
  public final FrameLayout homeFragmentBottom;

  @NonNull
  public final FrameLayout homeFragmentContentCenter;

  /**
   * The two FragmentContainerView fields are plain view references. This class adds no fragment to
   * them and does not manage their contents.
   */
  @NonNull
  public final FragmentContainerView homeFragmentDriverStatus;

  @NonNull
  public final FragmentContainerView homeFragmentItineraryWidget;

  @NonNull
  public final FrameLayout homeHelpButton;

  @NonNull
  public final CardView homeHelpCard;

  @NonNull
  public final FrameLayout homeLocationButton;

  @NonNull
  public final RelativeLayout homeRoot;

  @NonNull
  public final NavigationView nv;

  /**
   * Both ComposeView fields are found by id like any other view. This class sets no content on
   * them, so whatever they show must be supplied by the caller.
   */
  @NonNull
  public final ComposeView rideChangeStatusOverlayContainer;

  @NonNull
  public final ComposeView systemUnavailableOverlayContainer;

  private FragmentHomeBinding(@NonNull DrawerLayout rootView,
      @NonNull FrameLayout homeBackButton, @NonNull LinearLayout homeButtonCredits,
      @NonNull LinearLayout homeButtonTakeAction, @NonNull FrameLayout homeDrawerButton,
      @NonNull FrameLayout homeFragmentBottom, @NonNull FrameLayout homeFragmentContentCenter,
      @NonNull FragmentContainerView homeFragmentDriverStatus,
      @NonNull FragmentContainerView homeFragmentItineraryWidget,
      @NonNull FrameLayout homeHelpButton, @NonNull CardView homeHelpCard,
      @NonNull FrameLayout homeLocationButton, @NonNull RelativeLayout homeRoot,
      @NonNull NavigationView nv, @NonNull ComposeView rideChangeStatusOverlayContainer,
      @NonNull ComposeView systemUnavailableOverlayContainer) {
    this.rootView = rootView;
    this.homeBackButton = homeBackButton;
    this.homeButtonCredits = homeButtonCredits;
    this.homeButtonTakeAction = homeButtonTakeAction;
    this.homeDrawerButton = homeDrawerButton;
    this.homeFragmentBottom = homeFragmentBottom;
    this.homeFragmentContentCenter = homeFragmentContentCenter;
    this.homeFragmentDriverStatus = homeFragmentDriverStatus;
    this.homeFragmentItineraryWidget = homeFragmentItineraryWidget;
    this.homeHelpButton = homeHelpButton;
    this.homeHelpCard = homeHelpCard;
    this.homeLocationButton = homeLocationButton;
    this.homeRoot = homeRoot;
    this.nv = nv;
    this.rideChangeStatusOverlayContainer = rideChangeStatusOverlayContainer;
    this.systemUnavailableOverlayContainer = systemUnavailableOverlayContainer;
  }

  /**
   * Returns the very DrawerLayout that bind received, unchanged.
   */
  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root's XML layout parameters are not resolved against any parent
   * and nothing is attached.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when attachToParent is true. Passing parent
    // still lets the root build its layout parameters from it. Attaching is done separately below,
    // so when attachToParent is true the parent must not be null or addView fails.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach. If a child view is missing, bind throws, but the root has
    // already been added to the parent and stays there.
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    // id is set before each lookup, so on a break it holds the view that was not found. Lookups
    // run in this fixed order and only the first missing one is reported. Example: if
    // home_help_card is absent, the nine earlier lookups succeed, the tenth breaks with id equal
    // to R.id.home_help_card, and the message names that entry.
    missingId: {
      id = R.id.home_back_button;
      // findChildViewById searches the views below rootView, not rootView itself, and returns null
      // when nothing matches. Each null check that follows catches that case.
      FrameLayout homeBackButton = ViewBindings.findChildViewById(rootView, id);
      if (homeBackButton == null) {
        break missingId;
      }

      id = R.id.home_button_credits;
      LinearLayout homeButtonCredits = ViewBindings.findChildViewById(rootView, id);
      if (homeButtonCredits == null) {
        break missingId;
      }

      id = R.id.home_button_take_action;
      LinearLayout homeButtonTakeAction = ViewBindings.findChildViewById(rootView, id);
      if (homeButtonTakeAction == null) {
        break missingId;
      }

      id = R.id.home_drawer_button;
      FrameLayout homeDrawerButton = ViewBindings.findChildViewById(rootView, id);
      if (homeDrawerButton == null) {
        break missingId;
      }

      id = R.id.home_fragment_bottom;
      FrameLayout homeFragmentBottom = ViewBindings.findChildViewById(rootView, id);
      if (homeFragmentBottom == null) {
        break missingId;
      }

      id = R.id.home_fragment_content_center;
      FrameLayout homeFragmentContentCenter = ViewBindings.findChildViewById(rootView, id);
      if (homeFragmentContentCenter == null) {
        break missingId;
      }

      id = R.id.home_fragment_driver_status;
      FragmentContainerView homeFragmentDriverStatus = ViewBindings.findChildViewById(rootView, id);
      if (homeFragmentDriverStatus == null) {
        break missingId;
      }

      id = R.id.home_fragment_itinerary_widget;
      FragmentContainerView homeFragmentItineraryWidget = ViewBindings.findChildViewById(rootView, id);
      if (homeFragmentItineraryWidget == null) {
        break missingId;
      }

      id = R.id.home_help_button;
      FrameLayout homeHelpButton = ViewBindings.findChildViewById(rootView, id);
      if (homeHelpButton == null) {
        break missingId;
      }

      id = R.id.home_help_card;
      CardView homeHelpCard = ViewBindings.findChildViewById(rootView, id);
      if (homeHelpCard == null) {
        break missingId;
      }

      id = R.id.home_location_button;
      FrameLayout homeLocationButton = ViewBindings.findChildViewById(rootView, id);
      if (homeLocationButton == null) {
        break missingId;
      }

      // home_root is found among the children, so it is a RelativeLayout inside the DrawerLayout
      // and is a different object from the root view.
      id = R.id.home_root;
      RelativeLayout homeRoot = ViewBindings.findChildViewById(rootView, id);
      if (homeRoot == null) {
        break missingId;
      }

      id = R.id.nv;
      NavigationView nv = ViewBindings.findChildViewById(rootView, id);
      if (nv == null) {
        break missingId;
      }

      id = R.id.ride_change_status_overlay_container;
      ComposeView rideChangeStatusOverlayContainer = ViewBindings.findChildViewById(rootView, id);
      if (rideChangeStatusOverlayContainer == null) {
        break missingId;
      }

      id = R.id.system_unavailable_overlay_container;
      ComposeView systemUnavailableOverlayContainer = ViewBindings.findChildViewById(rootView, id);
      if (systemUnavailableOverlayContainer == null) {
        break missingId;
      }

      // The cast happens only here. A root of another type that contains all fifteen ids passes
      // every lookup and then fails with ClassCastException rather than the missing-view error.
      return new FragmentHomeBinding((DrawerLayout) rootView, homeBackButton, homeButtonCredits,
          homeButtonTakeAction, homeDrawerButton, homeFragmentBottom, homeFragmentContentCenter,
          homeFragmentDriverStatus, homeFragmentItineraryWidget, homeHelpButton, homeHelpCard,
          homeLocationButton, homeRoot, nv, rideChangeStatusOverlayContainer,
          systemUnavailableOverlayContainer);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full resource
    // name, so the message shows the entry's name rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
