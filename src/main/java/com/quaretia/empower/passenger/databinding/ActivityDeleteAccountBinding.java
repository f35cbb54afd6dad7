/*
 * Maps activity_delete_account onto a holder of typed views. inflate builds the tree and passes
 * its root to bind, which looks up each child by id in turn and throws as soon as one is absent,
 * naming that id. Callers get the button and the two texts as final fields, fixed at construction.
 */
package com.quaretia.empower.passenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaretia.empower.passenger.R;

/**
 * Binds activity_delete_account: the warning title and text and the delete button, all required.
 */
public final class ActivityDeleteAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button deleteAccountButton;

  @NonNull
  public final TextView warningText;

  @NonNull
  public final TextView warningTitle;

  private ActivityDeleteAccountBinding(@NonNull LinearLayout rootView,
      @NonNull Button deleteAccountButton, @NonNull TextView warningText,
      @NonNull TextView warningTitle) {
    this.rootView = rootView;
    this.deleteAccountButton = deleteAccountButton;
    this.warningText = warningText;
    this.warningTitle = warningTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeleteAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeleteAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout params here; attaching is left to the next step,
    // and a null parent with attachToParent true throws NullPointerException there.
    View root = inflater.inflate(R.layout.activity_delete_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeleteAccountBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump straight to the error report below, with id
    // still holding the id that failed.
    missingId: {
      // Lookups run button, warning text, warning title; if the button and the title are both
      // absent, only the button's id is reported.
      id = R.id.delete_account_button;
      Button deleteAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountButton == null) {
        break missingId;
      }

      id = R.id.warning_text;
      TextView warningText = ViewBindings.findChildViewById(rootView, id);
      if (warningText == null) {
        break missingId;
      }

      id = R.id.warning_title;
      TextView warningTitle = ViewBindings.findChildViewById(rootView, id);
      if (warningTitle == null) {
        break missingId;
      }

      // This is reached only when all three lookups succeeded; the root cast throws
      // ClassCastException unless the root is a LinearLayout.
      return new ActivityDeleteAccountBinding((LinearLayout) rootView, deleteAccountButton,
          warningText, warningTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
