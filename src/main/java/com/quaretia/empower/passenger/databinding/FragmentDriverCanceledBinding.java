/*
 * Binds the layout shown when a ride is canceled, which has a bottom area, a done button and two
 * texts. The inflate overloads create the view tree and pass its root to bind. bind checks the
 * four ids in order and either builds the binding or throws naming the first absent id. The root
 * is cast to RelativeLayout.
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
 * A view binding for layout/fragment_driver_canceled.xml.
 * @see FragmentDriverCanceledBinding#inflate(LayoutInflater, ViewGroup, boolean)
 * @see FragmentDriverCanceledBinding#bind(View)
 * @see FragmentDriverCanceledBinding#inflate(LayoutInflater)
 */
public final class FragmentDriverCanceledBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout driverCanceledBottomLayout;

  @NonNull
  public final Button driverCanceledButtonDone;

  @NonNull
  public final TextView driverCanceledFee;

  @NonNull
  public final TextView driverCanceledRide;

  /**
   * The two TextView parameters are next to each other, so swapping driverCanceledFee and
   * driverCanceledRide in the call would compile silently and bind them the wrong way round.
   */
  private FragmentDriverCanceledBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout driverCanceledBottomLayout, @NonNull Button driverCanceledButtonDone,
      @NonNull TextView driverCanceledFee, @NonNull TextView driverCanceledRide) {
    this.rootView = rootView;
    this.driverCanceledBottomLayout = driverCanceledBottomLayout;
    this.driverCanceledButtonDone = driverCanceledButtonDone;
    this.driverCanceledFee = driverCanceledFee;
    this.driverCanceledRide = driverCanceledRide;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDriverCanceledBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the returned root is detached and has no container layout params; the caller
    // attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDriverCanceledBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the return value as the inflated root, since the inflater
    // would otherwise return parent. The attachment, if any, is then done by hand below.
    View root = inflater.inflate(R.layout.fragment_driver_canceled, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDriverCanceledBinding bind(@NonNull View rootView) {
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

      id = R.id.driver_canceled_fee;
      TextView driverCanceledFee = ViewBindings.findChildViewById(rootView, id);
      if (driverCanceledFee == null) {
        break missingId;
      }

      id = R.id.driver_canceled_ride;
      TextView driverCanceledRide = ViewBindings.findChildViewById(rootView, id);
      if (driverCanceledRide == null) {
        break missingId;
      }

      // This point is reached only when all four lookups returned views. The cast throws if the
      // layout root is not a RelativeLayout.
      return new FragmentDriverCanceledBinding((RelativeLayout) rootView,
          driverCanceledBottomLayout, driverCanceledButtonDone, driverCanceledFee,
          driverCanceledRide);
    }
    // For example, if driver_canceled_fee is missing while the views before it exist, the message
    // ends in ":id/driver_canceled_fee". Later ids are never checked once one is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
