/*
 * Binds the fragment_zip layout: a LinearLayout root with done and skip buttons, a text input and
 * its layout, and a notes text. inflate builds the layout and calls bind. bind looks up the five
 * ids in order and throws on the first one that is missing, so a returned binding has no null
 * field.
 */
package com.quaretia.empower.passenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.quaretia.empower.passenger.R;

@SuppressWarnings("unused")
public final class FragmentZipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton zipButtonDone;

  @NonNull
  public final MaterialButton zipButtonSkip;

  @NonNull
  public final TextInputEditText zipInput;

  @NonNull
  public final TextInputLayout zipInputLayout;

  @NonNull
  public final TextView zipNotes;

  private FragmentZipBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton zipButtonDone, @NonNull MaterialButton zipButtonSkip,
      @NonNull TextInputEditText zipInput, @NonNull TextInputLayout zipInputLayout,
      @NonNull TextView zipNotes) {
    this.rootView = rootView;
    this.zipButtonDone = zipButtonDone;
    this.zipButtonSkip = zipButtonSkip;
    this.zipInput = zipInput;
    this.zipInputLayout = zipInputLayout;
    this.zipNotes = zipNotes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentZipBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentZipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater. When attachToParent is true it is added below,
    // which dereferences parent, so parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_zip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentZipBinding bind(@NonNull View rootView) {
    // Breaks out to the error below as soon as a required view is missing.
    int id;
    // zip_button_done is checked first and zip_notes last. If, say, zip_input and zip_notes are
    // both absent, id still equals zip_input when the break happens, so only zip_input is named.
    missingId: {
      id = R.id.zip_button_done;
      MaterialButton zipButtonDone = ViewBindings.findChildViewById(rootView, id);
      if (zipButtonDone == null) {
        break missingId;
      }

      id = R.id.zip_button_skip;
      MaterialButton zipButtonSkip = ViewBindings.findChildViewById(rootView, id);
      if (zipButtonSkip == null) {
        break missingId;
      }

      id = R.id.zip_input;
      // Here the lookup result must be a TextInputEditText. A view of another class under
      // zip_input causes a ClassCastException, not the missing-view error.
      TextInputEditText zipInput = ViewBindings.findChildViewById(rootView, id);
      if (zipInput == null) {
        break missingId;
      }

      id = R.id.zip_input_layout;
      TextInputLayout zipInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (zipInputLayout == null) {
        break missingId;
      }

      id = R.id.zip_notes;
      TextView zipNotes = ViewBindings.findChildViewById(rootView, id);
      if (zipNotes == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast after every lookup has succeeded.
      return new FragmentZipBinding((LinearLayout) rootView, zipButtonDone, zipButtonSkip, zipInput,
          zipInputLayout, zipNotes);
    }
    // The message uses the resource's full name, such as "<package>:id/zip_notes".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
