/*
 * Maps the fragment_refer layout onto seven typed view fields under a LinearLayout root. The
 * inflate overloads inflate R.layout.fragment_refer, optionally attach it to a parent, and
 * delegate to bind. bind searches for each required ID in sequence, throwing on the first view it
 * cannot find and otherwise constructing the binding.
 */
package com.quaretia.empower.passenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.quaretia.empower.passenger.R;

public final class FragmentReferBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each field is filled once by bind and never reassigned, so it refers to a view inside the tree
   * returned by getRoot.
   */
  @NonNull
  public final ImageButton copyPromoButton;

  @NonNull
  public final ProgressBar loadingIndicator;

  @NonNull
  public final TextView promoCode;

  @NonNull
  public final LinearLayout promoCodeWrapper;

  @NonNull
  public final MaterialButton referButtonDone;

  @NonNull
  public final MaterialButton referButtonRefer;

  @NonNull
  public final TextView referNotes;

  /**
   * Reached only from bind after every lookup has succeeded.
   */
  private FragmentReferBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton copyPromoButton, @NonNull ProgressBar loadingIndicator,
      @NonNull TextView promoCode, @NonNull LinearLayout promoCodeWrapper,
      @NonNull MaterialButton referButtonDone, @NonNull MaterialButton referButtonRefer,
      @NonNull TextView referNotes) {
    this.rootView = rootView;
    this.copyPromoButton = copyPromoButton;
    this.loadingIndicator = loadingIndicator;
    this.promoCode = promoCode;
    this.promoCodeWrapper = promoCodeWrapper;
    this.referButtonDone = referButtonDone;
    this.referButtonRefer = referButtonRefer;
    this.referNotes = referNotes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReferBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes from fragment_refer are not applied and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand below, so the inflater always returns the layout root while still
    // using the parent, if any, for LayoutParams.
    View root = inflater.inflate(R.layout.fragment_refer, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReferBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with id holding that view's ID.
    int id;
    // Order matters only for the error. If promo_code and refer_notes are both missing, promo_code
    // is named because it is checked third and refer_notes last.
    missingId: {
      id = R.id.copy_promo_button;
      // The lookup covers rootView's child views only, and the result is cast to ImageButton, so a
      // view of another class with this ID throws ClassCastException.
      ImageButton copyPromoButton = ViewBindings.findChildViewById(rootView, id);
      if (copyPromoButton == null) {
        break missingId;
      }

      id = R.id.loading_indicator;
      ProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.promo_code;
      TextView promoCode = ViewBindings.findChildViewById(rootView, id);
      if (promoCode == null) {
        break missingId;
      }

      id = R.id.promo_code_wrapper;
      LinearLayout promoCodeWrapper = ViewBindings.findChildViewById(rootView, id);
      if (promoCodeWrapper == null) {
        break missingId;
      }

      id = R.id.refer_button_done;
      MaterialButton referButtonDone = ViewBindings.findChildViewById(rootView, id);
      if (referButtonDone == null) {
        break missingId;
      }

      id = R.id.refer_button_refer;
      MaterialButton referButtonRefer = ViewBindings.findChildViewById(rootView, id);
      if (referButtonRefer == null) {
        break missingId;
      }

      id = R.id.refer_notes;
      TextView referNotes = ViewBindings.findChildViewById(rootView, id);
      if (referNotes == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout and throws ClassCastException if it
      // is not.
      return new FragmentReferBinding((LinearLayout) rootView, copyPromoButton, loadingIndicator,
          promoCode, promoCodeWrapper, referButtonDone, referButtonRefer, referNotes);
    }
    // Resolves the stopping ID to its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
