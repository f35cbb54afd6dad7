/*
 * Binds item_favorite_place: a LinearLayout root with two ImageViews and two TextViews. The
 * inflate overloads build the layout and hand it to bind. bind finds each child in order, throws
 * on the first one that is missing, and stores the root both as the private root and as the public
 * favoriteLayout.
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

@SuppressWarnings("unused")
public final class ItemFavoritePlaceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView disclosureArrow;

  @NonNull
  public final ImageView favoriteIcon;

  /**
   * This is the root view itself, taken from the root in bind without any lookup.
   */
  @NonNull
  public final LinearLayout favoriteLayout;

  @NonNull
  public final TextView favoritePlace;

  @NonNull
  public final TextView favoriteTitle;

  private ItemFavoritePlaceBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView disclosureArrow, @NonNull ImageView favoriteIcon,
      @NonNull LinearLayout favoriteLayout, @NonNull TextView favoritePlace,
      @NonNull TextView favoriteTitle) {
    this.rootView = rootView;
    this.disclosureArrow = disclosureArrow;
    this.favoriteIcon = favoriteIcon;
    this.favoriteLayout = favoriteLayout;
    this.favoritePlace = favoritePlace;
    this.favoriteTitle = favoriteTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFavoritePlaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFavoritePlaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while keeping attachToRoot false gives the root suitable layout params
    // without attaching it. Attaching happens below and needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_favorite_place, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFavoritePlaceBinding bind(@NonNull View rootView) {
    // Breaks out to the error below as soon as a required view is missing.
    int id;
    // The order is disclosure_arrow, favorite_icon, favorite_place, then favorite_title. id keeps
    // the failing one, so if favorite_icon and favorite_title are both absent, favorite_icon is
    // named.
    missingId: {
      id = R.id.disclosure_arrow;
      ImageView disclosureArrow = ViewBindings.findChildViewById(rootView, id);
      if (disclosureArrow == null) {
        break missingId;
      }

      id = R.id.favorite_icon;
      ImageView favoriteIcon = ViewBindings.findChildViewById(rootView, id);
      if (favoriteIcon == null) {
        break missingId;
      }

      // There is no lookup here, so this step never breaks. A root that is not a LinearLayout
      // throws a ClassCastException at this point.
      LinearLayout favoriteLayout = (LinearLayout) rootView;

      id = R.id.favorite_place;
      TextView favoritePlace = ViewBindings.findChildViewById(rootView, id);
      if (favoritePlace == null) {
        break missingId;
      }

      id = R.id.favorite_title;
      TextView favoriteTitle = ViewBindings.findChildViewById(rootView, id);
      if (favoriteTitle == null) {
        break missingId;
      }

      // The root is passed twice, as the private root and as favoriteLayout, so getRoot and
      // favoriteLayout return the same view.
      return new ItemFavoritePlaceBinding((LinearLayout) rootView, disclosureArrow, favoriteIcon,
          favoriteLayout, favoritePlace, favoriteTitle);
    }
    // For example, a missing favorite_place produces "Missing required view with ID:
    // <package>:id/favorite_place".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
