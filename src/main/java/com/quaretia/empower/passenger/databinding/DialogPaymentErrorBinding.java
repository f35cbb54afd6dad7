/*
 * Binds the dialog_payment_error layout, a LinearLayout root with a title, a message text, a close
 * control and a Material review button, each exposed as a typed public field. Both inflate
 * overloads inflate the layout and hand its root to bind. bind looks up the four views in order
 * and constructs the binding only when all of them are found; otherwise it throws.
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
import com.quaretia.empower.passenger.R;

public final class DialogPaymentErrorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as TextView rather than Button, so a view of another class under close_button makes the
   * assignment in bind throw ClassCastException.
   */
  @NonNull
  public final TextView closeButton;

  @NonNull
  public final TextView paymentErrorText;

  @NonNull
  public final TextView paymentErrorTitle;

  @NonNull
  public final MaterialButton reviewPaymentButton;

  private DialogPaymentErrorBinding(@NonNull LinearLayout rootView, @NonNull TextView closeButton,
      @NonNull TextView paymentErrorText, @NonNull TextView paymentErrorTitle,
      @NonNull MaterialButton reviewPaymentButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.paymentErrorText = paymentErrorText;
    this.paymentErrorTitle = paymentErrorTitle;
    this.reviewPaymentButton = reviewPaymentButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPaymentErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPaymentErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the inflated LinearLayout rather than the parent,
    // and that root is what bind casts; the parent still shapes the root's layout parameters.
    View root = inflater.inflate(R.layout.dialog_payment_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPaymentErrorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.close_button;
      TextView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.payment_error_text;
      TextView paymentErrorText = ViewBindings.findChildViewById(rootView, id);
      if (paymentErrorText == null) {
        break missingId;
      }

      id = R.id.payment_error_title;
      TextView paymentErrorTitle = ViewBindings.findChildViewById(rootView, id);
      if (paymentErrorTitle == null) {
        break missingId;
      }

      id = R.id.review_payment_button;
      MaterialButton reviewPaymentButton = ViewBindings.findChildViewById(rootView, id);
      if (reviewPaymentButton == null) {
        break missingId;
      }

      // The root is cast to LinearLayout without a check, so a view tree with another root class
      // throws ClassCastException here, after all four lookups succeed.
      return new DialogPaymentErrorBinding((LinearLayout) rootView, closeButton, paymentErrorText,
          paymentErrorTitle, reviewPaymentButton);
    }
    // Reached only through a break; getResourceName turns the integer ID into its full resource
    // name for the message, for example the review button's ID when the three text views resolved
    // but that button did not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
