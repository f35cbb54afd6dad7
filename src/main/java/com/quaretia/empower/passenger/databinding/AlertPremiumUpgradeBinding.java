/*
 * Wraps the alert_premium_upgrade layout, whose root is a LinearLayout holding a title and three
 * text lines, and exposes those views as typed fields. Both inflate overloads end in bind, which
 * finds every view by ID and only then calls the private constructor, so a binding never exists
 * with a view missing. Callers read the public fields after inflation and show the view that
 * getRoot returns.
 */
package com.quaretia.empower.passenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaretia.empower.passenger.R;

public final class AlertPremiumUpgradeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView upgradeLine1;

  @NonNull
  public final TextView upgradeLine2;

  @NonNull
  public final TextView upgradeLine3;

  @NonNull
  public final TextView upgradeTitle;

  private AlertPremiumUpgradeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView upgradeLine1, @NonNull TextView upgradeLine2,
      @NonNull TextView upgradeLine3, @NonNull TextView upgradeTitle) {
    this.rootView = rootView;
    this.upgradeLine1 = upgradeLine1;
    this.upgradeLine2 = upgradeLine2;
    this.upgradeLine3 = upgradeLine3;
    this.upgradeTitle = upgradeTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertPremiumUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertPremiumUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached, even when a parent is given, so the parent only
    // supplies layout parameters and inflate returns the layout's own root, which bind must
    // receive; attaching is done on the next lines instead.
    View root = inflater.inflate(R.layout.alert_premium_upgrade, parent, false);
    // A true attachToParent needs a non-null parent to add the root to.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertPremiumUpgradeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id keeps the ID of the lookup in progress, so a break leaves it naming the first view not
    // found; for example, if upgrade_line_1 and upgrade_line_2 resolve but upgrade_line_3 does
    // not, the exception names upgrade_line_3 and upgrade_title is never searched.
    missingId: {
      id = R.id.upgrade_line_1;
      TextView upgradeLine1 = ViewBindings.findChildViewById(rootView, id);
      if (upgradeLine1 == null) {
        break missingId;
      }

      id = R.id.upgrade_line_2;
      TextView upgradeLine2 = ViewBindings.findChildViewById(rootView, id);
      if (upgradeLine2 == null) {
        break missingId;
      }

      id = R.id.upgrade_line_3;
      TextView upgradeLine3 = ViewBindings.findChildViewById(rootView, id);
      if (upgradeLine3 == null) {
        break missingId;
      }

      id = R.id.upgrade_title;
      TextView upgradeTitle = ViewBindings.findChildViewById(rootView, id);
      if (upgradeTitle == null) {
        break missingId;
      }

      return new AlertPremiumUpgradeBinding((LinearLayout) rootView, upgradeLine1, upgradeLine2,
          upgradeLine3, upgradeTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
