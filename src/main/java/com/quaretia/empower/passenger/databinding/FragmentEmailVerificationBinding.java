/*
 * Holds typed references to the eight views of the email verification layout, whose root is a
 * LinearLayout. The inflate overloads create the view tree from
 * R.layout.fragment_email_verification and pass it to bind. bind looks up each child by id in a
 * fixed order and either builds the binding through the private constructor or throws
 * NullPointerException naming the first id it could not find. A binding never changes once built,
 * and getRoot returns the very view that was bound.
 */
package com.quaretia.empower.passenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaretia.empower.passenger.R;

public final class FragmentEmailVerificationBinding implements ViewBinding {
  /**
   * Private so the root is reached through getRoot, which returns it as a LinearLayout rather than
   * a plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout codeInputView;

  @NonNull
  public final TextView emailAddress;

  @NonNull
  public final TextView emailButtonSkipVerify;

  @NonNull
  public final TextView enterCodeText;

  @NonNull
  public final EditText hiddenEditText;

  @NonNull
  public final TextView resendEmailButton;

  @NonNull
  public final FrameLayout statusToast;

  @NonNull
  public final TextView toastMessage;

  /**
   * Reached only from bind after all eight lookups succeed, so no field can be null; the fields
   * are final and are never reassigned.
   */
  private FragmentEmailVerificationBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout codeInputView, @NonNull TextView emailAddress,
      @NonNull TextView emailButtonSkipVerify, @NonNull TextView enterCodeText,
      @NonNull EditText hiddenEditText, @NonNull TextView resendEmailButton,
      @NonNull FrameLayout statusToast, @NonNull TextView toastMessage) {
    this.rootView = rootView;
    this.codeInputView = codeInputView;
    this.emailAddress = emailAddress;
    this.emailButtonSkipVerify = emailButtonSkipVerify;
    this.enterCodeText = enterCodeText;
    this.hiddenEditText = hiddenEditText;
    this.resendEmailButton = resendEmailButton;
    this.statusToast = statusToast;
    this.toastMessage = toastMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEmailVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, leaving the caller to place the returned root into
    // a container later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEmailVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that the inflater does not attach the view and return the
    // parent instead of the layout's own root; parent, when given, still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_email_verification, parent, false);
    if (attachToParent) {
      // Attaching is done by hand here, so a null parent combined with attachToParent true fails
      // with NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEmailVerificationBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    missingId: {
      // The first lookup; ids are checked in field order, which decides which name appears in the
      // exception when more than one view is missing.
      id = R.id.code_input_view;
      LinearLayout codeInputView = ViewBindings.findChildViewById(rootView, id);
      if (codeInputView == null) {
        break missingId;
      }

      id = R.id.email_address;
      TextView emailAddress = ViewBindings.findChildViewById(rootView, id);
      if (emailAddress == null) {
        break missingId;
      }

      id = R.id.email_button_skip_verify;
      TextView emailButtonSkipVerify = ViewBindings.findChildViewById(rootView, id);
      if (emailButtonSkipVerify == null) {
        break missingId;
      }

      id = R.id.enter_code_text;
      TextView enterCodeText = ViewBindings.findChildViewById(rootView, id);
      if (enterCodeText == null) {
        break missingId;
      }

      id = R.id.hidden_edit_text;
      // The result is cast to EditText at this assignment, so an id bound to a different widget
      // type throws ClassCastException instead of breaking out.
      EditText hiddenEditText = ViewBindings.findChildViewById(rootView, id);
      if (hiddenEditText == null) {
        break missingId;
      }

      id = R.id.resend_email_button;
      TextView resendEmailButton = ViewBindings.findChildViewById(rootView, id);
      if (resendEmailButton == null) {
        break missingId;
      }

      id = R.id.status_toast;
      // Declared as FrameLayout, so the layout must give status_toast that class or a subclass of
      // it.
      FrameLayout statusToast = ViewBindings.findChildViewById(rootView, id);
      if (statusToast == null) {
        break missingId;
      }

      id = R.id.toast_message;
      TextView toastMessage = ViewBindings.findChildViewById(rootView, id);
      if (toastMessage == null) {
        break missingId;
      }

      // The root cast needs the inflated top view to be a LinearLayout; bind on any other root
      // throws ClassCastException even when every child was found.
      return new FragmentEmailVerificationBinding((LinearLayout) rootView, codeInputView,
          emailAddress, emailButtonSkipVerify, enterCodeText, hiddenEditText, resendEmailButton,
          statusToast, toastMessage);
    }
    // Only a break reaches this point, so id names the first missing view; for example, with
    // email_address absent, the message ends with a name like package:id/email_address.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
