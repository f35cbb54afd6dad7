/*
 * Gives typed access to the activity_cancel layout's root FrameLayout: inflate builds the tree and
 * passes it to bind, which checks it and wraps it.
 */
package com.quaretia.empower.passenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaretia.empower.passenger.R;

/**
 * Wraps the activity_cancel root; no child views are bound here.
 */
public final class ActivityCancelBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private ActivityCancelBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCancelBinding inflate(@NonNull LayoutInflater inflater) {
        // The one-argument form inflates without a parent, so the root gets no layout params from
        // one and is not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCancelBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.activity_cancel, viewGroup, false);
        // Attaching needs a real viewGroup; passing null together with true ends in a
        // NullPointerException on addView.
        if (attachToParent) {
            viewGroup.addView(root);
        }

        return ActivityCancelBinding.bind(root);
    }

    @NonNull
    public static ActivityCancelBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Any root other than a FrameLayout throws ClassCastException here.
        return new ActivityCancelBinding((FrameLayout) rootView);
    }
}
