/*
 * Gives typed access to the views of the drawer layout, so callers need not look each one up. A
 * caller either inflates the layout through one of the two inflate overloads, both of which end in
 * bind, or passes an already inflated tree straight to bind. bind finds twenty-one child views by
 * id in a fixed order. It then builds the binding through the private constructor, or it throws
 * and names the first view it could not find. The root must be a RelativeLayout, because bind
 * casts it to one.
 */
package com.quaretia.empower.passenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaretia.empower.passenger.R;
import com.quaretia.empower.shared.ui.MenuCell;

/**
 * A view binding for layout/fragment_drawer.xml.
 * @see FragmentDrawerBinding#inflate(LayoutInflater, ViewGroup, boolean)
 * @see FragmentDrawerBinding#bind(View)
 * @see FragmentDrawerBinding#inflate(LayoutInflater)
 */
public final class FragmentDrawerBinding implements ViewBinding {
  /**
   * The layout root is kept private and handed out through getRoot, which narrows the ViewBinding
   * return type to the concrete RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field holds the descendant that bind found under the matching id, so no field is
   * null once an instance exists. Field names follow the ids, for example drawer_content becomes
   * drawerContent.
   */
  @NonNull
  public final LinearLayout drawerContent;

  @NonNull
  public final MenuCell drawerDevSettings;

  @NonNull
  public final ImageView drawerDriverImage;

  @NonNull
  public final MenuCell drawerFavoriteDrivers;

  @NonNull
  public final MenuCell drawerHelp;

  @NonNull
  public final TextView drawerLegal;

  @NonNull
  public final ProgressBar drawerLoader;

  @NonNull
  public final MenuCell drawerPayment;

  @NonNull
  public final MenuCell drawerPoliticalEmailTool;

  @NonNull
  public final LinearLayout drawerPoliticalEmailToolSection;

  @NonNull
  public final MenuCell drawerPromoCode;

  @NonNull
  public final MenuCell drawerRefer;

  @NonNull
  public final MenuCell drawerReferDriver;

  @NonNull
  public final MenuCell drawerRideHistory;

  @NonNull
  public final FrameLayout drawerRoot;

  @NonNull
  public final MenuCell drawerSavedPlaces;

  @NonNull
  public final TextView drawerTextAppVersion;

  @NonNull
  public final TextView drawerTextCredits;

  @NonNull
  public final TextView drawerTextViewProfile;

  @NonNull
  public final TextView drawerTextWelcome;

  @NonNull
  public final NestedScrollView scrollview;

