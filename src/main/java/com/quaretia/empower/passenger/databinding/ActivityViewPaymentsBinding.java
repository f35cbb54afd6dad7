/*
 * Holds the inflated activity_view_payments layout, whose LinearLayout root is the only view it
 * exposes. Both inflate overloads lead to bind, which checks the root for null and casts it before
 * the private constructor stores it.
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

public final class ActivityViewPaymentsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private ActivityViewPaymentsBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityViewPaymentsBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes are not resolved into layout params during
        // inflation.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityViewPaymentsBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.activity_view_payments, viewGroup, false);
        if (attachToParent) {
            // Runs only on request and needs a non-null viewGroup.
            viewGroup.addView(root);
        }

        return ActivityViewPaymentsBinding.bind(root);
    }

    @NonNull
    public static ActivityViewPaymentsBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Any root class other than LinearLayout throws ClassCastException.
        return new ActivityViewPaymentsBinding((LinearLayout) rootView);
    }
}
