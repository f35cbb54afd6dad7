/*
 * Binds fragment_dev_settings with no child views exposed: the binding only carries the
 * LinearLayout root, which inflate or bind wraps and getRoot returns.
 */
package com.quaretia.empower.passenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaretia.empower.passenger.R;

public final class FragmentDevSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private FragmentDevSettingsBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDevSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDevSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_dev_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDevSettingsBinding bind(@NonNull View rootView) {
    // The explicit check is what enforces the non-null root, since the cast below would pass null
    // through unchanged.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Only the root's class is checked, by this cast, which throws ClassCastException for a view
    // that is not a LinearLayout; no IDs are looked up, so bind never fails over a missing child.
    return new FragmentDevSettingsBinding((LinearLayout) rootView);
  }
}
