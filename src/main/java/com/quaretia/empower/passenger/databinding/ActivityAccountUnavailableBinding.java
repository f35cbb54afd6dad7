/*
 * Turns the activity_account_unavailable layout into a typed holder: inflate builds the view tree
 * and passes it to bind, which looks up the two required children and fails, naming the id, if
 * either is absent. Once built, the instance only hands out the views it was given.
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

/**
 * Holds the two bound views of activity_account_unavailable; the toolbar include has no id and
 * is read through findViewById.
 */
public final class ActivityAccountUnavailableBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView accountUnavailableText;

  @NonNull
  public final MaterialButton callSupportButton;

  private ActivityAccountUnavailableBinding(@NonNull LinearLayout rootView,
      @NonNull TextView accountUnavailableText, @NonNull MaterialButton callSupportButton) {
    this.rootView = rootView;
    this.accountUnavailableText = accountUnavailableText;
    this.callSupportButton = callSupportButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccountUnavailableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null, or the addView call below throws a
   * NullPointerException.
   */
  @NonNull
  public static ActivityAccountUnavailableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attach false lets the inflater give the root layout params from
    // that parent without adding it yet.
    View root = inflater.inflate(R.layout.activity_account_unavailable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountUnavailableBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    missingId: {
      // Ids are checked in field order, so when both views are absent the text's id is the one
      // reported.
      id = R.id.account_unavailable_text;
      TextView accountUnavailableText = ViewBindings.findChildViewById(rootView, id);
      if (accountUnavailableText == null) {
        break missingId;
      }

      id = R.id.call_support_button;
      MaterialButton callSupportButton = ViewBindings.findChildViewById(rootView, id);
      if (callSupportButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityAccountUnavailableBinding((LinearLayout) rootView, accountUnavailableText,
          callSupportButton);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
