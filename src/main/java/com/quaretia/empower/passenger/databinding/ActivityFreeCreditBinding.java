/*
 * Wraps the view tree of the activity_free_credit layout, whose root is a LinearLayout and which
 * exposes no child views. Both inflate overloads lead into bind, which checks and casts the root
 * before the private constructor stores it for getRoot.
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

public final class ActivityFreeCreditBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private ActivityFreeCreditBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFreeCreditBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFreeCreditBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The parent is passed only so its layout params apply to the root. Attaching is left to
        // the check below, so the view is added once at most.
        View root = layoutInflater.inflate(R.layout.activity_free_credit, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }

        return ActivityFreeCreditBinding.bind(root);
    }

    @NonNull
    public static ActivityFreeCreditBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new ActivityFreeCreditBinding((LinearLayout) rootView);
    }
}
