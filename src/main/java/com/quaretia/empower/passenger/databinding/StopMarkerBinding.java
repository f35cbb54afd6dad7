/*
 * Binds the stop_marker layout: a LinearLayout root holding an ETA text, an icon and a label text
 * (field stopMarkerLable). inflate builds the tree and delegates to bind. bind resolves the three
 * children in order and returns the holder only if all exist; otherwise it throws a
 * NullPointerException naming the first absent id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaretia.empower.passenger.R;

public final class StopMarkerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView stopMarkerEta;

  @NonNull
  public final ImageView stopMarkerIcon;

  @NonNull
  public final TextView stopMarkerLable;

  private StopMarkerBinding(@NonNull LinearLayout rootView, @NonNull TextView stopMarkerEta,
      @NonNull ImageView stopMarkerIcon, @NonNull TextView stopMarkerLable) {
    this.rootView = rootView;
    this.stopMarkerEta = stopMarkerEta;
    this.stopMarkerIcon = stopMarkerIcon;
    this.stopMarkerLable = stopMarkerLable;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StopMarkerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StopMarkerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the inflated LinearLayout itself, not parent;
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.stop_marker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StopMarkerBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found
    int id;
    // Lookups run eta, icon, lable, each setting id first. If icon and lable are both absent, the
    // block breaks at the icon and only stop_marker_icon is reported.
    missingId: {
      id = R.id.stop_marker_eta;
      TextView stopMarkerEta = ViewBindings.findChildViewById(rootView, id);
      if (stopMarkerEta == null) {
        break missingId;
      }

      id = R.id.stop_marker_icon;
      ImageView stopMarkerIcon = ViewBindings.findChildViewById(rootView, id);
      if (stopMarkerIcon == null) {
        break missingId;
      }

      id = R.id.stop_marker_lable;
      TextView stopMarkerLable = ViewBindings.findChildViewById(rootView, id);
      if (stopMarkerLable == null) {
        break missingId;
      }

      // Reached only when all three views are found; the root cast throws ClassCastException if
      // the layout root is not a LinearLayout.
      return new StopMarkerBinding((LinearLayout) rootView, stopMarkerEta, stopMarkerIcon,
          stopMarkerLable);
    }
    // id holds the failed lookup, and getResourceName turns it into a readable name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
