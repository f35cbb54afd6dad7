/*
 * Binds the activity_contact_driver layout, whose root is also the container a fragment is placed
 * in. inflate creates the tree and defers to bind, which makes no child lookups and so can fail
 * only on a null or wrongly typed root.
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
 * both by getRoot() and as fragmentContactDriver.
 */
public final class ActivityContactDriverBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is the same object as rootView, so changes made through either field affect the one view.
   */
  @NonNull
  public final FrameLayout fragmentContactDriver;

  private ActivityContactDriverBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout fragmentContactDriver) {
    this.rootView = rootView;
    this.fragmentContactDriver = fragmentContactDriver;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContactDriverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContactDriverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_contact_driver, parent, false);
    // attachToParent true needs a non-null parent; with null, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContactDriverBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a FrameLayout throws ClassCastException on this first cast.
    FrameLayout fragmentContactDriver = (FrameLayout) rootView;
    return new ActivityContactDriverBinding((FrameLayout) rootView, fragmentContactDriver);
  }
}
