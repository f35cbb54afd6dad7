/*
 * Binds the fragment_profile layout, whose root is a NestedScrollView, to fifteen typed view
 * fields. Both inflate overloads inflate R.layout.fragment_profile without attaching, optionally
 * add the root to a parent, and then call bind. bind looks up each child view by ID in a fixed
 * sequence; the first absent one ends the search with an exception naming it. When all are found,
 * bind passes them to the private constructor, which only stores them. getRoot then returns the
 * scroll view for the caller to display.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaretia.empower.passenger.R;
import com.quaretia.empower.shared.ui.Cell;

public final class FragmentProfileBinding implements ViewBinding {
  /**
   * Exposed through getRoot, which returns NestedScrollView so callers need no cast to reach
   * scroll-view methods.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LinearLayout emailNotVerifiedSection;

  /**
   * profileEmail, profileName, profilePhone and profileZip share the Cell type from the shared ui
   * package. bind finds them like any other field, so a view with one of these IDs must be a Cell
   * or binding fails with ClassCastException.
   */
  @NonNull
  public final Cell profileEmail;

  @NonNull
  public final TextView profileEmailNotVerified;

  @NonNull
  public final TextView profileEmailVerifyCredit;

  @NonNull
  public final ImageView profileImage;

  @NonNull
  public final Cell profileName;

  @NonNull
  public final Cell profilePhone;

  @NonNull
  public final TextView profileTextCredits;

  @NonNull
  public final TextView profileTextCreditsAsterisk;

  @NonNull
  public final TextView profileTextCreditsExtra;

  @NonNull
  public final TextView profileTextWelcome;

  @NonNull
  public final TextView profileVerifyEmail;

  @NonNull
  public final Cell profileZip;

  /**
   * statusToast and toastMessage are looked up separately, each by its own ID. bind does not check
   * how the two are placed relative to each other.
   */
  @NonNull
  public final FrameLayout statusToast;

  @NonNull
  public final TextView toastMessage;

  /**
   * Only bind calls this, and only after every lookup has returned a non-null view.
   */
  private FragmentProfileBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayout emailNotVerifiedSection, @NonNull Cell profileEmail,
      @NonNull TextView profileEmailNotVerified, @NonNull TextView profileEmailVerifyCredit,
      @NonNull ImageView profileImage, @NonNull Cell profileName, @NonNull Cell profilePhone,
      @NonNull TextView profileTextCredits, @NonNull TextView profileTextCreditsAsterisk,
      @NonNull TextView profileTextCreditsExtra, @NonNull TextView profileTextWelcome,
      @NonNull TextView profileVerifyEmail, @NonNull Cell profileZip,
      @NonNull FrameLayout statusToast, @NonNull TextView toastMessage) {
    this.rootView = rootView;
    this.emailNotVerifiedSection = emailNotVerifiedSection;
    this.profileEmail = profileEmail;
    this.profileEmailNotVerified = profileEmailNotVerified;
    this.profileEmailVerifyCredit = profileEmailVerifyCredit;
    this.profileImage = profileImage;
    this.profileName = profileName;
    this.profilePhone = profilePhone;
    this.profileTextCredits = profileTextCredits;
    this.profileTextCreditsAsterisk = profileTextCreditsAsterisk;
    this.profileTextCreditsExtra = profileTextCreditsExtra;
    this.profileTextWelcome = profileTextWelcome;
    this.profileVerifyEmail = profileVerifyEmail;
    this.profileZip = profileZip;
    this.statusToast = statusToast;
    this.toastMessage = toastMessage;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so layout_ attributes on the root element of fragment_profile are
    // not applied, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent is passed only to build matching LayoutParams; attaching is left to the
    // explicit addView below, so the inflater's return value is always the layout's own root.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    if (attachToParent) {
      // Only valid with a non-null parent; a null parent with attachToParent true throws
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with id holding that view's ID.
    int id;
    // Fifteen lookups run in declaration order. If profile_phone and toast_message were both
    // missing, the exception would name profile_phone, since it comes seventh and toast_message
    // fifteenth.
    missingId: {
      id = R.id.email_not_verified_section;
      // Searches among rootView's child views, not rootView itself, so the root's own ID never
      // satisfies a lookup.
      LinearLayout emailNotVerifiedSection = ViewBindings.findChildViewById(rootView, id);
      if (emailNotVerifiedSection == null) {
        break missingId;
      }

      id = R.id.profile_email;
      Cell profileEmail = ViewBindings.findChildViewById(rootView, id);
      if (profileEmail == null) {
        break missingId;
      }

      id = R.id.profile_email_not_verified;
      TextView profileEmailNotVerified = ViewBindings.findChildViewById(rootView, id);
      if (profileEmailNotVerified == null) {
        break missingId;
      }

      id = R.id.profile_email_verify_credit;
      TextView profileEmailVerifyCredit = ViewBindings.findChildViewById(rootView, id);
      if (profileEmailVerifyCredit == null) {
        break missingId;
      }

      id = R.id.profile_image;
      ImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.profile_name;
      Cell profileName = ViewBindings.findChildViewById(rootView, id);
      if (profileName == null) {
        break missingId;
      }

      id = R.id.profile_phone;
      Cell profilePhone = ViewBindings.findChildViewById(rootView, id);
      if (profilePhone == null) {
        break missingId;
      }

      id = R.id.profile_text_credits;
      TextView profileTextCredits = ViewBindings.findChildViewById(rootView, id);
      if (profileTextCredits == null) {
        break missingId;
      }

      id = R.id.profile_text_credits_asterisk;
      TextView profileTextCreditsAsterisk = ViewBindings.findChildViewById(rootView, id);
      if (profileTextCreditsAsterisk == null) {
        break missingId;
      }

      id = R.id.profile_text_credits_extra;
      TextView profileTextCreditsExtra = ViewBindings.findChildViewById(rootView, id);
      if (profileTextCreditsExtra == null) {
        break missingId;
      }

      id = R.id.profile_text_welcome;
      TextView profileTextWelcome = ViewBindings.findChildViewById(rootView, id);
      if (profileTextWelcome == null) {
        break missingId;
      }

      id = R.id.profile_verify_email;
      TextView profileVerifyEmail = ViewBindings.findChildViewById(rootView, id);
      if (profileVerifyEmail == null) {
        break missingId;
      }

      id = R.id.profile_zip;
      Cell profileZip = ViewBindings.findChildViewById(rootView, id);
      if (profileZip == null) {
        break missingId;
      }

      id = R.id.status_toast;
      FrameLayout statusToast = ViewBindings.findChildViewById(rootView, id);
      if (statusToast == null) {
        break missingId;
      }

      id = R.id.toast_message;
      TextView toastMessage = ViewBindings.findChildViewById(rootView, id);
      if (toastMessage == null) {
        break missingId;
      }

      // Requires the inflated root to be a NestedScrollView; any other root type makes this cast
      // throw ClassCastException.
      return new FragmentProfileBinding((NestedScrollView) rootView, emailNotVerifiedSection,
          profileEmail, profileEmailNotVerified, profileEmailVerifyCredit, profileImage, profileName,
          profilePhone, profileTextCredits, profileTextCreditsAsterisk, profileTextCreditsExtra,
          profileTextWelcome, profileVerifyEmail, profileZip, statusToast, toastMessage);
    }
    // getResourceName gives the full package:type/entry name for the ID where the search stopped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
