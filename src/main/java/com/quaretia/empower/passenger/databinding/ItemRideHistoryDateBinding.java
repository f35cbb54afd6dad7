/*
 * Binds the item_ride_history_date layout, a LinearLayout root with a single date TextView.
 * inflate builds the tree and passes the root to bind. bind returns the holder only when the date
 * view is found.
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

import com.quaretia.empower.passenger.R;

public final class ItemRideHistoryDateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView historyItemDate;

  private ItemRideHistoryDateBinding(@NonNull LinearLayout rootView,
      @NonNull TextView historyItemDate) {
    this.rootView = rootView;
    this.historyItemDate = historyItemDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRideHistoryDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRideHistoryDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the inflated root itself, not parent, so bind receives the
    // layout's own LinearLayout.
    View root = inflater.inflate(R.layout.item_ride_history_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRideHistoryDateBinding bind(@NonNull View rootView) {
    String missingId;
    // With only one required view, the missing-id handling is inline rather than in a labeled
    // block: a failed lookup resolves the id's name and throws a NullPointerException.
    int id = R.id.history_item_date;
    TextView historyItemDate = ViewBindings.findChildViewById(rootView, id);
    if (historyItemDate == null) {
      missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root cast comes after the lookup, so a missing date view is reported before a wrong root
    // type could raise ClassCastException.
    return new ItemRideHistoryDateBinding((LinearLayout) rootView, historyItemDate);
  }
}
