/*
 * Binds the sixteen views of the fare estimate layout, whose root is a LinearLayout, to typed
 * public fields. Either inflate overload creates the tree from R.layout.fragment_fare_estimate and
 * hands it to bind. bind resolves each child by id in the declared order and stops at the first id
 * with no match. It then throws NullPointerException with that id's resource name; if all sixteen
 * are found, it builds the binding through the private constructor. The binding never changes
 * after construction, and getRoot returns the bound root.
 */
package com.quaretia.empower.passenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaretia.empower.passenger.R;

public final class FragmentFareEstimateBinding implements ViewBinding {
  /**
   * Private and reached through getRoot, which returns it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout estimateAmountLayout;

  @NonNull
  public final Button estimateButtonAccept;

  @NonNull
  public final ImageView estimateFavoriteIcon;

  @NonNull
  public final TextView estimateFavoriteText;

  /**
   * The favorite and gender toggles are held as LinearLayout containers; this class attaches no
   * listeners or state to them.
   */
  @NonNull
  public final LinearLayout estimateFavoriteToggle;

  @NonNull
  public final ImageView estimateGenderIcon;

  @NonNull
  public final TextView estimateGenderText;

  @NonNull
  public final LinearLayout estimateGenderToggle;

  /**
   * Only the ProgressBar reference is kept; this class never changes its visibility or progress.
   */
  @NonNull
  public final ProgressBar estimatePriceLoader;

  @NonNull
  public final TextView estimateTextAmount;

  @NonNull
  public final TextView estimateTextEta;

  @NonNull
  public final TextView estimateTextHeader;

  @NonNull
  public final TextView estimateTextNoDriver;

  @NonNull
  public final TextView estimateTextPreCreditAmount;

