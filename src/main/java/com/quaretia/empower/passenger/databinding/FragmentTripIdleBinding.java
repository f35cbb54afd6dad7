/*
 * Binds the idle-trip layout. inflate builds R.layout.fragment_trip_idle, and bind finds five
 * child views by ID and passes them, with the root cast to LinearLayout, to the private
 * constructor. A missing ID throws a NullPointerException naming it.
 */
package com.quaretia.empower.passenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaretia.empower.passenger.R;

public final class FragmentTripIdleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout idleContent;

  /**
   * A RecyclerView held without an adapter or layout manager; the code using this binding must set
   * both before any items appear.
   */
  @NonNull
  public final RecyclerView idleFavorites;

  @NonNull
  public final TextView idleHello;

  @NonNull
  public final ProgressBar idleLoader;

  @NonNull
  public final TextView idleWhereTo;

  private FragmentTripIdleBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout idleContent, @NonNull RecyclerView idleFavorites,
      @NonNull TextView idleHello, @NonNull ProgressBar idleLoader, @NonNull TextView idleWhereTo) {
    this.rootView = rootView;
    this.idleContent = idleContent;
    this.idleFavorites = idleFavorites;
    this.idleHello = idleHello;
    this.idleLoader = idleLoader;
    this.idleWhereTo = idleWhereTo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTripIdleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching, then adds to parent only if asked, so bind always receives the
   * layout's root; parent must be non-null when attachToParent is true.
   */
  @NonNull
  public static FragmentTripIdleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_trip_idle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTripIdleBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first one missing is reported by its ID.
    int id;
    // Five lookups in alphabetical order; a break leaves id at the first one that found nothing.
    missingId: {
      id = R.id.idle_content;
      LinearLayout idleContent = ViewBindings.findChildViewById(rootView, id);
      if (idleContent == null) {
        break missingId;
      }

      id = R.id.idle_favorites;
      RecyclerView idleFavorites = ViewBindings.findChildViewById(rootView, id);
      if (idleFavorites == null) {
        break missingId;
      }

      id = R.id.idle_hello;
      TextView idleHello = ViewBindings.findChildViewById(rootView, id);
      if (idleHello == null) {
        break missingId;
      }

      id = R.id.idle_loader;
      ProgressBar idleLoader = ViewBindings.findChildViewById(rootView, id);
      if (idleLoader == null) {
        break missingId;
      }

      id = R.id.idle_where_to;
      TextView idleWhereTo = ViewBindings.findChildViewById(rootView, id);
      if (idleWhereTo == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout, even though every lookup
      // succeeded.
      return new FragmentTripIdleBinding((LinearLayout) rootView, idleContent, idleFavorites,
          idleHello, idleLoader, idleWhereTo);
    }
    // Reached only by a break; the resource name makes the message point at the layout entry that
    // is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
