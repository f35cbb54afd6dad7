/*
 * Binds the activity_launcher layout, a RelativeLayout root holding a retry button, a progress bar
 * and an error text. Both inflate paths end in bind, which resolves each of the three children by
 * ID and throws before construction if any is absent. So every public field is non-null once a
 * binding exists, and callers reach the children directly through those final fields.
 */
package com.quaretia.empower.passenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaretia.empower.passenger.R;

public final class ActivityLauncherBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * The retry control, resolved by launcher_button_retry; the view found there must be an
     * AppCompatImageButton or a subclass.
     */
    @NonNull
    public final AppCompatImageButton launcherButtonRetry;

    @NonNull
    public final ProgressBar launcherProgress;

    @NonNull
    public final TextView launcherTextError;

    private ActivityLauncherBinding(@NonNull RelativeLayout rootView,
            @NonNull AppCompatImageButton launcherButtonRetry,
            @NonNull ProgressBar launcherProgress, @NonNull TextView launcherTextError) {
        this.rootView = rootView;
        this.launcherButtonRetry = launcherButtonRetry;
        this.launcherProgress = launcherProgress;
        this.launcherTextError = launcherTextError;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLauncherBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLauncherBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // False here leaves attaching to the explicit addView, which needs a non-null viewGroup
        // when attachToParent is true.
        View root = layoutInflater.inflate(R.layout.activity_launcher, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }

        return ActivityLauncherBinding.bind(root);
    }

    @NonNull
    public static ActivityLauncherBinding bind(@NonNull View rootView) {
        // The generic lookup casts at the assignment, so a view of a different class under this ID
        // throws ClassCastException rather than returning null.
        AppCompatImageButton launcher_button_retry = ViewBindings.findChildViewById(rootView, R.id.launcher_button_retry);
        if (launcher_button_retry == null) {
            throw new NullPointerException("Missing required view with ID: "  + rootView.getResources().getResourceName(R.id.launcher_button_retry));
        }

        // Lookups run in this order and stop at the first failure. If both the retry button and
        // the progress bar are missing, only the retry button's ID appears in the message.
        ProgressBar launcher_progress = ViewBindings.findChildViewById(rootView, R.id.launcher_progress);
        if (launcher_progress == null) {
            throw new NullPointerException("Missing required view with ID: "  + rootView.getResources().getResourceName(R.id.launcher_progress));
        }

        TextView launcher_text_error = ViewBindings.findChildViewById(rootView, R.id.launcher_text_error);
        if (launcher_text_error == null) {
            throw new NullPointerException("Missing required view with ID: "  + rootView.getResources().getResourceName(R.id.launcher_text_error));
        }

        return new ActivityLauncherBinding((RelativeLayout) rootView, launcher_button_retry,
                launcher_progress, launcher_text_error);
    }
}
