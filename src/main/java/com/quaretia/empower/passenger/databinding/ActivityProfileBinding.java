/*
 * Binds the activity_profile layout, whose LinearLayout root is the only view it holds. Callers
 * create it with inflate or bind and read the root back through getRoot, typed as LinearLayout
 * rather than View.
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

public final class ActivityProfileBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private ActivityProfileBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityProfileBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // attachToParent is honored by the addView below rather than by the inflater, so the view
        // is attached at most once.
        View root = layoutInflater.inflate(R.layout.activity_profile, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }

        return ActivityProfileBinding.bind(root);
    }

    @NonNull
    public static ActivityProfileBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Reached only with a non-null root; a root of another class throws ClassCastException
        // here.
        return new ActivityProfileBinding((LinearLayout) rootView);
    }
}
