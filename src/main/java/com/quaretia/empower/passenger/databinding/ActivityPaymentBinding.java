/*
 * Provides the binding for the activity_payment layout, limited to its LinearLayout root. The
 * short inflate overload supplies no parent and no attach. The full one inflates, attaches on
 * request and hands the root to bind.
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

public final class ActivityPaymentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private ActivityPaymentBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPaymentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPaymentBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Passing viewGroup lets layout params be derived for the root even though attaching is
        // deferred.
        View root = layoutInflater.inflate(R.layout.activity_payment, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }

        return ActivityPaymentBinding.bind(root);
    }

    @NonNull
    public static ActivityPaymentBinding bind(@NonNull View rootView) {
        // Without this check a null would pass the cast and be stored, since casting null succeeds
        // in Java.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new ActivityPaymentBinding((LinearLayout) rootView);
    }
}
