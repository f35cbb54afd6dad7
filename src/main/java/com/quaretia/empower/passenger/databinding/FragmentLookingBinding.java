/*
 * Gives typed access to the views of the fragment_looking layout, so callers reach each one
 * through a field instead of looking it up by id. Either inflate overload builds the view tree
 * from that layout and passes its root to bind. bind finds each of the 26 required child views by
 * id and hands them, with the root, to the private constructor; it can also be called directly on
 * a tree inflated elsewhere. Every field is final and set once, so a binding reflects the tree it
 * was built from and does not follow views added or replaced later. The first missing view stops
 * binding with an exception that names its resource.
 */
package com.quaretia.empower.passenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaretia.empower.passenger.R;

public final class FragmentLookingBinding implements ViewBinding {
  /**
   * Top of the bound tree, returned by getRoot; bind casts the root to LinearLayout, so the
   * layout's root element must be a LinearLayout or a subclass.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The fields ending in 0 to 3 form five sets of four (activeDot, completeCheck, dot, pulse,
   * pulsewrapper), each member found by its own id with no array behind it, so adding a fifth
   * member needs a new field, constructor parameter and lookup in bind.
   */
  @NonNull
  public final View activeDot0;

  @NonNull
  public final View activeDot1;

  @NonNull
  public final View activeDot2;

  @NonNull
  public final View activeDot3;

  @NonNull
  public final TextView completeCheck0;

  @NonNull
  public final TextView completeCheck1;

  @NonNull
  public final TextView completeCheck2;

  @NonNull
  public final TextView completeCheck3;

  @NonNull
  public final View dot0;

  @NonNull
  public final View dot1;

  @NonNull
  public final View dot2;

  @NonNull
  public final View dot3;

  /**
   * Typed as LinearLayout, so the layout element with this id must be a LinearLayout or subclass,
   * or the assignment in bind fails with ClassCastException instead of reporting a missing view.
   */
  @NonNull
  public final LinearLayout lookingCancel;

  @NonNull
  public final TextView lookingCancelTitle;

  @NonNull
  public final ImageView lookingIconCar;

  @NonNull
  public final TextView lookingTitle;

  /**
   * Held as a plain View despite the name, so only View methods are reachable without a cast; the
   * layout element may be any View type.
   */
  @NonNull
  public final View progressBar;

  @NonNull
  public final FrameLayout progressView;

  @NonNull
  public final View pulse0;

  @NonNull
  public final View pulse1;

  @NonNull
  public final View pulse2;

  @NonNull
  public final View pulse3;

  @NonNull
  public final FrameLayout pulsewrapper0;

  @NonNull
  public final FrameLayout pulsewrapper1;

  @NonNull
  public final FrameLayout pulsewrapper2;

  @NonNull
  public final FrameLayout pulsewrapper3;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null
   * before calling.
   */
  private FragmentLookingBinding(@NonNull LinearLayout rootView, @NonNull View activeDot0,
      @NonNull View activeDot1, @NonNull View activeDot2, @NonNull View activeDot3,
      @NonNull TextView completeCheck0, @NonNull TextView completeCheck1,
      @NonNull TextView completeCheck2, @NonNull TextView completeCheck3, @NonNull View dot0,
      @NonNull View dot1, @NonNull View dot2, @NonNull View dot3,
      @NonNull LinearLayout lookingCancel, @NonNull TextView lookingCancelTitle,
      @NonNull ImageView lookingIconCar, @NonNull TextView lookingTitle,
      @NonNull View progressBar, @NonNull FrameLayout progressView, @NonNull View pulse0,
      @NonNull View pulse1, @NonNull View pulse2, @NonNull View pulse3,
      @NonNull FrameLayout pulsewrapper0, @NonNull FrameLayout pulsewrapper1,
      @NonNull FrameLayout pulsewrapper2, @NonNull FrameLayout pulsewrapper3) {
    this.rootView = rootView;
    this.activeDot0 = activeDot0;
    this.activeDot1 = activeDot1;
    this.activeDot2 = activeDot2;
    this.activeDot3 = activeDot3;
    this.completeCheck0 = completeCheck0;
    this.completeCheck1 = completeCheck1;
    this.completeCheck2 = completeCheck2;
    this.completeCheck3 = completeCheck3;
    this.dot0 = dot0;
    this.dot1 = dot1;
    this.dot2 = dot2;
    this.dot3 = dot3;
    this.lookingCancel = lookingCancel;
    this.lookingCancelTitle = lookingCancelTitle;
    this.lookingIconCar = lookingIconCar;
    this.lookingTitle = lookingTitle;
    this.progressBar = progressBar;
    this.progressView = progressView;
    this.pulse0 = pulse0;
    this.pulse1 = pulse1;
    this.pulse2 = pulse2;
    this.pulse3 = pulse3;
    this.pulsewrapper0 = pulsewrapper0;
    this.pulsewrapper1 = pulsewrapper1;
    this.pulsewrapper2 = pulsewrapper2;
    this.pulsewrapper3 = pulsewrapper3;
  }

