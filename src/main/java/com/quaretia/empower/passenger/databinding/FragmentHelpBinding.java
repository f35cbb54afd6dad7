/*
 * Binds the help screen: a RelativeLayout root holding six buttons, two text views and three
 * LinearLayout rows. inflate inflates the layout unattached, optionally adds it to a parent, and
 * passes it to bind. bind resolves eleven ids in a fixed sequence: the six buttons, then the
 * delete-account and logout texts, then the three rows. It stops at the first id with no matching
 * descendant and throws with that id's resource name. Only when all eleven are present does it
 * build the holder, whose final fields then point into the same view tree that getRoot returns.
 */
package com.quaretia.empower.passenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaretia.empower.passenger.R;

public final class FragmentHelpBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button helpButtonFaqs;

  @NonNull
  public final Button helpButtonInRideSupport;

  @NonNull
  public final Button helpButtonLostItem;

  @NonNull
  public final Button helpButtonPaymentQuestions;

  @NonNull
  public final Button helpButtonSuggestions;

  @NonNull
  public final Button helpButtonTechnicalSupport;

  @NonNull
  public final TextView helpDeleteAccount;

  @NonNull
  public final TextView helpLogout;

  /**
   * The row containers are required too: bind throws if any of row_1 to row_3 is missing, even
   * when every button is present.
   */
  @NonNull
  public final LinearLayout row1;

  @NonNull
  public final LinearLayout row2;

  @NonNull
  public final LinearLayout row3;

  private FragmentHelpBinding(@NonNull RelativeLayout rootView, @NonNull Button helpButtonFaqs,
      @NonNull Button helpButtonInRideSupport, @NonNull Button helpButtonLostItem,
      @NonNull Button helpButtonPaymentQuestions, @NonNull Button helpButtonSuggestions,
      @NonNull Button helpButtonTechnicalSupport, @NonNull TextView helpDeleteAccount,
      @NonNull TextView helpLogout, @NonNull LinearLayout row1, @NonNull LinearLayout row2,
      @NonNull LinearLayout row3) {
    this.rootView = rootView;
    this.helpButtonFaqs = helpButtonFaqs;
    this.helpButtonInRideSupport = helpButtonInRideSupport;
    this.helpButtonLostItem = helpButtonLostItem;
    this.helpButtonPaymentQuestions = helpButtonPaymentQuestions;
    this.helpButtonSuggestions = helpButtonSuggestions;
    this.helpButtonTechnicalSupport = helpButtonTechnicalSupport;
    this.helpDeleteAccount = helpDeleteAccount;
    this.helpLogout = helpLogout;
    this.row1 = row1;
    this.row2 = row2;
    this.row3 = row3;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHelpBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent and false: the root is returned detached with default
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Setting attach to false makes the inflater return the RelativeLayout itself rather than
    // parent. When attachToParent is true, the root is added afterwards, which needs parent to be
    // non-null.
    View root = inflater.inflate(R.layout.fragment_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHelpBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Buttons are checked first, so if help_button_faqs and row_3 are both missing, the message
      // names help_button_faqs.
      id = R.id.help_button_faqs;
      Button helpButtonFaqs = ViewBindings.findChildViewById(rootView, id);
      if (helpButtonFaqs == null) {
        break missingId;
      }

      id = R.id.help_button_in_ride_support;
      Button helpButtonInRideSupport = ViewBindings.findChildViewById(rootView, id);
      if (helpButtonInRideSupport == null) {
        break missingId;
      }

      id = R.id.help_button_lost_item;
      Button helpButtonLostItem = ViewBindings.findChildViewById(rootView, id);
      if (helpButtonLostItem == null) {
        break missingId;
      }

      id = R.id.help_button_payment_questions;
      Button helpButtonPaymentQuestions = ViewBindings.findChildViewById(rootView, id);
      if (helpButtonPaymentQuestions == null) {
        break missingId;
      }

      id = R.id.help_button_suggestions;
      Button helpButtonSuggestions = ViewBindings.findChildViewById(rootView, id);
      if (helpButtonSuggestions == null) {
        break missingId;
      }

      id = R.id.help_button_technical_support;
      Button helpButtonTechnicalSupport = ViewBindings.findChildViewById(rootView, id);
      if (helpButtonTechnicalSupport == null) {
        break missingId;
      }

      // The text views come after all six buttons, so reaching this point means every button id
      // was found.
      id = R.id.help_delete_account;
      TextView helpDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (helpDeleteAccount == null) {
        break missingId;
      }

      id = R.id.help_logout;
      TextView helpLogout = ViewBindings.findChildViewById(rootView, id);
      if (helpLogout == null) {
        break missingId;
      }

      // Rows are checked last; row_1 to row_3 map to the fields row1 to row3.
      id = R.id.row_1;
      LinearLayout row1 = ViewBindings.findChildViewById(rootView, id);
      if (row1 == null) {
        break missingId;
      }

      id = R.id.row_2;
      LinearLayout row2 = ViewBindings.findChildViewById(rootView, id);
      if (row2 == null) {
        break missingId;
      }

      id = R.id.row_3;
      LinearLayout row3 = ViewBindings.findChildViewById(rootView, id);
      if (row3 == null) {
        break missingId;
      }

      // Only eleven successful lookups lead here. The RelativeLayout cast throws
      // ClassCastException if the layout root has another type.
      return new FragmentHelpBinding((RelativeLayout) rootView, helpButtonFaqs,
          helpButtonInRideSupport, helpButtonLostItem, helpButtonPaymentQuestions,
          helpButtonSuggestions, helpButtonTechnicalSupport, helpDeleteAccount, helpLogout, row1,
          row2, row3);
    }
    // The resource name has the package:id/name form, so a missing row_2 yields a message ending
    // in :id/row_2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
