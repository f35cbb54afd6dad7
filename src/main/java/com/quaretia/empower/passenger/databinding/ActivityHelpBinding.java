/*
 * Gives typed access to the root LinearLayout of the activity_help layout and nothing else.
 * Callers either inflate through it or hand an existing view to bind, and getRoot returns that
 * same view afterward.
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

public final class ActivityHelpBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private ActivityHelpBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHelpBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Inflating with attachToParent false keeps the inflater from adding the view, so addView
        // below runs only when the caller asks for it.
        View root = layoutInflater.inflate(R.layout.activity_help, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }

        return ActivityHelpBinding.bind(root);
    }

    @NonNull
    public static ActivityHelpBinding bind(@NonNull View rootView) {
        // Rejects null with a message naming the parameter before the cast runs.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new ActivityHelpBinding((LinearLayout) rootView);
    }
}
