/*
 * Binds the item_free_credit layout to typed view references. inflate builds the view tree and
 * passes its root to bind, which looks up each required child by id and returns a holder of final
 * fields. The root view is also the itemCreditRoot field, so getRoot and itemCreditRoot return the
 * same CardView. If a required child is missing, bind throws instead of returning a partial
 * binding.
 */
package com.quaretia.empower.passenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaretia.empower.passenger.R;

public final class ItemFreeCreditBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView itemCreditImage;

  @NonNull
  public final CardView itemCreditRoot;

  @NonNull
  public final TextView itemCreditTitle;

  private ItemFreeCreditBinding(@NonNull CardView rootView, @NonNull ImageView itemCreditImage,
      @NonNull CardView itemCreditRoot, @NonNull TextView itemCreditTitle) {
    this.rootView = rootView;
    this.itemCreditImage = itemCreditImage;
    this.itemCreditRoot = itemCreditRoot;
    this.itemCreditTitle = itemCreditTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFreeCreditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFreeCreditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot false makes inflate return the inflated root rather than parent, while
    // a non-null parent still supplies layout params. Attaching is done by hand below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_free_credit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFreeCreditBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found
    int id;
    // Each failed lookup breaks out of this block with id still set to that view's id, so the
    // throw below names only the first missing view (image before title).
    missingId: {
      id = R.id.item_credit_image;
      ImageView itemCreditImage = ViewBindings.findChildViewById(rootView, id);
      if (itemCreditImage == null) {
        break missingId;
      }

      // The root serves as itemCreditRoot; this cast throws ClassCastException if the layout root
      // is not a CardView.
      CardView itemCreditRoot = (CardView) rootView;

      id = R.id.item_credit_title;
      TextView itemCreditTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemCreditTitle == null) {
        break missingId;
      }

      return new ItemFreeCreditBinding((CardView) rootView, itemCreditImage, itemCreditRoot,
          itemCreditTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
