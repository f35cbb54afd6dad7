/*
 * Binds the free credit layout, a LinearLayout root with a RecyclerView of credits and a TextView
 * for the total. inflate delegates to bind, which looks up the list and then the total. If either
 * is missing, bind throws with the name of the first missing id instead of returning a holder with
 * null fields.
 */
package com.quaretia.empower.passenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaretia.empower.passenger.R;

public final class FragmentFreeCreditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView creditsList;

  @NonNull
  public final TextView creditsTotal;

  private FragmentFreeCreditBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView creditsList, @NonNull TextView creditsTotal) {
    this.rootView = rootView;
    this.creditsList = creditsList;
    this.creditsTotal = creditsTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFreeCreditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFreeCreditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attaching is deferred, this returns the inflated layout root rather than the parent.
    // The addView below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_free_credit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFreeCreditBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.credits_list;
      RecyclerView creditsList = ViewBindings.findChildViewById(rootView, id);
      if (creditsList == null) {
        break missingId;
      }

      // Reached only once credits_list was found, so a layout lacking both views reports
      // credits_list.
      id = R.id.credits_total;
      TextView creditsTotal = ViewBindings.findChildViewById(rootView, id);
      if (creditsTotal == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new FragmentFreeCreditBinding((LinearLayout) rootView, creditsList, creditsTotal);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
