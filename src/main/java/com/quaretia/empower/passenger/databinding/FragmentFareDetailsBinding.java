/*
 * Binds the eleven views of the fare details layout, whose root is a NestedScrollView, to typed
 * public fields. The inflate overloads create the tree from R.layout.fragment_fare_details and
 * call bind. bind finds each child by id in a fixed order and builds the binding through the
 * private constructor only when all eleven are present. Otherwise it throws NullPointerException
 * naming the first id it reached that was missing. The binding never changes after it is built,
 * and getRoot returns the bound scroll view.
 */
package com.quaretia.empower.passenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaretia.empower.passenger.R;

public final class FragmentFareDetailsBinding implements ViewBinding {
  /**
   * Typed as NestedScrollView so getRoot can return that class without a cast at the call site.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView fareDetailsCredits;

  @NonNull
  public final LinearLayout fareDetailsCreditsLayout;

  @NonNull
  public final TextView fareDetailsCreditsTitle;

  /**
   * Declared as a plain View, so any widget class with this id satisfies the lookup and no type
   * mismatch can occur for it.
   */
  @NonNull
  public final View fareDetailsDivider;

  @NonNull
  public final TextView fareDetailsDriverRateCard;

  @NonNull
  public final TextView fareDetailsEstimateNoTipOrTolls;

  @NonNull
  public final TextView fareDetailsFareNoTipOrTolls;

  @NonNull
  public final TextView fareDetailsRateCardSetByDriver;

  @NonNull
  public final TextView fareDetailsValuesEstimated;

  /**
   * A LinearLayout container; this class only holds the reference and adds no children to it.
   */
  @NonNull
  public final LinearLayout fareLineitemList;

  @NonNull
  public final TextView holdDetails;

  /**
   * Called only from bind after every view was found, so none of the eleven fields can be null;
   * each is final and set once.
   */
  private FragmentFareDetailsBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView fareDetailsCredits, @NonNull LinearLayout fareDetailsCreditsLayout,
      @NonNull TextView fareDetailsCreditsTitle, @NonNull View fareDetailsDivider,
      @NonNull TextView fareDetailsDriverRateCard,
      @NonNull TextView fareDetailsEstimateNoTipOrTolls,
      @NonNull TextView fareDetailsFareNoTipOrTolls,
      @NonNull TextView fareDetailsRateCardSetByDriver,
      @NonNull TextView fareDetailsValuesEstimated, @NonNull LinearLayout fareLineitemList,
      @NonNull TextView holdDetails) {
    this.rootView = rootView;
    this.fareDetailsCredits = fareDetailsCredits;
    this.fareDetailsCreditsLayout = fareDetailsCreditsLayout;
    this.fareDetailsCreditsTitle = fareDetailsCreditsTitle;
    this.fareDetailsDivider = fareDetailsDivider;
    this.fareDetailsDriverRateCard = fareDetailsDriverRateCard;
    this.fareDetailsEstimateNoTipOrTolls = fareDetailsEstimateNoTipOrTolls;
    this.fareDetailsFareNoTipOrTolls = fareDetailsFareNoTipOrTolls;
    this.fareDetailsRateCardSetByDriver = fareDetailsRateCardSetByDriver;
    this.fareDetailsValuesEstimated = fareDetailsValuesEstimated;
    this.fareLineitemList = fareLineitemList;
    this.holdDetails = holdDetails;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFareDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the returned root has not yet been placed
    // in any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFareDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the root take layout params from parent while
    // the inflater still returns the scroll view itself, not parent.
    View root = inflater.inflate(R.layout.fragment_fare_details, parent, false);
    if (attachToParent) {
      // Attaching is done here rather than by the inflater; with attachToParent true, parent must
      // not be null, or addView throws NullPointerException.
      parent.addView(root);
    }
    // bind receives the same root whether or not it was attached, so the binding is identical in
    // both cases.
    return bind(root);
  }

  @NonNull
  public static FragmentFareDetailsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    missingId: {
      // Ids are tried in field order; with several views missing, the first one reached here
      // decides the reported name.
      id = R.id.fare_details_credits;
      TextView fareDetailsCredits = ViewBindings.findChildViewById(rootView, id);
      if (fareDetailsCredits == null) {
        break missingId;
      }

      id = R.id.fare_details_credits_layout;
      LinearLayout fareDetailsCreditsLayout = ViewBindings.findChildViewById(rootView, id);
      if (fareDetailsCreditsLayout == null) {
        break missingId;
      }

      id = R.id.fare_details_credits_title;
      TextView fareDetailsCreditsTitle = ViewBindings.findChildViewById(rootView, id);
      if (fareDetailsCreditsTitle == null) {
        break missingId;
      }

      id = R.id.fare_details_divider;
      // Because the variable is a View, only a null result can stop binding at this step.
      View fareDetailsDivider = ViewBindings.findChildViewById(rootView, id);
      if (fareDetailsDivider == null) {
        break missingId;
      }

      id = R.id.fare_details_driver_rate_card;
      TextView fareDetailsDriverRateCard = ViewBindings.findChildViewById(rootView, id);
      if (fareDetailsDriverRateCard == null) {
        break missingId;
      }

      id = R.id.fare_details_estimate_no_tip_or_tolls;
      TextView fareDetailsEstimateNoTipOrTolls = ViewBindings.findChildViewById(rootView, id);
      if (fareDetailsEstimateNoTipOrTolls == null) {
        break missingId;
      }

      id = R.id.fare_details_fare_no_tip_or_tolls;
      TextView fareDetailsFareNoTipOrTolls = ViewBindings.findChildViewById(rootView, id);
      if (fareDetailsFareNoTipOrTolls == null) {
        break missingId;
      }

      id = R.id.fare_details_rate_card_set_by_driver;
      // Each lookup assigns id before searching, so a failure at any step leaves that step's id
      // for the error message.
      TextView fareDetailsRateCardSetByDriver = ViewBindings.findChildViewById(rootView, id);
      if (fareDetailsRateCardSetByDriver == null) {
        break missingId;
      }

      id = R.id.fare_details_values_estimated;
      TextView fareDetailsValuesEstimated = ViewBindings.findChildViewById(rootView, id);
      if (fareDetailsValuesEstimated == null) {
        break missingId;
      }

      id = R.id.fare_lineitem_list;
      // The result is cast to LinearLayout at this assignment; an id bound to another class throws
      // ClassCastException here instead of breaking out.
      LinearLayout fareLineitemList = ViewBindings.findChildViewById(rootView, id);
      if (fareLineitemList == null) {
        break missingId;
      }

      id = R.id.hold_details;
      TextView holdDetails = ViewBindings.findChildViewById(rootView, id);
      if (holdDetails == null) {
        break missingId;
      }

      // The root cast requires the inflated top view to be a NestedScrollView; any other class
      // throws ClassCastException after all eleven lookups succeed.
      return new FragmentFareDetailsBinding((NestedScrollView) rootView, fareDetailsCredits,
          fareDetailsCreditsLayout, fareDetailsCreditsTitle, fareDetailsDivider,
          fareDetailsDriverRateCard, fareDetailsEstimateNoTipOrTolls, fareDetailsFareNoTipOrTolls,
          fareDetailsRateCardSetByDriver, fareDetailsValuesEstimated, fareLineitemList,
          holdDetails);
    }
    // Only a break reaches here, so id is the first missing view; for example, with hold_details
    // the only one absent, all ten earlier lookups pass and the message ends with a name like
    // package:id/hold_details.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