  /**
   * Only the RecyclerView is stored; this class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView estimateVehicleSelection;

  @NonNull
  public final ImageButton lockedInfoButton;

  /**
   * Only bind calls this, after all sixteen lookups have returned non-null views, so every field
   * is non-null and final.
   */
  private FragmentFareEstimateBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout estimateAmountLayout, @NonNull Button estimateButtonAccept,
      @NonNull ImageView estimateFavoriteIcon, @NonNull TextView estimateFavoriteText,
      @NonNull LinearLayout estimateFavoriteToggle, @NonNull ImageView estimateGenderIcon,
      @NonNull TextView estimateGenderText, @NonNull LinearLayout estimateGenderToggle,
      @NonNull ProgressBar estimatePriceLoader, @NonNull TextView estimateTextAmount,
      @NonNull TextView estimateTextEta, @NonNull TextView estimateTextHeader,
      @NonNull TextView estimateTextNoDriver, @NonNull TextView estimateTextPreCreditAmount,
      @NonNull RecyclerView estimateVehicleSelection, @NonNull ImageButton lockedInfoButton) {
    this.rootView = rootView;
    this.estimateAmountLayout = estimateAmountLayout;
    this.estimateButtonAccept = estimateButtonAccept;
    this.estimateFavoriteIcon = estimateFavoriteIcon;
    this.estimateFavoriteText = estimateFavoriteText;
    this.estimateFavoriteToggle = estimateFavoriteToggle;
    this.estimateGenderIcon = estimateGenderIcon;
    this.estimateGenderText = estimateGenderText;
    this.estimateGenderToggle = estimateGenderToggle;
    this.estimatePriceLoader = estimatePriceLoader;
    this.estimateTextAmount = estimateTextAmount;
    this.estimateTextEta = estimateTextEta;
    this.estimateTextHeader = estimateTextHeader;
    this.estimateTextNoDriver = estimateTextNoDriver;
    this.estimateTextPreCreditAmount = estimateTextPreCreditAmount;
    this.estimateVehicleSelection = estimateVehicleSelection;
    this.lockedInfoButton = lockedInfoButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFareEstimateBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the caller decides later where the returned root is
    // added.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFareEstimateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the inflater returns the layout's own root; parent, when
    // given, only supplies layout params at this step.
    View root = inflater.inflate(R.layout.fragment_fare_estimate, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    // The same root is bound whether or not it was attached, so callers get identical field
    // references in both cases.
    return bind(root);
  }

  @NonNull
  public static FragmentFareEstimateBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    missingId: {
      // The first of sixteen lookups; their order is the order of the fields and decides which id
      // is reported when several are missing.
      id = R.id.estimate_amount_layout;
      LinearLayout estimateAmountLayout = ViewBindings.findChildViewById(rootView, id);
      if (estimateAmountLayout == null) {
        break missingId;
      }

      id = R.id.estimate_button_accept;
      // The generic result is cast to Button at this assignment, so an id bound to another widget
      // class throws ClassCastException instead of breaking out.
      Button estimateButtonAccept = ViewBindings.findChildViewById(rootView, id);
      if (estimateButtonAccept == null) {
        break missingId;
      }

      id = R.id.estimate_favorite_icon;
      ImageView estimateFavoriteIcon = ViewBindings.findChildViewById(rootView, id);
      if (estimateFavoriteIcon == null) {
        break missingId;
      }

      id = R.id.estimate_favorite_text;
      TextView estimateFavoriteText = ViewBindings.findChildViewById(rootView, id);
      if (estimateFavoriteText == null) {
        break missingId;
      }

      // Lookups stop at the first null, so any views after a missing one are never searched.
      id = R.id.estimate_favorite_toggle;
      LinearLayout estimateFavoriteToggle = ViewBindings.findChildViewById(rootView, id);
      if (estimateFavoriteToggle == null) {
        break missingId;
      }

      id = R.id.estimate_gender_icon;
      ImageView estimateGenderIcon = ViewBindings.findChildViewById(rootView, id);
      if (estimateGenderIcon == null) {
        break missingId;
      }

      id = R.id.estimate_gender_text;
      TextView estimateGenderText = ViewBindings.findChildViewById(rootView, id);
      if (estimateGenderText == null) {
        break missingId;
      }

      id = R.id.estimate_gender_toggle;
      LinearLayout estimateGenderToggle = ViewBindings.findChildViewById(rootView, id);
      if (estimateGenderToggle == null) {
        break missingId;
      }

      id = R.id.estimate_price_loader;
      // Each step sets id before searching, so a break at any step leaves exactly that step's id
      // for the error message.
      ProgressBar estimatePriceLoader = ViewBindings.findChildViewById(rootView, id);
      if (estimatePriceLoader == null) {
        break missingId;
      }

      id = R.id.estimate_text_amount;
      TextView estimateTextAmount = ViewBindings.findChildViewById(rootView, id);
      if (estimateTextAmount == null) {
        break missingId;
      }

      id = R.id.estimate_text_eta;
      TextView estimateTextEta = ViewBindings.findChildViewById(rootView, id);
      if (estimateTextEta == null) {
        break missingId;
      }

      id = R.id.estimate_text_header;
      TextView estimateTextHeader = ViewBindings.findChildViewById(rootView, id);
      if (estimateTextHeader == null) {
        break missingId;
      }

      id = R.id.estimate_text_no_driver;
      TextView estimateTextNoDriver = ViewBindings.findChildViewById(rootView, id);
      if (estimateTextNoDriver == null) {
        break missingId;
      }

      id = R.id.estimate_text_pre_credit_amount;
      TextView estimateTextPreCreditAmount = ViewBindings.findChildViewById(rootView, id);
      if (estimateTextPreCreditAmount == null) {
        break missingId;
      }

      id = R.id.estimate_vehicle_selection;
      // A RecyclerView is still a child view here, so it is found by id like the simpler widgets
      // around it.
      RecyclerView estimateVehicleSelection = ViewBindings.findChildViewById(rootView, id);
      if (estimateVehicleSelection == null) {
        break missingId;
      }

      id = R.id.locked_info_button;
      // The last check; only if this also succeeds does control reach the constructor call.
      ImageButton lockedInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (lockedInfoButton == null) {
        break missingId;
      }

      // The root cast requires the inflated top view to be a LinearLayout; any other class throws
      // ClassCastException even after all sixteen lookups pass.
      return new FragmentFareEstimateBinding((LinearLayout) rootView, estimateAmountLayout,
          estimateButtonAccept, estimateFavoriteIcon, estimateFavoriteText, estimateFavoriteToggle,
          estimateGenderIcon, estimateGenderText, estimateGenderToggle, estimatePriceLoader,
          estimateTextAmount, estimateTextEta, estimateTextHeader, estimateTextNoDriver,
          estimateTextPreCreditAmount, estimateVehicleSelection, lockedInfoButton);
    }
    // id holds the first missing view; for example, if estimate_text_eta and locked_info_button
    // are both absent, the loop breaks at estimate_text_eta, so only that name, in a form like
    // package:id/estimate_text_eta, ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
