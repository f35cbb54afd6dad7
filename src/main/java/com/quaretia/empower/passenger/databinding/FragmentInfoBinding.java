/*
 * Holds typed references to the four child views of the fragment_info layout, whose top view is a
 * RelativeLayout. Both inflate methods lead into bind, which looks up each child by id. bind
 * builds an instance only when all four are present; otherwise it throws with the name of the
 * first missing id.
 */
package com.quaretia.empower.passenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaretia.empower.passenger.R;

public final class FragmentInfoBinding implements ViewBinding {
  /**
   * Private top view, returned by getRoot. bind requires the passed view to be a RelativeLayout
   * and casts it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView infoClose;

  @NonNull
  public final FrameLayout infoHeader;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final TextView infoTitle;

  private FragmentInfoBinding(@NonNull RelativeLayout rootView, @NonNull ImageView infoClose,
      @NonNull FrameLayout infoHeader, @NonNull TextView infoText, @NonNull TextView infoTitle) {
    this.rootView = rootView;
    this.infoClose = infoClose;
    this.infoHeader = infoHeader;
    this.infoText = infoText;
    this.infoTitle = infoTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the parent only supplies layout parameters. Attaching happens
    // below and needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInfoBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    // Lookups run in the order close, header, text, title. id always holds the view being tried,
    // so on a break it identifies the first view not found, and later views are never checked.
    missingId: {
      id = R.id.info_close;
      ImageView infoClose = ViewBindings.findChildViewById(rootView, id);
      if (infoClose == null) {
        break missingId;
      }

      id = R.id.info_header;
      FrameLayout infoHeader = ViewBindings.findChildViewById(rootView, id);
      if (infoHeader == null) {
        break missingId;
      }

      id = R.id.info_text;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.info_title;
      TextView infoTitle = ViewBindings.findChildViewById(rootView, id);
      if (infoTitle == null) {
        break missingId;
      }

      return new FragmentInfoBinding((RelativeLayout) rootView, infoClose, infoHeader, infoText,
          infoTitle);
    }
    // getResourceName gives the entry's full name for the message instead of the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
