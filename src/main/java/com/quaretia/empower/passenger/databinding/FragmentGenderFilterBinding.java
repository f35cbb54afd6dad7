/*
 * Binds the gender filter layout, whose root is a NestedScrollView, and exposes a dropdown text
 * view and the TextInputLayout around it. inflate inflates the layout and hands it to bind. bind
 * finds the dropdown and then its layout by id and builds the holder only if both exist; otherwise
 * it throws naming the first id it failed to find.
 */
package com.quaretia.empower.passenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.quaretia.empower.passenger.R;

public final class FragmentGenderFilterBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final AutoCompleteTextView genderSelectionDropdown;

  @NonNull
  public final TextInputLayout genderSelectionLayout;

  private FragmentGenderFilterBinding(@NonNull NestedScrollView rootView,
      @NonNull AutoCompleteTextView genderSelectionDropdown,
      @NonNull TextInputLayout genderSelectionLayout) {
    this.rootView = rootView;
    this.genderSelectionDropdown = genderSelectionDropdown;
    this.genderSelectionLayout = genderSelectionLayout;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGenderFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root receives default layout params and is left unattached for
    // the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGenderFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the returned view as the NestedScrollView itself,
    // which bind needs for its cast. The optional addView then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_gender_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGenderFilterBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.gender_selection_dropdown;
      AutoCompleteTextView genderSelectionDropdown = ViewBindings.findChildViewById(rootView, id);
      if (genderSelectionDropdown == null) {
        break missingId;
      }

      id = R.id.gender_selection_layout;
      TextInputLayout genderSelectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (genderSelectionLayout == null) {
        break missingId;
      }

      // Runs only after both lookups succeed. A root of any other type fails the cast here.
      return new FragmentGenderFilterBinding((NestedScrollView) rootView, genderSelectionDropdown,
          genderSelectionLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
