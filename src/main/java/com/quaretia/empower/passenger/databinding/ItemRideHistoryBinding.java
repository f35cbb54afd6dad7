/*
 * Binds the item_ride_history layout: a RelativeLayout root with ten TextViews for the parts of a
 * ride entry, from time range and distance through fare, charges, tip, tolls, credits, refunds and
 * total. inflate creates the tree and hands the root to bind. bind looks up every view by id, one
 * after another, and only when all ten are found does it call the private constructor. Any single
 * missing view aborts the whole binding with a NullPointerException naming that id.
 */
package com.quaretia.empower.passenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaretia.empower.passenger.R;

public final class ItemRideHistoryBinding implements ViewBinding {
  /**
   * Held privately and exposed only through getRoot, which returns it typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView historyItemCardRefund;

  @NonNull
  public final TextView historyItemCharges;

  @NonNull
  public final TextView historyItemCreditRefund;

  @NonNull
  public final TextView historyItemCredits;

  @NonNull
  public final TextView historyItemDistance;

  @NonNull
  public final TextView historyItemFare;

  @NonNull
  public final TextView historyItemTimeRange;

  @NonNull
  public final TextView historyItemTip;

  @NonNull
  public final TextView historyItemTolls;

  @NonNull
  public final TextView historyItemTotal;

  /**
   * Private, so instances come only from bind, which has already checked every argument.
   */
  private ItemRideHistoryBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView historyItemCardRefund, @NonNull TextView historyItemCharges,
      @NonNull TextView historyItemCreditRefund, @NonNull TextView historyItemCredits,
      @NonNull TextView historyItemDistance, @NonNull TextView historyItemFare,
      @NonNull TextView historyItemTimeRange, @NonNull TextView historyItemTip,
      @NonNull TextView historyItemTolls, @NonNull TextView historyItemTotal) {
    this.rootView = rootView;
    this.historyItemCardRefund = historyItemCardRefund;
    this.historyItemCharges = historyItemCharges;
    this.historyItemCreditRefund = historyItemCreditRefund;
    this.historyItemCredits = historyItemCredits;
    this.historyItemDistance = historyItemDistance;
    this.historyItemFare = historyItemFare;
    this.historyItemTimeRange = historyItemTimeRange;
    this.historyItemTip = historyItemTip;
    this.historyItemTolls = historyItemTolls;
    this.historyItemTotal = historyItemTotal;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRideHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRideHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the call return the inflated RelativeLayout, not parent; a non-null
    // parent still provides layout params, and attachToParent true requires one.
    View root = inflater.inflate(R.layout.item_ride_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRideHistoryBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found
    int id;
    // Lookups run in the order below, alphabetical by id. If both history_item_fare and
    // history_item_tip are absent, the block breaks at fare and only fare is named; tip is never
    // looked up.
    missingId: {
      id = R.id.history_item_card_refund;
      TextView historyItemCardRefund = ViewBindings.findChildViewById(rootView, id);
      if (historyItemCardRefund == null) {
        break missingId;
      }

      id = R.id.history_item_charges;
      TextView historyItemCharges = ViewBindings.findChildViewById(rootView, id);
      if (historyItemCharges == null) {
        break missingId;
      }

      id = R.id.history_item_credit_refund;
      TextView historyItemCreditRefund = ViewBindings.findChildViewById(rootView, id);
      if (historyItemCreditRefund == null) {
        break missingId;
      }

      id = R.id.history_item_credits;
      TextView historyItemCredits = ViewBindings.findChildViewById(rootView, id);
      if (historyItemCredits == null) {
        break missingId;
      }

      id = R.id.history_item_distance;
      TextView historyItemDistance = ViewBindings.findChildViewById(rootView, id);
      if (historyItemDistance == null) {
        break missingId;
      }

      id = R.id.history_item_fare;
      TextView historyItemFare = ViewBindings.findChildViewById(rootView, id);
      if (historyItemFare == null) {
        break missingId;
      }

      id = R.id.history_item_time_range;
      TextView historyItemTimeRange = ViewBindings.findChildViewById(rootView, id);
      if (historyItemTimeRange == null) {
        break missingId;
      }

      id = R.id.history_item_tip;
      TextView historyItemTip = ViewBindings.findChildViewById(rootView, id);
      if (historyItemTip == null) {
        break missingId;
      }

      id = R.id.history_item_tolls;
      TextView historyItemTolls = ViewBindings.findChildViewById(rootView, id);
      if (historyItemTolls == null) {
        break missingId;
      }

      id = R.id.history_item_total;
      TextView historyItemTotal = ViewBindings.findChildViewById(rootView, id);
      if (historyItemTotal == null) {
        break missingId;
      }

      // Reaching this line means all ten lookups found a view, so every @NonNull field gets a real
      // view. The root cast throws ClassCastException if the layout root is not a RelativeLayout.
      return new ItemRideHistoryBinding((RelativeLayout) rootView, historyItemCardRefund,
          historyItemCharges, historyItemCreditRefund, historyItemCredits, historyItemDistance,
          historyItemFare, historyItemTimeRange, historyItemTip, historyItemTolls,
          historyItemTotal);
    }
    // id still holds the failed lookup's id because each assignment comes before its lookup.
    String missingId = rootView.getResources().getResourceName(id);
    // String.concat appends the resolved name, giving a message such as "Missing required view
    // with ID: " followed by package:id/history_item_fare.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
