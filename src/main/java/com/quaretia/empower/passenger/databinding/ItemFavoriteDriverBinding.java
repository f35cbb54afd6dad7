/*
 * Binds item_favorite_driver: a RelativeLayout root with the driver's image and name, three count
 * texts paired with three AppCompatImageView icons, a stats row and a separator. The inflate
 * overloads build the layout and call bind. bind looks up each child in a fixed order and throws
 * on the first one that is missing. The root also fills the public favoriteDriverLayout field, so
 * one object sits behind both getRoot and that field.
 */
package com.quaretia.empower.passenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaretia.empower.passenger.R;

/**
 * The constructor is private, so only bind and inflate create instances, and bind does its null
 * checks before construction.
 */
@SuppressWarnings("unused")
public final class ItemFavoriteDriverBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView favoriteDriverFavorites;

  @NonNull
  public final ImageView favoriteDriverImage;

  /**
   * This is the same object as the root; bind sets it from the root without a lookup.
   */
  @NonNull
  public final RelativeLayout favoriteDriverLayout;

  @NonNull
  public final TextView favoriteDriverName;

  @NonNull
  public final TextView favoriteDriverThumbsdown;

  @NonNull
  public final TextView favoriteDriverThumbsup;

  @NonNull
  public final AppCompatImageView favoriteImage;

  @NonNull
  public final LinearLayout favoriteStatsRow;

  @NonNull
  public final AppCompatImageView thumbsDownImage;

  @NonNull
  public final AppCompatImageView thumbsUpImage;

  /**
   * This is typed as a plain View, so any view class under top_separator passes. Only its absence
   * fails bind.
   */
  @NonNull
  public final View topSeparator;

  private ItemFavoriteDriverBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView favoriteDriverFavorites, @NonNull ImageView favoriteDriverImage,
      @NonNull RelativeLayout favoriteDriverLayout, @NonNull TextView favoriteDriverName,
      @NonNull TextView favoriteDriverThumbsdown, @NonNull TextView favoriteDriverThumbsup,
      @NonNull AppCompatImageView favoriteImage, @NonNull LinearLayout favoriteStatsRow,
      @NonNull AppCompatImageView thumbsDownImage, @NonNull AppCompatImageView thumbsUpImage,
      @NonNull View topSeparator) {
    this.rootView = rootView;
    this.favoriteDriverFavorites = favoriteDriverFavorites;
    this.favoriteDriverImage = favoriteDriverImage;
    this.favoriteDriverLayout = favoriteDriverLayout;
    this.favoriteDriverName = favoriteDriverName;
    this.favoriteDriverThumbsdown = favoriteDriverThumbsdown;
    this.favoriteDriverThumbsup = favoriteDriverThumbsup;
    this.favoriteImage = favoriteImage;
    this.favoriteStatsRow = favoriteStatsRow;
    this.thumbsDownImage = thumbsDownImage;
    this.thumbsUpImage = thumbsUpImage;
    this.topSeparator = topSeparator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFavoriteDriverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFavoriteDriverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns the layout root, which bind needs. If
    // attachToParent is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.item_favorite_driver, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFavoriteDriverBinding bind(@NonNull View rootView) {
    // Breaks out to the error below as soon as a required view is missing.
    int id;
    // id holds the id of the current lookup, so the error names the first child missing in this
    // order. For example, if favorite_driver_name and top_separator are both absent, only
    // favorite_driver_name is reported.
    missingId: {
      id = R.id.favorite_driver_favorites;
      TextView favoriteDriverFavorites = ViewBindings.findChildViewById(rootView, id);
      if (favoriteDriverFavorites == null) {
        break missingId;
      }

      id = R.id.favorite_driver_image;
      ImageView favoriteDriverImage = ViewBindings.findChildViewById(rootView, id);
      if (favoriteDriverImage == null) {
        break missingId;
      }

      // The root needs no lookup or null check and cannot trigger the error. A root that is not a
      // RelativeLayout throws a ClassCastException here, before any later lookup runs.
      RelativeLayout favoriteDriverLayout = (RelativeLayout) rootView;

      id = R.id.favorite_driver_name;
      TextView favoriteDriverName = ViewBindings.findChildViewById(rootView, id);
      if (favoriteDriverName == null) {
        break missingId;
      }

      id = R.id.favorite_driver_thumbsdown;
      TextView favoriteDriverThumbsdown = ViewBindings.findChildViewById(rootView, id);
      if (favoriteDriverThumbsdown == null) {
        break missingId;
      }

      id = R.id.favorite_driver_thumbsup;
      TextView favoriteDriverThumbsup = ViewBindings.findChildViewById(rootView, id);
      if (favoriteDriverThumbsup == null) {
        break missingId;
      }

      id = R.id.favoriteImage;
      // The lookup result is checked against AppCompatImageView at this assignment. A different
      // view class under favoriteImage throws a ClassCastException.
      AppCompatImageView favoriteImage = ViewBindings.findChildViewById(rootView, id);
      if (favoriteImage == null) {
        break missingId;
      }

      id = R.id.favorite_stats_row;
      LinearLayout favoriteStatsRow = ViewBindings.findChildViewById(rootView, id);
      if (favoriteStatsRow == null) {
        break missingId;
      }

      id = R.id.thumbsDownImage;
      AppCompatImageView thumbsDownImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbsDownImage == null) {
        break missingId;
      }

      id = R.id.thumbsUpImage;
      AppCompatImageView thumbsUpImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbsUpImage == null) {
        break missingId;
      }

      id = R.id.top_separator;
      View topSeparator = ViewBindings.findChildViewById(rootView, id);
      if (topSeparator == null) {
        break missingId;
      }

      // The root is passed twice, once as the private root and once as favoriteDriverLayout, so
      // both refer to the same view.
      return new ItemFavoriteDriverBinding((RelativeLayout) rootView, favoriteDriverFavorites,
          favoriteDriverImage, favoriteDriverLayout, favoriteDriverName, favoriteDriverThumbsdown,
          favoriteDriverThumbsup, favoriteImage, favoriteStatsRow, thumbsDownImage, thumbsUpImage,
          topSeparator);
    }
    // The full resource name is used, so a missing thumbsUpImage is reported as
    // "<package>:id/thumbsUpImage".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
