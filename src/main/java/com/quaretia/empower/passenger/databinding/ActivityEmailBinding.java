/*
 * Turns the activity_email layout into a typed handle on its root view. Callers either inflate the
 * layout through one of the two inflate methods, which both end in bind, or hand an already
 * inflated root to bind. getRoot then gives back that same LinearLayout, typically for
 * setContentView.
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
 * Wraps the activity_email root; no child views are bound here.
 */
public final class ActivityEmailBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private ActivityEmailBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityEmailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityEmailBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Inflating with false lets the parent supply layout parameters without adding the view,
        // so the add below happens only when attachToParent asks for it.
        View root = layoutInflater.inflate(R.layout.activity_email, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }

        return ActivityEmailBinding.bind(root);
    }

    @NonNull
    public static ActivityEmailBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new ActivityEmailBinding((LinearLayout) rootView);
    }
}
