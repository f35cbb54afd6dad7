/*
 * Binds dropdown_item, a layout that is a single TextView with no children, so the root and the
 * stateItem field are the same view object.
 */
package com.quaretia.empower.passenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaretia.empower.passenger.R;

public final class DropdownItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Same reference as rootView, so setting its text changes the root itself.
   */
  @NonNull
  public final TextView stateItem;

  private DropdownItemBinding(@NonNull TextView rootView, @NonNull TextView stateItem) {
    this.rootView = rootView;
    this.stateItem = stateItem;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static DropdownItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DropdownItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dropdown_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DropdownItemBinding bind(@NonNull View rootView) {
    // The explicit check gives a named exception for a null argument, since the casts below would
    // pass null through silently.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No ID lookup is needed; a root of another class fails here with ClassCastException.
    TextView stateItem = (TextView) rootView;

    return new DropdownItemBinding((TextView) rootView, stateItem);
  }
}
