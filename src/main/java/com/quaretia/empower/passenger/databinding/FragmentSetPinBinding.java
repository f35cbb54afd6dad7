/*
 * Binds the set-pin screen's layout. inflate builds R.layout.fragment_set_pin and passes its root
 * to bind, which finds seven child views by ID, including a Google Maps MapView, and hands them,
 * with the root cast to RelativeLayout, to the private constructor. A missing ID stops
 * construction with a NullPointerException naming it.
 */
package com.quaretia.empower.passenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;
import com.quaretia.empower.passenger.R;

public final class FragmentSetPinBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView setPinAddress;

  /**
   * setPinBackButton and setPinLocationButton are FrameLayouts, not Buttons, so only View and
   * FrameLayout methods apply to them.
   */
  @NonNull
  public final FrameLayout setPinBackButton;

  @NonNull
  public final LinearLayout setPinBottomLayout;

  @NonNull
  public final Button setPinButtonConfirm;

  @NonNull
  public final FrameLayout setPinLocationButton;

  @NonNull
  public final AppCompatImageView setPinMapPin;

  /**
   * The MapView is only referenced here; this binding makes none of its lifecycle calls such as
   * onCreate or onResume, so they fall to the code holding it.
   */
  @NonNull
  public final MapView setPinMapView;

  private FragmentSetPinBinding(@NonNull RelativeLayout rootView, @NonNull TextView setPinAddress,
      @NonNull FrameLayout setPinBackButton, @NonNull LinearLayout setPinBottomLayout,
      @NonNull Button setPinButtonConfirm, @NonNull FrameLayout setPinLocationButton,
      @NonNull AppCompatImageView setPinMapPin, @NonNull MapView setPinMapView) {
    this.rootView = rootView;
    this.setPinAddress = setPinAddress;
    this.setPinBackButton = setPinBackButton;
    this.setPinBottomLayout = setPinBottomLayout;
    this.setPinButtonConfirm = setPinButtonConfirm;
    this.setPinLocationButton = setPinLocationButton;
    this.setPinMapPin = setPinMapPin;
    this.setPinMapView = setPinMapView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSetPinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout parameters during inflation, and it must be non-null when
   * attachToParent is true because it is then dereferenced.
   */
  @NonNull
  public static FragmentSetPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so root stays the layout's own top view rather than the
    // parent, which the cast in bind relies on.
    View root = inflater.inflate(R.layout.fragment_set_pin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSetPinBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first one missing is reported by its ID.
    int id;
    // Each break leaves id at the ID that failed, which the code after the block turns into a
    // name; the seven checks run in alphabetical order, ending with set_pin_map_view.
    missingId: {
      id = R.id.set_pin_address;
      TextView setPinAddress = ViewBindings.findChildViewById(rootView, id);
      if (setPinAddress == null) {
        break missingId;
      }

      id = R.id.set_pin_back_button;
      FrameLayout setPinBackButton = ViewBindings.findChildViewById(rootView, id);
      if (setPinBackButton == null) {
        break missingId;
      }

      id = R.id.set_pin_bottom_layout;
      LinearLayout setPinBottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (setPinBottomLayout == null) {
        break missingId;
      }

      id = R.id.set_pin_button_confirm;
      Button setPinButtonConfirm = ViewBindings.findChildViewById(rootView, id);
      if (setPinButtonConfirm == null) {
        break missingId;
      }

      id = R.id.set_pin_location_button;
      FrameLayout setPinLocationButton = ViewBindings.findChildViewById(rootView, id);
      if (setPinLocationButton == null) {
        break missingId;
      }

      id = R.id.set_pin_map_pin;
      AppCompatImageView setPinMapPin = ViewBindings.findChildViewById(rootView, id);
      if (setPinMapPin == null) {
        break missingId;
      }

      id = R.id.set_pin_map_view;
      MapView setPinMapView = ViewBindings.findChildViewById(rootView, id);
      if (setPinMapView == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a RelativeLayout, even after all seven
      // lookups have passed.
      return new FragmentSetPinBinding((RelativeLayout) rootView, setPinAddress, setPinBackButton,
          setPinBottomLayout, setPinButtonConfirm, setPinLocationButton, setPinMapPin,
          setPinMapView);
    }
    // Reached only by a break; converts the numeric ID to its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