  /**
   * Narrows the View return type of ViewBinding to LinearLayout, so callers need no cast to use
   * layout-specific methods.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the inflater builds no layout params for the root and the layout's own
   * root attributes for width and height are not applied until something adds the view to a
   * container.
   */
  @NonNull
  public static FragmentLookingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLookingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root from it;
    // attachment stays false because inflating with attachment would return the parent, and bind
    // needs the layout's own root.
    View root = inflater.inflate(R.layout.fragment_looking, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose tree holds every required id; lookups run in field order and stop at
   * the first gap, so if dot1 and pulse3 are both absent only dot1 is reported.
   */
  @NonNull
  public static FragmentLookingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each successful lookup falls through to the next; only the return at the end leaves without
    // reaching the throw, so code after the block always has id set to a missing view.
    missingId: {
      id = R.id.active_dot0;
      View activeDot0 = ViewBindings.findChildViewById(rootView, id);
      if (activeDot0 == null) {
        break missingId;
      }

      id = R.id.active_dot1;
      View activeDot1 = ViewBindings.findChildViewById(rootView, id);
      if (activeDot1 == null) {
        break missingId;
      }

      id = R.id.active_dot2;
      View activeDot2 = ViewBindings.findChildViewById(rootView, id);
      if (activeDot2 == null) {
        break missingId;
      }

      id = R.id.active_dot3;
      View activeDot3 = ViewBindings.findChildViewById(rootView, id);
      if (activeDot3 == null) {
        break missingId;
      }

      id = R.id.complete_check0;
      TextView completeCheck0 = ViewBindings.findChildViewById(rootView, id);
      if (completeCheck0 == null) {
        break missingId;
      }

      id = R.id.complete_check1;
      TextView completeCheck1 = ViewBindings.findChildViewById(rootView, id);
      if (completeCheck1 == null) {
        break missingId;
      }

      id = R.id.complete_check2;
      TextView completeCheck2 = ViewBindings.findChildViewById(rootView, id);
      if (completeCheck2 == null) {
        break missingId;
      }

      id = R.id.complete_check3;
      TextView completeCheck3 = ViewBindings.findChildViewById(rootView, id);
      if (completeCheck3 == null) {
        break missingId;
      }

      id = R.id.dot0;
      View dot0 = ViewBindings.findChildViewById(rootView, id);
      if (dot0 == null) {
        break missingId;
      }

      id = R.id.dot1;
      View dot1 = ViewBindings.findChildViewById(rootView, id);
      if (dot1 == null) {
        break missingId;
      }

      id = R.id.dot2;
      View dot2 = ViewBindings.findChildViewById(rootView, id);
      if (dot2 == null) {
        break missingId;
      }

      id = R.id.dot3;
      View dot3 = ViewBindings.findChildViewById(rootView, id);
      if (dot3 == null) {
        break missingId;
      }

      id = R.id.looking_cancel;
      LinearLayout lookingCancel = ViewBindings.findChildViewById(rootView, id);
      if (lookingCancel == null) {
        break missingId;
      }

      id = R.id.looking_cancel_title;
      TextView lookingCancelTitle = ViewBindings.findChildViewById(rootView, id);
      if (lookingCancelTitle == null) {
        break missingId;
      }

      id = R.id.looking_icon_car;
      ImageView lookingIconCar = ViewBindings.findChildViewById(rootView, id);
      if (lookingIconCar == null) {
        break missingId;
      }

      id = R.id.looking_title;
      TextView lookingTitle = ViewBindings.findChildViewById(rootView, id);
      if (lookingTitle == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      View progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_view;
      FrameLayout progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.pulse0;
      View pulse0 = ViewBindings.findChildViewById(rootView, id);
      if (pulse0 == null) {
        break missingId;
      }

      id = R.id.pulse1;
      View pulse1 = ViewBindings.findChildViewById(rootView, id);
      if (pulse1 == null) {
        break missingId;
      }

      id = R.id.pulse2;
      View pulse2 = ViewBindings.findChildViewById(rootView, id);
      if (pulse2 == null) {
        break missingId;
      }

      id = R.id.pulse3;
      View pulse3 = ViewBindings.findChildViewById(rootView, id);
      if (pulse3 == null) {
        break missingId;
      }

      id = R.id.pulsewrapper0;
      FrameLayout pulsewrapper0 = ViewBindings.findChildViewById(rootView, id);
      if (pulsewrapper0 == null) {
        break missingId;
      }

      id = R.id.pulsewrapper1;
      FrameLayout pulsewrapper1 = ViewBindings.findChildViewById(rootView, id);
      if (pulsewrapper1 == null) {
        break missingId;
      }

      id = R.id.pulsewrapper2;
      FrameLayout pulsewrapper2 = ViewBindings.findChildViewById(rootView, id);
      if (pulsewrapper2 == null) {
        break missingId;
      }

      id = R.id.pulsewrapper3;
      FrameLayout pulsewrapper3 = ViewBindings.findChildViewById(rootView, id);
      if (pulsewrapper3 == null) {
        break missingId;
      }

      // The root is cast only after all children are found, so a root that is not a LinearLayout
      // raises ClassCastException rather than the missing-view exception below.
      return new FragmentLookingBinding((LinearLayout) rootView, activeDot0, activeDot1, activeDot2,
          activeDot3, completeCheck0, completeCheck1, completeCheck2, completeCheck3, dot0, dot1,
          dot2, dot3, lookingCancel, lookingCancelTitle, lookingIconCar, lookingTitle, progressBar,
          progressView, pulse0, pulse1, pulse2, pulse3, pulsewrapper0, pulsewrapper1, pulsewrapper2,
          pulsewrapper3);
    }
    // Turns the numeric id into its resource name in package:type/entry form, so the message shows
    // a readable name rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is raised because the missing view would otherwise become a null
    // field; the message carries the resource name found above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
