/*
 * Binds item_code_input_digit, a FrameLayout root holding one required TextView with the id digit.
 * The inflate overloads build the layout and pass it to bind, which throws if that view is absent.
 */
package com.quaretia.empower.passenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaretia.empower.passenger.R;

@SuppressWarnings("unused")
public final class ItemCodeInputDigitBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView digit;

  private ItemCodeInputDigitBinding(@NonNull FrameLayout rootView, @NonNull TextView digit) {
    this.rootView = rootView;
    this.digit = digit;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCodeInputDigitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCodeInputDigitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the root itself; it is attached to parent by
    // hand only when asked.
    View root = inflater.inflate(R.layout.item_code_input_digit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCodeInputDigitBinding bind(@NonNull View rootView) {
    // Breaks out to the error below as soon as a required view is missing.
    int id;
    // There is only one lookup, so any failure here reports the digit id.
    missingId: {
      id = R.id.digit;
      TextView digit = ViewBindings.findChildViewById(rootView, id);
      if (digit == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws.
      return new ItemCodeInputDigitBinding((FrameLayout) rootView, digit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
