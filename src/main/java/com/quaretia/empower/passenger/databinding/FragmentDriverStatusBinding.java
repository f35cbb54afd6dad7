/*
 * Binds the driver status layout, which holds one image and one text under a RelativeLayout root.
 * Inflation goes through either inflate overload into bind, and bind can also be called on a tree
 * that is already inflated. bind checks both ids and either constructs the binding or throws
 * naming the one it could not find.
 */
package com.quaretia.empower.passenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaretia.empower.passenger.R;

/**
 * A view binding for layout/fragment_driver_status.xml.
 * @see FragmentDriverStatusBinding#inflate(LayoutInflater, ViewGroup, boolean)
 * @see FragmentDriverStatusBinding#bind(View)
 * @see FragmentDriverStatusBinding#inflate(LayoutInflater)
 */
public final class FragmentDriverStatusBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView driverStatusImage;

  @NonNull
  public final TextView driverStatusText;

  /**
   * bind is the only caller, so both views are already known to exist when the binding is created.
   */
  private FragmentDriverStatusBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView driverStatusImage, @NonNull TextView driverStatusText) {
    this.rootView = rootView;
    this.driverStatusImage = driverStatusImage;
    this.driverStatusText = driverStatusText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDriverStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDriverStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching during inflation keeps the result as the inflated root, which is what bind
    // needs. A true attachToParent then requires a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.fragment_driver_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDriverStatusBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so the error below can name the missing one.
    int id;
    missingId: {
      id = R.id.driver_status_image;
      ImageView driverStatusImage = ViewBindings.findChildViewById(rootView, id);
      if (driverStatusImage == null) {
        break missingId;
      }

      id = R.id.driver_status_text;
      TextView driverStatusText = ViewBindings.findChildViewById(rootView, id);
      if (driverStatusText == null) {
        break missingId;
      }

      // This line is reached only when both lookups succeeded. The root must be a RelativeLayout
      // or the cast throws.
      return new FragmentDriverStatusBinding((RelativeLayout) rootView, driverStatusImage,
          driverStatusText);
    }
    // If the image is missing, the text is never looked up, and the message names
    // driver_status_image in the package:id/entry form that getResourceName produces.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
