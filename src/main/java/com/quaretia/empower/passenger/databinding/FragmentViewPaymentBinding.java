/*
 * Binds the fragment_view_payment layout: a LinearLayout root plus seven child views, among them
 * the card id and image, the payment error texts and their scroll section, a replace button and a
 * chip. inflate builds the layout and defers to bind. bind looks up each id in a fixed order and
 * throws on the first one that is missing, so every public field of a returned binding is
 * non-null.
 */
package com.quaretia.empower.passenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.quaretia.empower.passenger.R;

/**
 * Instances come only from bind or inflate, because the constructor is private.
 */
@SuppressWarnings("unused")
public final class FragmentViewPaymentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView creditCardId;

  @NonNull
  public final ImageView creditCardImage;

  @NonNull
  public final TextView paymentError;

  @NonNull
  public final NestedScrollView paymentErrorSection;

  @NonNull
  public final TextView paymentErrorTitle;

  @NonNull
  public final MaterialButton viewPaymentButtonReplace;

  @NonNull
  public final Chip viewPaymentCardChip;

  private FragmentViewPaymentBinding(@NonNull LinearLayout rootView, @NonNull TextView creditCardId,
      @NonNull ImageView creditCardImage, @NonNull TextView paymentError,
      @NonNull NestedScrollView paymentErrorSection, @NonNull TextView paymentErrorTitle,
      @NonNull MaterialButton viewPaymentButtonReplace, @NonNull Chip viewPaymentCardChip) {
    this.rootView = rootView;
    this.creditCardId = creditCardId;
    this.creditCardImage = creditCardImage;
    this.paymentError = paymentError;
    this.paymentErrorSection = paymentErrorSection;
    this.paymentErrorTitle = paymentErrorTitle;
    this.viewPaymentButtonReplace = viewPaymentButtonReplace;
    this.viewPaymentCardChip = viewPaymentCardChip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentViewPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentViewPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view the layout root, which is what
    // bind expects. The parent still shapes the root's layout params. With attachToParent true,
    // parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_view_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentViewPaymentBinding bind(@NonNull View rootView) {
    // Breaks out to the error below as soon as a required view is missing.
    int id;
    // The shared id variable survives the break, so the error names the lookup that failed. The
    // order is credit_card_id, then credit_card_image, and on down to view_payment_card_chip; if
    // several are missing, the earliest in this order is the one reported.
    missingId: {
      id = R.id.credit_card_id;
      TextView creditCardId = ViewBindings.findChildViewById(rootView, id);
      if (creditCardId == null) {
        break missingId;
      }

      id = R.id.credit_card_image;
      ImageView creditCardImage = ViewBindings.findChildViewById(rootView, id);
      if (creditCardImage == null) {
        break missingId;
      }

      id = R.id.payment_error;
      TextView paymentError = ViewBindings.findChildViewById(rootView, id);
      if (paymentError == null) {
        break missingId;
      }

      id = R.id.payment_error_section;
      NestedScrollView paymentErrorSection = ViewBindings.findChildViewById(rootView, id);
      if (paymentErrorSection == null) {
        break missingId;
      }

      id = R.id.payment_error_title;
      TextView paymentErrorTitle = ViewBindings.findChildViewById(rootView, id);
      if (paymentErrorTitle == null) {
        break missingId;
      }

      id = R.id.view_payment_button_replace;
      // The generic lookup is cast to MaterialButton here. A view under this id of another class
      // throws a ClassCastException instead of taking the missing-view path.
      MaterialButton viewPaymentButtonReplace = ViewBindings.findChildViewById(rootView, id);
      if (viewPaymentButtonReplace == null) {
        break missingId;
      }

      id = R.id.view_payment_card_chip;
      Chip viewPaymentCardChip = ViewBindings.findChildViewById(rootView, id);
      if (viewPaymentCardChip == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout, which is the type that getRoot
      // then returns.
      return new FragmentViewPaymentBinding((LinearLayout) rootView, creditCardId, creditCardImage,
          paymentError, paymentErrorSection, paymentErrorTitle, viewPaymentButtonReplace,
          viewPaymentCardChip);
    }
    // For example, a missing payment_error_title gives "Missing required view with ID:
    // <package>:id/payment_error_title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
