/*
 * Binds fragment_cancel, a RelativeLayout screen with a back button, a help icon, a title, a text,
 * a radio group, two radio buttons and a submit button. Both inflate overloads lead to bind, which
 * resolves the eight child views by ID in field order. bind throws on the first view that is
 * missing, naming its ID. Every public field of a constructed binding is therefore non-null.
 */
package com.quaretia.empower.passenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.quaretia.empower.passenger.R;

public final class FragmentCancelBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton cancelBack;

  @NonNull
  public final ImageView cancelHelp;

  /**
   * The group and the two radio buttons are separate fields, each found by its own ID search from
   * the root, so the buttons are reachable without walking the group's children.
   */
  @NonNull
  public final RadioGroup cancelSelection;

  @NonNull
  public final RadioButton cancelSelectionOther;

  @NonNull
  public final RadioButton cancelSelectionUnsafe;

  /**
   * cancelSubmit is a plain Button while cancelBack is a MaterialButton; each field type is the
   * class the lookup in bind assigns to, so changing either widget's class in the layout means
   * changing its field type here too.
   */
  @NonNull
  public final Button cancelSubmit;

  @NonNull
  public final TextView cancelText;

  @NonNull
  public final TextView cancelTitle;

  private FragmentCancelBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton cancelBack, @NonNull ImageView cancelHelp,
      @NonNull RadioGroup cancelSelection, @NonNull RadioButton cancelSelectionOther,
      @NonNull RadioButton cancelSelectionUnsafe, @NonNull Button cancelSubmit,
      @NonNull TextView cancelText, @NonNull TextView cancelTitle) {
    this.rootView = rootView;
    this.cancelBack = cancelBack;
    this.cancelHelp = cancelHelp;
    this.cancelSelection = cancelSelection;
    this.cancelSelectionOther = cancelSelectionOther;
    this.cancelSelectionUnsafe = cancelSelectionUnsafe;
    this.cancelSubmit = cancelSubmit;
    this.cancelText = cancelText;
    this.cancelTitle = cancelTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCancelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCancelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's RelativeLayout root instead of the
    // parent, and bind casts that root; when attachment is asked for, addView does it, so the same
    // root is returned either way.
    View root = inflater.inflate(R.layout.fragment_cancel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCancelBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The eight lookups run in order and the first null breaks out with id still set to that
    // lookup's ID; if cancel_submit is absent, the five before it resolve, cancel_text and
    // cancel_title are never searched, and the message names cancel_submit.
    missingId: {
      id = R.id.cancel_back;
      MaterialButton cancelBack = ViewBindings.findChildViewById(rootView, id);
      if (cancelBack == null) {
        break missingId;
      }

      id = R.id.cancel_help;
      ImageView cancelHelp = ViewBindings.findChildViewById(rootView, id);
      if (cancelHelp == null) {
        break missingId;
      }

      id = R.id.cancel_selection;
      RadioGroup cancelSelection = ViewBindings.findChildViewById(rootView, id);
      if (cancelSelection == null) {
        break missingId;
      }

      id = R.id.cancel_selection_other;
      RadioButton cancelSelectionOther = ViewBindings.findChildViewById(rootView, id);
      if (cancelSelectionOther == null) {
        break missingId;
      }

      id = R.id.cancel_selection_unsafe;
      RadioButton cancelSelectionUnsafe = ViewBindings.findChildViewById(rootView, id);
      if (cancelSelectionUnsafe == null) {
        break missingId;
      }

      id = R.id.cancel_submit;
      Button cancelSubmit = ViewBindings.findChildViewById(rootView, id);
      if (cancelSubmit == null) {
        break missingId;
      }

      id = R.id.cancel_text;
      TextView cancelText = ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }

      id = R.id.cancel_title;
      TextView cancelTitle = ViewBindings.findChildViewById(rootView, id);
      if (cancelTitle == null) {
        break missingId;
      }

      return new FragmentCancelBinding((RelativeLayout) rootView, cancelBack, cancelHelp,
          cancelSelection, cancelSelectionOther, cancelSelectionUnsafe, cancelSubmit, cancelText,
          cancelTitle);
    }
    // getResourceName gives the full resource name of the failing ID, so the NullPointerException
    // points at the view the layout lacks rather than at a null dereference.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
