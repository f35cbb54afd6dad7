/*
 * Binds fragment_contact_driver, a RelativeLayout screen with a driver image and name, contact
 * texts, a call control, a cancel button and a bottom LinearLayout container. bind finds the eight
 * child views by ID in declaration order and creates the binding only after all are found. The
 * first absent ID ends the search and is reported in a NullPointerException. Both inflate
 * overloads go through bind, so a caller holding a binding can use every field without null
 * checks.
 */
package com.quaretia.empower.passenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaretia.empower.passenger.R;

public final class FragmentContactDriverBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * contactDriverButtonCall and contactDriverButtonText are typed TextView, so code using them
   * gets TextView methods only; contactDriverButtonCancel alone is typed Button.
   */
  @NonNull
  public final TextView contactDriverButtonCall;

  @NonNull
  public final Button contactDriverButtonCancel;

  @NonNull
  public final TextView contactDriverButtonText;

  @NonNull
  public final TextView contactDriverInTransitText;

  @NonNull
  public final TextView contactDriverName;

  @NonNull
  public final TextView contactText;

  /**
   * Bound as its container type, so callers can change the visibility of the whole group, or add
   * children to it, through one reference.
   */
  @NonNull
  public final LinearLayout driverCanceledBottomLayout;

  @NonNull
  public final ImageView driverImage;

  private FragmentContactDriverBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView contactDriverButtonCall, @NonNull Button contactDriverButtonCancel,
      @NonNull TextView contactDriverButtonText, @NonNull TextView contactDriverInTransitText,
      @NonNull TextView contactDriverName, @NonNull TextView contactText,
      @NonNull LinearLayout driverCanceledBottomLayout, @NonNull ImageView driverImage) {
    this.rootView = rootView;
    this.contactDriverButtonCall = contactDriverButtonCall;
    this.contactDriverButtonCancel = contactDriverButtonCancel;
    this.contactDriverButtonText = contactDriverButtonText;
    this.contactDriverInTransitText = contactDriverInTransitText;
    this.contactDriverName = contactDriverName;
    this.contactText = contactText;
    this.driverCanceledBottomLayout = driverCanceledBottomLayout;
    this.driverImage = driverImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContactDriverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContactDriverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the inflated RelativeLayout, not the parent, which
    // bind needs as its root; the parent, if given, still supplies layout parameters, and addView
    // attaches the root only on request.
    View root = inflater.inflate(R.layout.fragment_contact_driver, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContactDriverBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If contact_driver_name is missing, the first four lookups succeed, id is left at
    // contact_driver_name, contact_text, driver_canceled_bottom_layout and driver_image are never
    // searched, and the message names contact_driver_name.
    missingId: {
      id = R.id.contact_driver_button_call;
      TextView contactDriverButtonCall = ViewBindings.findChildViewById(rootView, id);
      if (contactDriverButtonCall == null) {
        break missingId;
      }

      id = R.id.contact_driver_button_cancel;
      Button contactDriverButtonCancel = ViewBindings.findChildViewById(rootView, id);
      if (contactDriverButtonCancel == null) {
        break missingId;
      }

      id = R.id.contact_driver_button_text;
      TextView contactDriverButtonText = ViewBindings.findChildViewById(rootView, id);
      if (contactDriverButtonText == null) {
        break missingId;
      }

      id = R.id.contact_driver_in_transit_text;
      TextView contactDriverInTransitText = ViewBindings.findChildViewById(rootView, id);
      if (contactDriverInTransitText == null) {
        break missingId;
      }

      id = R.id.contact_driver_name;
      TextView contactDriverName = ViewBindings.findChildViewById(rootView, id);
      if (contactDriverName == null) {
        break missingId;
      }

      id = R.id.contact_text;
      TextView contactText = ViewBindings.findChildViewById(rootView, id);
      if (contactText == null) {
        break missingId;
      }

      id = R.id.driver_canceled_bottom_layout;
      LinearLayout driverCanceledBottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (driverCanceledBottomLayout == null) {
        break missingId;
      }

      id = R.id.driver_image;
      ImageView driverImage = ViewBindings.findChildViewById(rootView, id);
      if (driverImage == null) {
        break missingId;
      }

      // Reached only when all eight lookups found views; the root is cast to RelativeLayout
      // without a check, so a root of another class throws ClassCastException here.
      return new FragmentContactDriverBinding((RelativeLayout) rootView, contactDriverButtonCall,
          contactDriverButtonCancel, contactDriverButtonText, contactDriverInTransitText,
          contactDriverName, contactText, driverCanceledBottomLayout, driverImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
