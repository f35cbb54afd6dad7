/*
 * Holds the root LinearLayout inflated from activity_promo_code and exposes no child views.
 * inflate turns the layout into a view tree and calls bind, which null-checks and casts it. The
 * constructor is private, so only these static methods create instances.
 */
package com.quaretia.empower.passenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaretia.empower.passenger.R;

public final class ActivityPromoCodeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private ActivityPromoCodeBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPromoCodeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPromoCodeBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Passing false to the inflater and attaching by hand means a true attachToParent with a
        // null viewGroup throws NullPointerException at addView.
        View root = layoutInflater.inflate(R.layout.activity_promo_code, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }

        return ActivityPromoCodeBinding.bind(root);
    }

    @NonNull
    public static ActivityPromoCodeBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The cast ties the binding to a LinearLayout root.
        return new ActivityPromoCodeBinding((LinearLayout) rootView);
    }
}
