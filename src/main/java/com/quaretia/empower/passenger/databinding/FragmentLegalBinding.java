/*
 * Holds typed references to the two Cell views of the fragment_legal layout, whose top view is a
 * LinearLayout. Both inflate methods lead to bind. bind looks up legal_policy and then
 * legal_privacy, and throws with the missing id's name if either is absent.
 */
package com.quaretia.empower.passenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaretia.empower.passenger.R;
import com.quaretia.empower.shared.ui.Cell;

public final class FragmentLegalBinding implements ViewBinding {
  /**
   * Private top view exposed through getRoot. bind casts the passed view to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Cell legalPolicy;

  @NonNull
  public final Cell legalPrivacy;

  private FragmentLegalBinding(@NonNull LinearLayout rootView, @NonNull Cell legalPolicy,
      @NonNull Cell legalPrivacy) {
    this.rootView = rootView;
    this.legalPolicy = legalPolicy;
    this.legalPrivacy = legalPrivacy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLegalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLegalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached. Attaching is done afterwards only when asked and then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_legal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLegalBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    // If both cells are missing, only legal_policy is reported: it is looked up first, and the
    // break skips the second lookup.
    missingId: {
      id = R.id.legal_policy;
      Cell legalPolicy = ViewBindings.findChildViewById(rootView, id);
      if (legalPolicy == null) {
        break missingId;
      }

      id = R.id.legal_privacy;
      Cell legalPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (legalPrivacy == null) {
        break missingId;
      }

      return new FragmentLegalBinding((LinearLayout) rootView, legalPolicy, legalPrivacy);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
