/*
 * Binds the activity_itinerary layout: a LinearLayout root plus one required child,
 * disable_toolbar, held as a plain View. inflate builds the tree and calls bind. bind looks up the
 * child, fails if it is absent, and only then builds the binding, so both fields are non-null.
 */
package com.quaretia.empower.passenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaretia.empower.passenger.R;

public final class ActivityItineraryBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Typed as View, so any view class under that ID is accepted.
     */
    @NonNull
    public final View disableToolbar;

    private ActivityItineraryBinding(@NonNull LinearLayout rootView, @NonNull View disableToolbar) {
        this.rootView = rootView;
        this.disableToolbar = disableToolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityItineraryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityItineraryBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.activity_itinerary, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }

        return ActivityItineraryBinding.bind(root);
    }

    @NonNull
    public static ActivityItineraryBinding bind(@NonNull View rootView) {
        // Searches the views beneath rootView. A null result means the layout lacks this ID, and
        // the throw below stops a binding with a null field.
        View disable_toolbar = ViewBindings.findChildViewById(rootView, R.id.disable_toolbar);
        if (disable_toolbar == null) {
            // The message appends the ID's resource name from getResourceName, so the missing
            // layout entry is named.
            throw new NullPointerException("Missing required view with ID: "  + rootView.getResources().getResourceName(R.id.disable_toolbar));
        }

        return new ActivityItineraryBinding((LinearLayout) rootView, disable_toolbar);
    }
}
