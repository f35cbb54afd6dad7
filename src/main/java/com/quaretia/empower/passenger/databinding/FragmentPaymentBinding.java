/*
 * Ties the views of the fragment_payment layout to typed fields so callers can use them without
 * their own lookups. Either inflate method builds the view tree from R.layout.fragment_payment and
 * passes its root to bind. bind finds the twelve required child views by ID in a fixed order and
 * hands them, with the root cast to LinearLayout, to the private constructor. A caller that
 * already holds an inflated root can call bind directly. Every field is final, so one instance
 * describes one inflated tree for its whole life.
 */
package com.quaretia.empower.passenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.stripe.android.view.CardInputWidget;
import com.quaretia.empower.passenger.R;

public final class FragmentPaymentBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, whose return type narrows ViewBinding's View to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout cardEditSection;

  @NonNull
  public final LinearLayout cardTypeSelection;

  @NonNull
  public final EditText nameOnCard;

  @NonNull
  public final TextView noPaymentMethodText;

  @NonNull
  public final MaterialButton paymentButtonDone;

  @NonNull
  public final MaterialButton paymentButtonSkip;

  @NonNull
  public final TextView paymentHeaderText;

  /**
   * Card entry widget from the Stripe Android SDK; bind treats it as required like every other
   * field.
   */
  @NonNull
  public final CardInputWidget paymentInput;

  @NonNull
  public final MaterialButton paymentTypeCreditButton;

  @NonNull
  public final MaterialButton paymentTypeDebitButton;

  @NonNull
  public final MaterialButton paymentTypePrepaidButton;

  @NonNull
  public final TextView prepaidCardError;

  /**
   * Private, so instances only come from bind, which has already rejected any null argument.
   */
  private FragmentPaymentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout cardEditSection, @NonNull LinearLayout cardTypeSelection,
      @NonNull EditText nameOnCard, @NonNull TextView noPaymentMethodText,
      @NonNull MaterialButton paymentButtonDone, @NonNull MaterialButton paymentButtonSkip,
      @NonNull TextView paymentHeaderText, @NonNull CardInputWidget paymentInput,
      @NonNull MaterialButton paymentTypeCreditButton,
      @NonNull MaterialButton paymentTypeDebitButton,
      @NonNull MaterialButton paymentTypePrepaidButton, @NonNull TextView prepaidCardError) {
    this.rootView = rootView;
    this.cardEditSection = cardEditSection;
    this.cardTypeSelection = cardTypeSelection;
    this.nameOnCard = nameOnCard;
    this.noPaymentMethodText = noPaymentMethodText;
    this.paymentButtonDone = paymentButtonDone;
    this.paymentButtonSkip = paymentButtonSkip;
    this.paymentHeaderText = paymentHeaderText;
    this.paymentInput = paymentInput;
    this.paymentTypeCreditButton = paymentTypeCreditButton;
    this.paymentTypeDebitButton = paymentTypeDebitButton;
    this.paymentTypePrepaidButton = paymentTypePrepaidButton;
    this.prepaidCardError = prepaidCardError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater ignores layout_ attributes on the layout's root element, and
    // the caller must attach the view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here even when attaching. A non-null parent still lets the inflater
    // build the root's LayoutParams for that parent's type, and the addView below then does the
    // attaching.
    View root = inflater.inflate(R.layout.fragment_payment, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, or this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaymentBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with id holding that view's ID.
    int id;
    // Lookups run in the listed order and the first null leaves the block. For example, if both
    // name_on_card and payment_input are absent, only name_on_card is reported because it is
    // checked earlier.
    missingId: {
      id = R.id.card_edit_section;
      // findChildViewById searches rootView's child views rather than rootView itself. Its generic
      // result is cast to the local's type, so a view with this ID but another class fails with
      // ClassCastException.
      LinearLayout cardEditSection = ViewBindings.findChildViewById(rootView, id);
      if (cardEditSection == null) {
        break missingId;
      }

      id = R.id.card_type_selection;
      LinearLayout cardTypeSelection = ViewBindings.findChildViewById(rootView, id);
      if (cardTypeSelection == null) {
        break missingId;
      }

      id = R.id.name_on_card;
      EditText nameOnCard = ViewBindings.findChildViewById(rootView, id);
      if (nameOnCard == null) {
        break missingId;
      }

      id = R.id.no_payment_method_text;
      TextView noPaymentMethodText = ViewBindings.findChildViewById(rootView, id);
      if (noPaymentMethodText == null) {
        break missingId;
      }

      id = R.id.payment_button_done;
      MaterialButton paymentButtonDone = ViewBindings.findChildViewById(rootView, id);
      if (paymentButtonDone == null) {
        break missingId;
      }

      id = R.id.payment_button_skip;
      MaterialButton paymentButtonSkip = ViewBindings.findChildViewById(rootView, id);
      if (paymentButtonSkip == null) {
        break missingId;
      }

      id = R.id.payment_header_text;
      TextView paymentHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (paymentHeaderText == null) {
        break missingId;
      }

      id = R.id.payment_input;
      CardInputWidget paymentInput = ViewBindings.findChildViewById(rootView, id);
      if (paymentInput == null) {
        break missingId;
      }

      id = R.id.payment_type_credit_button;
      MaterialButton paymentTypeCreditButton = ViewBindings.findChildViewById(rootView, id);
      if (paymentTypeCreditButton == null) {
        break missingId;
      }

      id = R.id.payment_type_debit_button;
      MaterialButton paymentTypeDebitButton = ViewBindings.findChildViewById(rootView, id);
      if (paymentTypeDebitButton == null) {
        break missingId;
      }

      id = R.id.payment_type_prepaid_button;
      MaterialButton paymentTypePrepaidButton = ViewBindings.findChildViewById(rootView, id);
      if (paymentTypePrepaidButton == null) {
        break missingId;
      }

      id = R.id.prepaid_card_error;
      TextView prepaidCardError = ViewBindings.findChildViewById(rootView, id);
      if (prepaidCardError == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed; the inflated root must be a LinearLayout or
      // this cast throws.
      return new FragmentPaymentBinding((LinearLayout) rootView, cardEditSection, cardTypeSelection,
          nameOnCard, noPaymentMethodText, paymentButtonDone, paymentButtonSkip, paymentHeaderText,
          paymentInput, paymentTypeCreditButton, paymentTypeDebitButton, paymentTypePrepaidButton,
          prepaidCardError);
    }
    // Converts the numeric ID left in id into its package:type/entry resource name, so the message
    // names the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
