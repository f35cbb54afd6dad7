/*
 * Holds typed references to the root and eleven child views of the fragment_verifyhold layout, so
 * callers need no lookups of their own. The inflate overloads build the layout and pass its root
 * to bind; bind can also be called directly on a root that is already inflated. bind finds each
 * required id under the root in a fixed order and throws on the first one that is absent, so a
 * binding that is returned never holds a null field. Every reference is final and is set once, at
 * construction.
 */
package com.quaretia.empower.passenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaretia.empower.passenger.R;
import com.quaretia.empower.shared.ui.WatchedEditText;

/**
 * The constructor is private, so bind and the two inflate methods are the only ways to get an
 * instance.
 */
@SuppressWarnings("unused")
public final class FragmentVerifyholdBinding implements ViewBinding {
  /**
   * This is the inflated layout's root. It is private and is exposed only through getRoot, which
   * returns it typed as FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout amountTextview;

  @NonNull
  public final TextView cardNotCharged;

  @NonNull
  public final TextView enterAmount;

  @NonNull
  public final RelativeLayout loadingView;

  @NonNull
  public final ProgressBar rateTabsProgress;

  /**
   * If the view under verify_amount is not a WatchedEditText, the assignment in bind fails with a
   * ClassCastException rather than a missing-view error.
   */
  @NonNull
  public final WatchedEditText verifyAmount;

  @NonNull
  public final Button verifyButton;

  @NonNull
  public final TextView verifyCurrency;

  @NonNull
  public final TextView verifyHeader;

  @NonNull
  public final CardView verifyHoldCard;

  @NonNull
  public final LinearLayout verifyLayout;

  private FragmentVerifyholdBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout amountTextview, @NonNull TextView cardNotCharged,
      @NonNull TextView enterAmount, @NonNull RelativeLayout loadingView,
      @NonNull ProgressBar rateTabsProgress, @NonNull WatchedEditText verifyAmount,
      @NonNull Button verifyButton, @NonNull TextView verifyCurrency,
      @NonNull TextView verifyHeader, @NonNull CardView verifyHoldCard,
      @NonNull LinearLayout verifyLayout) {
    this.rootView = rootView;
    this.amountTextview = amountTextview;
    this.cardNotCharged = cardNotCharged;
    this.enterAmount = enterAmount;
    this.loadingView = loadingView;
    this.rateTabsProgress = rateTabsProgress;
    this.verifyAmount = verifyAmount;
    this.verifyButton = verifyButton;
    this.verifyCurrency = verifyCurrency;
    this.verifyHeader = verifyHeader;
    this.verifyHoldCard = verifyHoldCard;
    this.verifyLayout = verifyLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVerifyholdBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root gets no layout params from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVerifyholdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the returned view is the layout root itself and bind can
    // run on it. The parent is still passed so that the root gets layout params that fit it.
    // Attaching is done by hand below, and that needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_verifyhold, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVerifyholdBinding bind(@NonNull View rootView) {
    // Breaks out to the error below as soon as a required view is missing.
    int id;
    // id is declared outside the block, so after a break it still holds the id whose lookup
    // failed. Because the lookups run in this order, only the first missing view is reported. For
    // example, if card_not_charged and verify_button are both absent, the message names
    // card_not_charged.
    missingId: {
      id = R.id.amount_textview;
      RelativeLayout amountTextview = ViewBindings.findChildViewById(rootView, id);
      if (amountTextview == null) {
        break missingId;
      }

      id = R.id.card_not_charged;
      TextView cardNotCharged = ViewBindings.findChildViewById(rootView, id);
      if (cardNotCharged == null) {
        break missingId;
      }

      id = R.id.enter_amount;
      TextView enterAmount = ViewBindings.findChildViewById(rootView, id);
      if (enterAmount == null) {
        break missingId;
      }

      id = R.id.loading_view;
      RelativeLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.rate_tabs_progress;
      ProgressBar rateTabsProgress = ViewBindings.findChildViewById(rootView, id);
      if (rateTabsProgress == null) {
        break missingId;
      }

      id = R.id.verify_amount;
      WatchedEditText verifyAmount = ViewBindings.findChildViewById(rootView, id);
      if (verifyAmount == null) {
        break missingId;
      }

      id = R.id.verify_button;
      Button verifyButton = ViewBindings.findChildViewById(rootView, id);
      if (verifyButton == null) {
        break missingId;
      }

      id = R.id.verify_currency;
      TextView verifyCurrency = ViewBindings.findChildViewById(rootView, id);
      if (verifyCurrency == null) {
        break missingId;
      }

      id = R.id.verify_header;
      TextView verifyHeader = ViewBindings.findChildViewById(rootView, id);
      if (verifyHeader == null) {
        break missingId;
      }

      id = R.id.verify_hold_card;
      CardView verifyHoldCard = ViewBindings.findChildViewById(rootView, id);
      if (verifyHoldCard == null) {
        break missingId;
      }

      id = R.id.verify_layout;
      LinearLayout verifyLayout = ViewBindings.findChildViewById(rootView, id);
      if (verifyLayout == null) {
        break missingId;
      }

      // A root that is not a FrameLayout fails here with a ClassCastException, even after every
      // child was found.
      return new FragmentVerifyholdBinding((FrameLayout) rootView, amountTextview, cardNotCharged,
          enterAmount, loadingView, rateTabsProgress, verifyAmount, verifyButton, verifyCurrency,
          verifyHeader, verifyHoldCard, verifyLayout);
    }
    // This is reached only through a break. getResourceName gives the package:type/entry form, so
    // a missing enter_amount produces "Missing required view with ID: <package>:id/enter_amount".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
