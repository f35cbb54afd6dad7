/*
 * Wraps the email tool layout so callers reach its nine child views through typed fields instead
 * of repeated id lookups. Either inflate overload builds the view tree from
 * R.layout.fragment_email_tool and passes it to bind. bind finds each child by id in a fixed order
 * and calls the private constructor only once every view is found. The resulting binding never
 * changes after construction, and getRoot hands back the RelativeLayout it was bound to.
 */
package com.quaretia.empower.passenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaretia.empower.passenger.R;

public final class FragmentEmailToolBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the ViewBinding return type to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView headerPicture;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final ImageView petitionPhoto;

  @NonNull
  public final TextView petitionText;

  @NonNull
  public final CheckBox sendBccButton;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final TextView title;

  /**
   * Only bind calls this, and only after it has checked each view for null, so every stored field
   * is non-null and fixed for the life of the binding.
   */
  private FragmentEmailToolBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView headerPicture, @NonNull ProgressBar loadingProgress,
      @NonNull ImageView logo, @NonNull ImageView petitionPhoto, @NonNull TextView petitionText,
      @NonNull CheckBox sendBccButton, @NonNull TextView subTitle, @NonNull Button submitButton,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.headerPicture = headerPicture;
    this.loadingProgress = loadingProgress;
    this.logo = logo;
    this.petitionPhoto = petitionPhoto;
    this.petitionText = petitionText;
    this.sendBccButton = sendBccButton;
    this.subTitle = subTitle;
    this.submitButton = submitButton;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEmailToolBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout attributes get no parent to resolve against; callers
    // that know the container should use the three-argument overload.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEmailToolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent here only supplies layout params;
    // attaching is left to addView below, which needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_email_tool, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The binding refers to root whether or not it was added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentEmailToolBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    missingId: {
      // Lookups run in this order, so when several views are absent, the first one reached is the
      // one reported.
      id = R.id.header_picture;
      // The generic result is cast to the declared variable type, so a view with this id but
      // another class fails with ClassCastException rather than a null.
      ImageView headerPicture = ViewBindings.findChildViewById(rootView, id);
      if (headerPicture == null) {
        break missingId;
      }

      id = R.id.loading_progress;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.petition_photo;
      ImageView petitionPhoto = ViewBindings.findChildViewById(rootView, id);
      if (petitionPhoto == null) {
        break missingId;
      }

      id = R.id.petition_text;
      TextView petitionText = ViewBindings.findChildViewById(rootView, id);
      if (petitionText == null) {
        break missingId;
      }

      id = R.id.send_bcc_button;
      CheckBox sendBccButton = ViewBindings.findChildViewById(rootView, id);
      if (sendBccButton == null) {
        break missingId;
      }

      id = R.id.sub_title;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.submit_button;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a RelativeLayout; any other root throws
      // ClassCastException here, after all lookups have passed.
      return new FragmentEmailToolBinding((RelativeLayout) rootView, headerPicture, loadingProgress,
          logo, petitionPhoto, petitionText, sendBccButton, subTitle, submitButton, title);
    }
    // Reached only by a break, so id still holds the first id not found; for example, with
    // loading_progress absent, getResourceName gives a name of the form
    // package:id/loading_progress and the message ends with it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
