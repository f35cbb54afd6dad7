/*
 * Binds the edit-ride layout, which has a bottom area, one Button and two TextViews used as
 * tappable labels. Callers inflate through either overload or pass an existing tree to bind. bind
 * checks the four ids in order and constructs the binding, or throws naming the first one that is
 * absent. The root is cast to RelativeLayout.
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
 * A view binding for layout/fragment_edit_ride.xml.
 * @see FragmentEditRideBinding#inflate(LayoutInflater, ViewGroup, boolean)
 * @see FragmentEditRideBinding#bind(View)
 * @see FragmentEditRideBinding#inflate(LayoutInflater)
 */
public final class FragmentEditRideBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This field is found under driver_canceled_bottom_layout, the same id the canceled layouts use.
   * The lookup is scoped to this layout's root, so the two never mix.
   */
  @NonNull
  public final LinearLayout driverCanceledBottomLayout;

  @NonNull
  public final Button editRideButtonCancel;

  /**
   * editRideButtonCancelRide and editRideButtonEdit are typed as TextView, not Button, so only
   * TextView members are reachable on them without a cast.
   */
  @NonNull
  public final TextView editRideButtonCancelRide;

  @NonNull
  public final TextView editRideButtonEdit;

  private FragmentEditRideBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout driverCanceledBottomLayout, @NonNull Button editRideButtonCancel,
      @NonNull TextView editRideButtonCancelRide, @NonNull TextView editRideButtonEdit) {
    this.rootView = rootView;
    this.driverCanceledBottomLayout = driverCanceledBottomLayout;
    this.editRideButtonCancel = editRideButtonCancel;
    this.editRideButtonCancelRide = editRideButtonCancelRide;
    this.editRideButtonEdit = editRideButtonEdit;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditRideBinding inflate(@NonNull LayoutInflater inflater) {
    // The root comes back detached and without parent layout params; the caller must add it to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditRideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching so that the inflater returns it rather than parent,
    // while parent, if given, still supplies the layout params.
    View root = inflater.inflate(R.layout.fragment_edit_ride, parent, false);
    // attachToParent true with a null parent cannot work, because addView is called on parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditRideBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so the error below can name the missing one.
    int id;
    missingId: {
      id = R.id.driver_canceled_bottom_layout;
      LinearLayout driverCanceledBottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (driverCanceledBottomLayout == null) {
        break missingId;
      }

      id = R.id.edit_ride_button_cancel;
      Button editRideButtonCancel = ViewBindings.findChildViewById(rootView, id);
      if (editRideButtonCancel == null) {
        break missingId;
      }

      id = R.id.edit_ride_button_cancel_ride;
      TextView editRideButtonCancelRide = ViewBindings.findChildViewById(rootView, id);
      if (editRideButtonCancelRide == null) {
        break missingId;
      }

      id = R.id.edit_ride_button_edit;
      TextView editRideButtonEdit = ViewBindings.findChildViewById(rootView, id);
      if (editRideButtonEdit == null) {
        break missingId;
      }

      // This is reached only after all four views are found; the cast fails if the root element is
      // not a RelativeLayout.
      return new FragmentEditRideBinding((RelativeLayout) rootView, driverCanceledBottomLayout,
          editRideButtonCancel, editRideButtonCancelRide, editRideButtonEdit);
    }
    // The first absent id wins. Missing both edit_ride_button_cancel and edit_ride_button_edit
    // reports only edit_ride_button_cancel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
