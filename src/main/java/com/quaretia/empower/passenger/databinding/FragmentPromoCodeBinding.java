/*
 * Gives typed access to the seven required views of the fragment_promo_code layout, rooted at a
 * LinearLayout. Inflation goes through one of the two inflate overloads and always ends in bind.
 * bind resolves each view ID in turn and either builds an instance holding all of them or throws
 * on the first one absent. Fields are final, so a new inflation needs a new binding.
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

public final class FragmentPromoCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton buttonApply;

  @NonNull
  public final MaterialButton buttonSkip;

  @NonNull
  public final TextView enterCode;

  @NonNull
  public final TextView haveACode;

  @NonNull
  public final TextView multipleAccountWarning;

  /**
   * The edit text and its TextInputLayout get separate fields. bind finds each by its own ID and
   * does not check that one contains the other.
   */
  @NonNull
  public final TextInputEditText promoCodeInput;

  @NonNull
  public final TextInputLayout promoCodeInputLayout;

  /**
   * Private; bind is the only caller and passes only non-null views.
   */
  private FragmentPromoCodeBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonApply, @NonNull MaterialButton buttonSkip,
      @NonNull TextView enterCode, @NonNull TextView haveACode,
      @NonNull TextView multipleAccountWarning, @NonNull TextInputEditText promoCodeInput,
      @NonNull TextInputLayout promoCodeInputLayout) {
    this.rootView = rootView;
    this.buttonApply = buttonApply;
    this.buttonSkip = buttonSkip;
    this.enterCode = enterCode;
    this.haveACode = haveACode;
    this.multipleAccountWarning = multipleAccountWarning;
    this.promoCodeInput = promoCodeInput;
    this.promoCodeInputLayout = promoCodeInputLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPromoCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root element's layout_ attributes are dropped and the view is
    // left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPromoCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the return value is the layout root. The parent, when present,
    // supplies LayoutParams, and the addView below attaches it.
    View root = inflater.inflate(R.layout.fragment_promo_code, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException on this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPromoCodeBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with id holding that view's ID.
    int id;
    // Seven checks in a fixed order; the first missing view is the only one reported. For example,
    // a tree lacking both have_a_code and promo_code_input reports have_a_code.
    missingId: {
      id = R.id.button_apply;
      MaterialButton buttonApply = ViewBindings.findChildViewById(rootView, id);
      if (buttonApply == null) {
        break missingId;
      }

      id = R.id.button_skip;
      MaterialButton buttonSkip = ViewBindings.findChildViewById(rootView, id);
      if (buttonSkip == null) {
        break missingId;
      }

      id = R.id.enter_code;
      TextView enterCode = ViewBindings.findChildViewById(rootView, id);
      if (enterCode == null) {
        break missingId;
      }

      id = R.id.have_a_code;
      TextView haveACode = ViewBindings.findChildViewById(rootView, id);
      if (haveACode == null) {
        break missingId;
      }

      id = R.id.multiple_account_warning;
      TextView multipleAccountWarning = ViewBindings.findChildViewById(rootView, id);
      if (multipleAccountWarning == null) {
        break missingId;
      }

      id = R.id.promo_code_input;
      TextInputEditText promoCodeInput = ViewBindings.findChildViewById(rootView, id);
      if (promoCodeInput == null) {
        break missingId;
      }

      id = R.id.promo_code_input_layout;
      TextInputLayout promoCodeInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (promoCodeInputLayout == null) {
        break missingId;
      }

      // All seven views were found; the root itself must be a LinearLayout, or this cast fails.
      return new FragmentPromoCodeBinding((LinearLayout) rootView, buttonApply, buttonSkip,
          enterCode, haveACode, multipleAccountWarning, promoCodeInput, promoCodeInputLayout);
    }
    // Builds the resource name from the ID still held in id, so the message identifies the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
