/*
 * Binds the item_vehicle_selection layout, a RelativeLayout root with a capacity text, an icon and
 * a name text. The root is also exposed as vehicleSelectionLayout. inflate builds the tree and
 * delegates to bind. bind looks up children in a fixed order, and a NullPointerException naming
 * the first missing id is the only outcome other than a fully populated holder.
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

public final class ItemVehicleSelectionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView vehicleSelectionCapacity;

  @NonNull
  public final ImageView vehicleSelectionIcon;

  @NonNull
  public final RelativeLayout vehicleSelectionLayout;

  @NonNull
  public final TextView vehicleSelectionName;

  private ItemVehicleSelectionBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView vehicleSelectionCapacity, @NonNull ImageView vehicleSelectionIcon,
      @NonNull RelativeLayout vehicleSelectionLayout, @NonNull TextView vehicleSelectionName) {
    this.rootView = rootView;
    this.vehicleSelectionCapacity = vehicleSelectionCapacity;
    this.vehicleSelectionIcon = vehicleSelectionIcon;
    this.vehicleSelectionLayout = vehicleSelectionLayout;
    this.vehicleSelectionName = vehicleSelectionName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVehicleSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVehicleSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the inflated RelativeLayout, not parent;
    // attachToParent true then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.item_vehicle_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVehicleSelectionBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found
    int id;
    // Lookups run capacity, icon, name, each setting id first. If icon and name are both absent,
    // only vehicle_selection_icon appears in the message.
    missingId: {
      id = R.id.vehicle_selection_capacity;
      TextView vehicleSelectionCapacity = ViewBindings.findChildViewById(rootView, id);
      if (vehicleSelectionCapacity == null) {
        break missingId;
      }

      id = R.id.vehicle_selection_icon;
      ImageView vehicleSelectionIcon = ViewBindings.findChildViewById(rootView, id);
      if (vehicleSelectionIcon == null) {
        break missingId;
      }

      // The root doubles as vehicleSelectionLayout. Because this cast sits between the icon and
      // name lookups, a non-RelativeLayout root throws ClassCastException only when capacity and
      // icon were found.
      RelativeLayout vehicleSelectionLayout = (RelativeLayout) rootView;

      id = R.id.vehicle_selection_name;
      TextView vehicleSelectionName = ViewBindings.findChildViewById(rootView, id);
      if (vehicleSelectionName == null) {
        break missingId;
      }

      return new ItemVehicleSelectionBinding((RelativeLayout) rootView, vehicleSelectionCapacity,
          vehicleSelectionIcon, vehicleSelectionLayout, vehicleSelectionName);
    }
    // getResourceName yields the readable name of the id that stopped the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
