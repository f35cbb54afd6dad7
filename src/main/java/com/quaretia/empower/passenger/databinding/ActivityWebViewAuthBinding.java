/*
 * Binds the activity_web_view_auth layout: a FrameLayout root holding a progress bar, a container,
 * three text views, two material buttons, an image and a web view, each exposed as a public final
 * field. inflate builds the tree and calls bind, which resolves all nine children by ID in a fixed
 * order and throws at the first missing one. So the private constructor only receives non-null
 * views. Fields are assigned once and cannot change, so callers can hold references to them for
 * the life of the binding.
 */
package com.quaretia.empower.passenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.quaretia.empower.passenger.R;

public final class ActivityWebViewAuthBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Typed as ProgressBar, so the view under R.id.background must be a ProgressBar or a subclass.
     */
    @NonNull
    public final ProgressBar background;

    /**
     * Held as a RelativeLayout, so the view under confirm_download must be one.
     */
    @NonNull
    public final RelativeLayout confirmDownload;

    @NonNull
    public final TextView driverAppText;

    @NonNull
    public final MaterialButton getDriverApp;

    @NonNull
    public final MaterialButton getStartedButton;

    @NonNull
    public final ImageView logo;

    @NonNull
    public final TextView passengerAppText;

    @NonNull
    public final TextView passengerTitle;

    /**
     * bind only looks this WebView up; it applies no settings or clients to it.
     */
    @NonNull
    public final WebView webview;

    private ActivityWebViewAuthBinding(@NonNull FrameLayout rootView,
            @NonNull ProgressBar background, @NonNull RelativeLayout confirmDownload,
            @NonNull TextView driverAppText, @NonNull MaterialButton getDriverApp,
            @NonNull MaterialButton getStartedButton, @NonNull ImageView logo,
            @NonNull TextView passengerAppText, @NonNull TextView passengerTitle,
            @NonNull WebView webview) {
        this.rootView = rootView;
        this.background = background;
        this.confirmDownload = confirmDownload;
        this.driverAppText = driverAppText;
        this.getDriverApp = getDriverApp;
        this.getStartedButton = getStartedButton;
        this.logo = logo;
        this.passengerAppText = passengerAppText;
        this.passengerTitle = passengerTitle;
        this.webview = webview;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityWebViewAuthBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWebViewAuthBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The inflater does not attach. A true attachToParent is honored by the addView below and
        // requires a non-null viewGroup.
        View root = layoutInflater.inflate(R.layout.activity_web_view_auth, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }

        return ActivityWebViewAuthBinding.bind(root);
    }

    @NonNull
    public static ActivityWebViewAuthBinding bind(@NonNull View rootView) {
        // Each lookup searches beneath rootView and casts at the assignment, so a missing ID gives
        // null and a wrong view class throws ClassCastException.
        ProgressBar background = ViewBindings.findChildViewById(rootView, R.id.background);
        if (background == null) {
            // The message names the ID's resource through getResourceName, so the missing view can
            // be traced to the layout.
            throw new NullPointerException("Missing required view with ID: "  + rootView.getResources().getResourceName(R.id.background));
        }

        RelativeLayout confirm_download = ViewBindings.findChildViewById(rootView, R.id.confirm_download);
        if (confirm_download == null) {
            throw new NullPointerException("Missing required view with ID: "  + rootView.getResources().getResourceName(R.id.confirm_download));
        }

        TextView driver_app_text = ViewBindings.findChildViewById(rootView, R.id.driver_app_text);
        if (driver_app_text == null) {
            throw new NullPointerException("Missing required view with ID: "  + rootView.getResources().getResourceName(R.id.driver_app_text));
        }

        // get_driver_app and get_started_button are both MaterialButton lookups; they differ only
        // by ID.
        MaterialButton get_driver_app = ViewBindings.findChildViewById(rootView, R.id.get_driver_app);
        if (get_driver_app == null) {
            throw new NullPointerException("Missing required view with ID: "  + rootView.getResources().getResourceName(R.id.get_driver_app));
        }

        MaterialButton get_started_button = ViewBindings.findChildViewById(rootView, R.id.get_started_button);
        if (get_started_button == null) {
            throw new NullPointerException("Missing required view with ID: "  + rootView.getResources().getResourceName(R.id.get_started_button));
        }

        ImageView logo = ViewBindings.findChildViewById(rootView, R.id.logo);
        if (logo == null) {
            throw new NullPointerException("Missing required view with ID: "  + rootView.getResources().getResourceName(R.id.logo));
        }

        TextView passenger_app_text = ViewBindings.findChildViewById(rootView, R.id.passenger_app_text);
        if (passenger_app_text == null) {
            throw new NullPointerException("Missing required view with ID: "  + rootView.getResources().getResourceName(R.id.passenger_app_text));
        }

        TextView passenger_title = ViewBindings.findChildViewById(rootView, R.id.passenger_title);
        if (passenger_title == null) {
            throw new NullPointerException("Missing required view with ID: "  + rootView.getResources().getResourceName(R.id.passenger_title));
        }

        // The web view is looked up last, so any earlier missing view is reported before it.
        WebView webview = ViewBindings.findChildViewById(rootView, R.id.webview);
        if (webview == null) {
            throw new NullPointerException("Missing required view with ID: "  + rootView.getResources().getResourceName(R.id.webview));
        }

        // Arguments follow the constructor's order. Several share a type, such as the three
        // TextViews, so a swap here would still compile but bind the wrong views.
        return new ActivityWebViewAuthBinding((FrameLayout) rootView, background, confirm_download,
                driver_app_text, get_driver_app, get_started_button, logo, passenger_app_text,
                passenger_title, webview);
    }
}
