/*
 * Binds activity_edit_ride, a layout made of one FrameLayout into which a fragment is placed.
 * inflate builds it and calls bind, which needs no lookups because that container is the root
 * itself.
 */
package com.quaretia.empower.passenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaretia.empower.passenger.R;

/**
 * The layout's only view is the root FrameLayout, which hosts the screen's fragment; it is returned
 * both by getRoot() and as fragmentEditRide.
 */
public final class ActivityEditRideBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Holds the same reference as rootView; nothing separates the two fields.
   */
  @NonNull
  public final FrameLayout fragmentEditRide;

  private ActivityEditRideBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout fragmentEditRide) {
    this.rootView = rootView;
    this.fragmentEditRide = fragmentEditRide;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditRideBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params are not computed from one and the root stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditRideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_edit_ride, parent, false);
    if (attachToParent) {
      // This needs a non-null parent; with null here, addView throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditRideBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // This cast fails with ClassCastException for any root that is not a FrameLayout.
    FrameLayout fragmentEditRide = (FrameLayout) rootView;
    return new ActivityEditRideBinding((FrameLayout) rootView, fragmentEditRide);
  }
}
