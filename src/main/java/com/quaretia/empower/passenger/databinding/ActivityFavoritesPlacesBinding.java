/*
 * Offers the activity_favorites_places root LinearLayout as a ViewBinding: inflate builds the
 * tree, optionally attaches it, and passes it to bind, which checks the root for null and casts
 * it.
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
 * Wraps the activity_favorites_places root; no child views are bound here.
 */
public final class ActivityFavoritesPlacesBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private ActivityFavoritesPlacesBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFavoritesPlacesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFavoritesPlacesBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // viewGroup is handed over so the root gets matching layout params, while attaching stays
        // a separate step.
        View root = layoutInflater.inflate(R.layout.activity_favorites_places, viewGroup, false);
        if (attachToParent) {
            // A null viewGroup reaching this line throws NullPointerException.
            viewGroup.addView(root);
        }

        return ActivityFavoritesPlacesBinding.bind(root);
    }

    @NonNull
    public static ActivityFavoritesPlacesBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // If the root is not a LinearLayout, this cast throws ClassCastException.
        return new ActivityFavoritesPlacesBinding((LinearLayout) rootView);
    }
}