  /**
   * Only bind calls this constructor, and only after every lookup has succeeded. Many parameters
   * share a type (twelve are MenuCell, five are TextView), so swapping two arguments in the call
   * still compiles but binds the wrong view to a field.
   */
  private FragmentDrawerBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout drawerContent, @NonNull MenuCell drawerDevSettings,
      @NonNull ImageView drawerDriverImage, @NonNull MenuCell drawerFavoriteDrivers,
      @NonNull MenuCell drawerHelp, @NonNull TextView drawerLegal,
      @NonNull ProgressBar drawerLoader, @NonNull MenuCell drawerPayment,
      @NonNull MenuCell drawerPoliticalEmailTool,
      @NonNull LinearLayout drawerPoliticalEmailToolSection, @NonNull MenuCell drawerPromoCode,
      @NonNull MenuCell drawerRefer, @NonNull MenuCell drawerReferDriver,
      @NonNull MenuCell drawerRideHistory, @NonNull FrameLayout drawerRoot,
      @NonNull MenuCell drawerSavedPlaces, @NonNull TextView drawerTextAppVersion,
      @NonNull TextView drawerTextCredits, @NonNull TextView drawerTextViewProfile,
      @NonNull TextView drawerTextWelcome, @NonNull NestedScrollView scrollview) {
    this.rootView = rootView;
    this.drawerContent = drawerContent;
    this.drawerDevSettings = drawerDevSettings;
    this.drawerDriverImage = drawerDriverImage;
    this.drawerFavoriteDrivers = drawerFavoriteDrivers;
    this.drawerHelp = drawerHelp;
    this.drawerLegal = drawerLegal;
    this.drawerLoader = drawerLoader;
    this.drawerPayment = drawerPayment;
    this.drawerPoliticalEmailTool = drawerPoliticalEmailTool;
    this.drawerPoliticalEmailToolSection = drawerPoliticalEmailToolSection;
    this.drawerPromoCode = drawerPromoCode;
    this.drawerRefer = drawerRefer;
    this.drawerReferDriver = drawerReferDriver;
    this.drawerRideHistory = drawerRideHistory;
    this.drawerRoot = drawerRoot;
    this.drawerSavedPlaces = drawerSavedPlaces;
    this.drawerTextAppVersion = drawerTextAppVersion;
    this.drawerTextCredits = drawerTextCredits;
    this.drawerTextViewProfile = drawerTextViewProfile;
    this.drawerTextWelcome = drawerTextWelcome;
    this.scrollview = scrollview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root gets no layout params from a container and stays
    // detached. The caller must add getRoot() to a view group itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build the root's layout params from it. Passing false keeps
    // the result as the inflated view itself, because with attachment the inflater returns the
    // parent instead, which is the wrong view to hand to bind.
    View root = inflater.inflate(R.layout.fragment_drawer, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDrawerBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so the error below can name the missing one.
    int id;
    // The labeled block sends every failed lookup to the throw after it. The block can only be
    // left through the return at its end or through a break.
    missingId: {
      id = R.id.drawer_content;
      // findChildViewById searches only the descendants of rootView and yields null when none
      // carries the id. The target type is inferred from the assignment, so a view of another
      // class under this id fails with a ClassCastException rather than a null.
      LinearLayout drawerContent = ViewBindings.findChildViewById(rootView, id);
      if (drawerContent == null) {
        break missingId;
      }

      id = R.id.drawer_dev_settings;
      MenuCell drawerDevSettings = ViewBindings.findChildViewById(rootView, id);
      if (drawerDevSettings == null) {
        break missingId;
      }

      id = R.id.drawer_driver_image;
      ImageView drawerDriverImage = ViewBindings.findChildViewById(rootView, id);
      if (drawerDriverImage == null) {
        break missingId;
      }

      id = R.id.drawer_favorite_drivers;
      MenuCell drawerFavoriteDrivers = ViewBindings.findChildViewById(rootView, id);
      if (drawerFavoriteDrivers == null) {
        break missingId;
      }

      id = R.id.drawer_help;
      MenuCell drawerHelp = ViewBindings.findChildViewById(rootView, id);
      if (drawerHelp == null) {
        break missingId;
      }

      id = R.id.drawer_legal;
      TextView drawerLegal = ViewBindings.findChildViewById(rootView, id);
      if (drawerLegal == null) {
        break missingId;
      }

      id = R.id.drawer_loader;
      ProgressBar drawerLoader = ViewBindings.findChildViewById(rootView, id);
      if (drawerLoader == null) {
        break missingId;
      }

      id = R.id.drawer_payment;
      MenuCell drawerPayment = ViewBindings.findChildViewById(rootView, id);
      if (drawerPayment == null) {
        break missingId;
      }

      id = R.id.drawer_political_email_tool;
      MenuCell drawerPoliticalEmailTool = ViewBindings.findChildViewById(rootView, id);
      if (drawerPoliticalEmailTool == null) {
        break missingId;
      }

      id = R.id.drawer_political_email_tool_section;
      LinearLayout drawerPoliticalEmailToolSection = ViewBindings.findChildViewById(rootView, id);
      if (drawerPoliticalEmailToolSection == null) {
        break missingId;
      }

      id = R.id.drawer_promo_code;
      MenuCell drawerPromoCode = ViewBindings.findChildViewById(rootView, id);
      if (drawerPromoCode == null) {
        break missingId;
      }

      id = R.id.drawer_refer;
      MenuCell drawerRefer = ViewBindings.findChildViewById(rootView, id);
      if (drawerRefer == null) {
        break missingId;
      }

      id = R.id.drawer_refer_driver;
      MenuCell drawerReferDriver = ViewBindings.findChildViewById(rootView, id);
      if (drawerReferDriver == null) {
        break missingId;
      }

      id = R.id.drawer_ride_history;
      MenuCell drawerRideHistory = ViewBindings.findChildViewById(rootView, id);
      if (drawerRideHistory == null) {
        break missingId;
      }

      // Although it is named drawer_root, this is looked up among the descendants like every other
      // view. It is separate from the RelativeLayout root that is cast below.
      id = R.id.drawer_root;
      FrameLayout drawerRoot = ViewBindings.findChildViewById(rootView, id);
      if (drawerRoot == null) {
        break missingId;
      }

      id = R.id.drawer_saved_places;
      MenuCell drawerSavedPlaces = ViewBindings.findChildViewById(rootView, id);
      if (drawerSavedPlaces == null) {
        break missingId;
      }

      id = R.id.drawer_text_app_version;
      TextView drawerTextAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (drawerTextAppVersion == null) {
        break missingId;
      }

      id = R.id.drawer_text_credits;
      TextView drawerTextCredits = ViewBindings.findChildViewById(rootView, id);
      if (drawerTextCredits == null) {
        break missingId;
      }

      id = R.id.drawer_text_view_profile;
      TextView drawerTextViewProfile = ViewBindings.findChildViewById(rootView, id);
      if (drawerTextViewProfile == null) {
        break missingId;
      }

      id = R.id.drawer_text_welcome;
      TextView drawerTextWelcome = ViewBindings.findChildViewById(rootView, id);
      if (drawerTextWelcome == null) {
        break missingId;
      }

      // This is the last lookup, so reaching the return means none of the twenty-one checks broke
      // out.
      id = R.id.scrollview;
      NestedScrollView scrollview = ViewBindings.findChildViewById(rootView, id);
      if (scrollview == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout; any other root class throws
      // here, even after all lookups have passed. The arguments must stay in the constructor's
      // parameter order.
      return new FragmentDrawerBinding((RelativeLayout) rootView, drawerContent, drawerDevSettings,
          drawerDriverImage, drawerFavoriteDrivers, drawerHelp, drawerLegal, drawerLoader,
          drawerPayment, drawerPoliticalEmailTool, drawerPoliticalEmailToolSection, drawerPromoCode,
          drawerRefer, drawerReferDriver, drawerRideHistory, drawerRoot, drawerSavedPlaces,
          drawerTextAppVersion, drawerTextCredits, drawerTextViewProfile, drawerTextWelcome,
          scrollview);
    }
    // This line is reached only through a break. getResourceName turns the numeric id into the
    // form package:type/entry, so a missing help cell reports "Missing required view with ID:
    // …:id/drawer_help". Because lookups run in field order, when several views are absent only
    // the first is named: drawer_content is reported before scrollview.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers see a missing view as a NullPointerException rather than a resource error.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
