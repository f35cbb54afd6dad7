/*
 * Binds the activity_verifyhold layout, keeping only its LinearLayout root. The full inflate
 * overload inflates against the optional parent, attaches on request and delegates to bind; the
 * short overload calls it with no parent.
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

public final class ActivityVerifyholdBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private ActivityVerifyholdBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityVerifyholdBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityVerifyholdBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Attach is false here so that a true attachToParent results in a single addView below,
        // rather than one by the inflater plus another.
        View root = layoutInflater.inflate(R.layout.activity_verifyhold, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }

        return ActivityVerifyholdBinding.bind(root);
    }

    @NonNull
    public static ActivityVerifyholdBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The cast fixes the root type, and getRoot returns it as a LinearLayout.
        return new ActivityVerifyholdBinding((LinearLayout) rootView);
    }
}
