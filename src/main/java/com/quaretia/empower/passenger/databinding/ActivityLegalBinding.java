/*
 * Wraps the activity_legal layout, exposing only its LinearLayout root. inflate creates the tree
 * and delegates to bind, which validates the root before the private constructor stores it for
 * getRoot.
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

public final class ActivityLegalBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private ActivityLegalBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLegalBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLegalBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The inflater never attaches here. When attachToParent is true, the view is added by
        // addView below, which fails on a null viewGroup.
        View root = layoutInflater.inflate(R.layout.activity_legal, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }

        return ActivityLegalBinding.bind(root);
    }

    @NonNull
    public static ActivityLegalBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The root must be a LinearLayout, otherwise this cast throws ClassCastException.
        return new ActivityLegalBinding((LinearLayout) rootView);
    }
}
