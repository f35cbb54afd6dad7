/*
 * Binds the toolbar layout, whose root is an appcompat Toolbar holding an action text, an action
 * icon and a title. The root is also exposed as the toolbar field, so getRoot and toolbar return
 * the same object. inflate builds the tree and delegates to bind. bind requires all three children
 * and otherwise throws a NullPointerException naming the first one missing.
 */
package com.quaretia.empower.passenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaretia.empower.passenger.R;

public final class ToolbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarAction;

  @NonNull
  public final ImageView toolbarActionIcon;

  @NonNull
  public final TextView toolbarTitle;

  private ToolbarBinding(@NonNull Toolbar rootView, @NonNull Toolbar toolbar,
      @NonNull TextView toolbarAction, @NonNull ImageView toolbarActionIcon,
      @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.toolbarAction = toolbarAction;
    this.toolbarActionIcon = toolbarActionIcon;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot false returns the inflated Toolbar, not parent, so bind can cast it;
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found
    int id;
    missingId: {
      // The root cast is the first step, so a non-Toolbar root throws ClassCastException before
      // any child lookup, even if children are missing too.
      Toolbar toolbar = (Toolbar) rootView;

      // Lookups run action, action icon, title, each setting id first; a break leaves id at the
      // first one not found.
      id = R.id.toolbar_action;
      TextView toolbarAction = ViewBindings.findChildViewById(rootView, id);
      if (toolbarAction == null) {
        break missingId;
      }

      id = R.id.toolbar_action_icon;
      ImageView toolbarActionIcon = ViewBindings.findChildViewById(rootView, id);
      if (toolbarActionIcon == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      return new ToolbarBinding((Toolbar) rootView, toolbar, toolbarAction, toolbarActionIcon,
          toolbarTitle);
    }
    // The resolved resource name makes the exception say which toolbar child is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
