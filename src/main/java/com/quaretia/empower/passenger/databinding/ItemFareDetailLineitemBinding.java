/*
 * Binds item_fare_detail_lineitem: a LinearLayout root with a title, a negative-marker text, a
 * value text and an ImageFilterView. inflate builds the layout and calls bind. bind finds the
 * children in order and throws on the first one that is missing. The root is stored twice, once as
 * the private root and once as the public fareDetailsLineitemLayout.
 */
package com.quaretia.empower.passenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaretia.empower.passenger.R;

@SuppressWarnings("unused")
public final class ItemFareDetailLineitemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView fareDetailItemTitle;

  @NonNull
  public final TextView fareDetailsItemNegative;

  @NonNull
  public final TextView fareDetailsItemValue;

  /**
   * This is the same object as the root. bind takes it straight from the root rather than
   * searching for it.
   */
  @NonNull
  public final LinearLayout fareDetailsLineitemLayout;

  @NonNull
  public final ImageFilterView indentedSymbol;

  private ItemFareDetailLineitemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView fareDetailItemTitle, @NonNull TextView fareDetailsItemNegative,
      @NonNull TextView fareDetailsItemValue, @NonNull LinearLayout fareDetailsLineitemLayout,
      @NonNull ImageFilterView indentedSymbol) {
    this.rootView = rootView;
    this.fareDetailItemTitle = fareDetailItemTitle;
    this.fareDetailsItemNegative = fareDetailsItemNegative;
    this.fareDetailsItemValue = fareDetailsItemValue;
    this.fareDetailsLineitemLayout = fareDetailsLineitemLayout;
    this.indentedSymbol = indentedSymbol;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFareDetailLineitemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFareDetailLineitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here. Attaching is done separately, and only
    // when attachToParent is true with a non-null parent.
    View root = inflater.inflate(R.layout.item_fare_detail_lineitem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFareDetailLineitemBinding bind(@NonNull View rootView) {
    // Breaks out to the error below as soon as a required view is missing.
    int id;
    // Because id keeps the last value assigned, a missing fare_details_item_value with
    // indented_symbol present reports fare_details_item_value.
    missingId: {
      id = R.id.fare_detail_item_title;
      TextView fareDetailItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (fareDetailItemTitle == null) {
        break missingId;
      }

      id = R.id.fare_details_item_negative;
      TextView fareDetailsItemNegative = ViewBindings.findChildViewById(rootView, id);
      if (fareDetailsItemNegative == null) {
        break missingId;
      }

      id = R.id.fare_details_item_value;
      TextView fareDetailsItemValue = ViewBindings.findChildViewById(rootView, id);
      if (fareDetailsItemValue == null) {
        break missingId;
      }

      // No lookup or null check is made for this field, because the root itself fills it. So this
      // step can never take the missing-view path, and id keeps the value from the previous
      // lookup.
      LinearLayout fareDetailsLineitemLayout = (LinearLayout) rootView;

      // indented_symbol is looked up after the root cast. If it is missing, the error names
      // indented_symbol, because id is reassigned just before the lookup.
      id = R.id.indented_symbol;
      ImageFilterView indentedSymbol = ViewBindings.findChildViewById(rootView, id);
      if (indentedSymbol == null) {
        break missingId;
      }

      // The root is cast to LinearLayout a second time. A root of another type would already have
      // thrown at the earlier cast.
      return new ItemFareDetailLineitemBinding((LinearLayout) rootView, fareDetailItemTitle,
          fareDetailsItemNegative, fareDetailsItemValue, fareDetailsLineitemLayout, indentedSymbol);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
