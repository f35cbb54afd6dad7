/*
 * Gives a typed handle on the activity_fare_details root LinearLayout: inflate creates the tree
 * and hands it to bind, which has no child views to find and so fails only on a null or
 * non-LinearLayout root.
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

/**
 * Wraps the activity_fare_details root; no child views are bound here.
 */
public final class ActivityFareDetailsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private ActivityFareDetailsBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFareDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFareDetailsBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // viewGroup here just shapes the root's layout params; the root is attached below only if
        // asked, and a null viewGroup then throws NullPointerException.
        View root = layoutInflater.inflate(R.layout.activity_fare_details, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }

        return ActivityFareDetailsBinding.bind(root);
    }

    @NonNull
    public static ActivityFareDetailsBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException when the root is some other view type.
        return new ActivityFareDetailsBinding((LinearLayout) rootView);
    }
}
