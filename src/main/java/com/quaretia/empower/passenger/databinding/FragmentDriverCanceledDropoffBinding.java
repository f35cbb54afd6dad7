/*
 * Binds the canceled-at-dropoff layout, which has a bottom area, a done button, and a title and
 * body text. The inflate overloads build the tree and hand its root to bind. bind resolves the
 * four ids in declared order and returns the binding, or throws naming the first missing id. The
 * root must be a RelativeLayout.
 */
package com.quaretia.empower.passenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaretia.empower.passenger.R;

/**
 * A view binding for layout/fragment_driver_canceled_dropoff.xml.
 * @see FragmentDriverCanceledDropoffBinding#inflate(LayoutInflater, ViewGroup, boolean)
 * @see FragmentDriverCanceledDropoffBinding#bind(View)
 * @see FragmentDriverCanceledDropoffBinding#inflate(LayoutInflater)
 */
public final class FragmentDriverCanceledDropoffBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This field reuses the id driver_canceled_bottom_layout from the other canceled layout. That
   * causes no clash, because each bind looks only among the descendants of the root it is given.
   */
  @NonNull
  public final LinearLayout driverCanceledBottomLayout;

  @NonNull
  public final Button driverCanceledButtonDone;

  @NonNull
  public final TextView driverCanceledRideText;

  @NonNull
  public final TextView driverCanceledRideTitle;

  /**
   * driverCanceledRideText and driverCanceledRideTitle are both TextView, so their order here and
   * in bind's call must match or the text and title are bound to each other's fields.
   */
  private FragmentDriverCanceledDropoffBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout driverCanceledBottomLayout, @NonNull Button driverCanceledButtonDone,
      @NonNull TextView driverCanceledRideText, @NonNull TextView driverCanceledRideTitle) {
    this.rootView = rootView;
    this.driverCanceledBottomLayout = driverCanceledBottomLayout;
    this.driverCanceledButtonDone = driverCanceledButtonDone;
    this.driverCanceledRideText = driverCanceledRideText;
    this.driverCanceledRideTitle = driverCanceledRideTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDriverCanceledDropoffBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is returned detached and without parent layout params, so adding it to a container
    // is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDriverCanceledDropoffBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflater returns the inflated root instead of parent. It
    // still builds the root's layout params from parent when one is given.
    View root = inflater.inflate(R.layout.fragment_driver_canceled_dropoff, parent, false);
    // parent must not be null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDriverCanceledDropoffBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so the error below can name the missing one.
    int id;
    missingId: {
      id = R.id.driver_canceled_bottom_layout;
      LinearLayout driverCanceledBottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (driverCanceledBottomLayout == null) {
        break missingId;
      }

      id = R.id.driver_canceled_button_done;
      Button driverCanceledButtonDone = ViewBindings.findChildViewById(rootView, id);
      if (driverCanceledButtonDone == null) {
        break missingId;
      }

      id = R.id.driver_canceled_ride_text;
      TextView driverCanceledRideText = ViewBindings.findChildViewById(rootView, id);
      if (driverCanceledRideText == null) {
        break missingId;
      }

      id = R.id.driver_canceled_ride_title;
      TextView driverCanceledRideTitle = ViewBindings.findChildViewById(rootView, id);
      if (driverCanceledRideTitle == null) {
        break missingId;
      }

      // The cast to RelativeLayout fails if the layout's root element changes class, even though
      // every lookup has passed.
      return new FragmentDriverCanceledDropoffBinding((RelativeLayout) rootView,
          driverCanceledBottomLayout, driverCanceledButtonDone, driverCanceledRideText,
          driverCanceledRideTitle);
    }
    // Only the first failed lookup is reported. With both the title and the text absent, the
    // message names driver_canceled_ride_text, because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
