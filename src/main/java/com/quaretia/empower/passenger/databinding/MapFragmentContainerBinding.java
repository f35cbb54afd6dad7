/*
 * Binds the map_fragment_container layout, whose root is itself a FragmentContainerView. There are
 * no child lookups, so rootView and fragmentContainerView refer to the same object. The only
 * failures are a null root or a root of another type.
 */
package com.quaretia.empower.passenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.quaretia.empower.passenger.R;

public final class MapFragmentContainerBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  @NonNull
  public final FragmentContainerView fragmentContainerView;

  private MapFragmentContainerBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView fragmentContainerView) {
    this.rootView = rootView;
    this.fragmentContainerView = fragmentContainerView;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static MapFragmentContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapFragmentContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the FragmentContainerView itself rather than parent, which is
    // what bind casts.
    View root = inflater.inflate(R.layout.map_fragment_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapFragmentContainerBinding bind(@NonNull View rootView) {
    // With no child lookups, this check is the only validation here; a null rootView fails with a
    // NullPointerException whose message is rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the root is not a FragmentContainerView; the same
    // reference is passed twice to the constructor.
    FragmentContainerView fragmentContainerView = (FragmentContainerView) rootView;
    return new MapFragmentContainerBinding((FragmentContainerView) rootView, fragmentContainerView
        );
  }
}
