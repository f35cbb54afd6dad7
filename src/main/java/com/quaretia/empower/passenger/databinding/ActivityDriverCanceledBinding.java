/*
 * Binds activity_driver_canceled, whose single FrameLayout serves as both the root and the
 * fragment container. inflate builds the tree and defers to bind, which checks only that the root
 * is non-null and a FrameLayout.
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
 * both by getRoot() and as fragmentDriverCanceled.
 */
public final class ActivityDriverCanceledBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Points at the same view as rootView, not at a child, so no id lookup is needed to fill it.
   */
  @NonNull
  public final FrameLayout fragmentDriverCanceled;

  private ActivityDriverCanceledBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout fragmentDriverCanceled) {
    this.rootView = rootView;
    this.fragmentDriverCanceled = fragmentDriverCanceled;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDriverCanceledBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDriverCanceledBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only feeds layout params to the new root here; the root is added below when
    // attachToParent is true, and a null parent then throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_driver_canceled, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDriverCanceledBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of another type fails this cast with ClassCastException before anything is built.
    FrameLayout fragmentDriverCanceled = (FrameLayout) rootView;
    return new ActivityDriverCanceledBinding((FrameLayout) rootView, fragmentDriverCanceled);
  }
}
