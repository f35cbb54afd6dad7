/*
 * Gives typed access to the six views of the fragment_emailv2 layout, four of them Material
 * components: two buttons plus a text input field and its surrounding layout. inflate builds the
 * tree and delegates to bind, which resolves each id below the root in a fixed order. The binding
 * is built only if no view is missing; otherwise bind throws NullPointerException with the
 * resource name of the first absent id. The root must be a LinearLayout.
 */
package com.quaretia.empower.passenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.quaretia.empower.passenger.R;

public final class FragmentEmailv2Binding implements ViewBinding {
  /**
   * Returned as-is by getRoot; the binding keeps no other reference to the top view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton emailButtonSkip;

  @NonNull
  public final MaterialButton emailButtonVerify;

  @NonNull
  public final TextInputEditText emailInput;

  @NonNull
  public final TextInputLayout emailInputLayout;

  @NonNull
  public final TextView emailNotes;

  @NonNull
  public final RelativeLayout verifySection;

  /**
   * Every argument comes from a successful lookup in bind, so all six public fields are non-null
   * and never change.
   */
  private FragmentEmailv2Binding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton emailButtonSkip, @NonNull MaterialButton emailButtonVerify,
      @NonNull TextInputEditText emailInput, @NonNull TextInputLayout emailInputLayout,
      @NonNull TextView emailNotes, @NonNull RelativeLayout verifySection) {
    this.rootView = rootView;
    this.emailButtonSkip = emailButtonSkip;
    this.emailButtonVerify = emailButtonVerify;
    this.emailInput = emailInput;
    this.emailInputLayout = emailInputLayout;
    this.emailNotes = emailNotes;
    this.verifySection = verifySection;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEmailv2Binding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with no parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEmailv2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout's own root, which is
    // what bind expects to receive.
    View root = inflater.inflate(R.layout.fragment_emailv2, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEmailv2Binding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    missingId: {
      // Lookups stop at the first null, so later ids are not searched once one is missing.
      id = R.id.email_button_skip;
      MaterialButton emailButtonSkip = ViewBindings.findChildViewById(rootView, id);
      if (emailButtonSkip == null) {
        break missingId;
      }

      id = R.id.email_button_verify;
      MaterialButton emailButtonVerify = ViewBindings.findChildViewById(rootView, id);
      if (emailButtonVerify == null) {
        break missingId;
      }

      id = R.id.email_input;
      TextInputEditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      // The input field and its layout are found independently by id; nothing here checks that one
      // actually sits inside the other.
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

      id = R.id.verify_section;
      RelativeLayout verifySection = ViewBindings.findChildViewById(rootView, id);
      if (verifySection == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException if the bound view has any other
      // class.
      return new FragmentEmailv2Binding((LinearLayout) rootView, emailButtonSkip, emailButtonVerify,
          emailInput, emailInputLayout, emailNotes, verifySection);
    }
    // id still holds the value set just before the failing lookup; for example, with
    // verify_section absent, the message ends with a name like package:id/verify_section.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
