/*
 * Holds the inflated activity_gender_filter layout, a LinearLayout root with no child views
 * exposed. The one-argument inflate passes a null parent and false. The three-argument form
 * inflates and optionally attaches, and both finish in bind.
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

public final class ActivityGenderFilterBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private ActivityGenderFilterBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityGenderFilterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityGenderFilterBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.activity_gender_filter, viewGroup, false);
        // A true attachToParent needs a non-null viewGroup, since addView is called on it
        // directly.
        if (attachToParent) {
            viewGroup.addView(root);
        }

        return ActivityGenderFilterBinding.bind(root);
    }

    @NonNull
    public static ActivityGenderFilterBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a LinearLayout fails this cast with ClassCastException.
        return new ActivityGenderFilterBinding((LinearLayout) rootView);
    }
}
