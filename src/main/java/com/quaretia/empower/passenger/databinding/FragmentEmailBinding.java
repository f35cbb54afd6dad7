/*
 * Binds the email entry layout, whose root is a LinearLayout holding done and skip
 * MaterialButtons, a TextInputEditText inside a TextInputLayout, and a notes text. Both inflate
 * overloads funnel into bind, which finds the five ids in order. bind returns the binding or
 * throws naming the first missing id.
 */
package com.quaretia.empower.passenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.quaretia.empower.passenger.R;

/**
 * A view binding for layout/fragment_email.xml.
 * @see FragmentEmailBinding#inflate(LayoutInflater, ViewGroup, boolean)
 * @see FragmentEmailBinding#bind(View)
 * @see FragmentEmailBinding#inflate(LayoutInflater)
 */
public final class FragmentEmailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton emailButtonDone;

  @NonNull
  public final MaterialButton emailButtonSkip;

  /**
   * The edit field and its surrounding TextInputLayout are found separately by their own ids, so
   * renaming either id breaks bind even if the other still resolves.
   */
  @NonNull
  public final TextInputEditText emailInput;

  @NonNull
  public final TextInputLayout emailInputLayout;

  @NonNull
  public final TextView emailNotes;

  /**
   * emailButtonDone and emailButtonSkip share a type, so swapping them in bind's call would
   * compile and bind done to skip.
   */
  private FragmentEmailBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton emailButtonDone, @NonNull MaterialButton emailButtonSkip,
      @NonNull TextInputEditText emailInput, @NonNull TextInputLayout emailInputLayout,
      @NonNull TextView emailNotes) {
    this.rootView = rootView;
    this.emailButtonDone = emailButtonDone;
    this.emailButtonSkip = emailButtonSkip;
    this.emailInput = emailInput;
    this.emailInputLayout = emailInputLayout;
    this.emailNotes = emailNotes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEmailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is detached and gets no container layout params until the caller
    // adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflater returns the inflated LinearLayout and not parent.
    // The manual addView below then needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEmailBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so the error below can name the missing one.
    int id;
    missingId: {
      id = R.id.email_button_done;
      MaterialButton emailButtonDone = ViewBindings.findChildViewById(rootView, id);
      if (emailButtonDone == null) {
        break missingId;
      }

      id = R.id.email_button_skip;
      MaterialButton emailButtonSkip = ViewBindings.findChildViewById(rootView, id);
      if (emailButtonSkip == null) {
        break missingId;
      }

      id = R.id.email_input;
      TextInputEditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.email_input_layout;
      TextInputLayout emailInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailInputLayout == null) {
        break missingId;
      }

      id = R.id.email_notes;
      TextView emailNotes = ViewBindings.findChildViewById(rootView, id);
      if (emailNotes == null) {
        break missingId;
      }

      // Unlike the RelativeLayout bindings, this cast expects a LinearLayout root; another root
      // class throws here.
      return new FragmentEmailBinding((LinearLayout) rootView, emailButtonDone, emailButtonSkip,
          emailInput, emailInputLayout, emailNotes);
    }
    // For example, a layout without email_input but with both buttons yields a message ending in
    // ":id/email_input", and email_input_layout and email_notes are not checked at all.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
