/*
 * Gives typed, non-null references to thirteen children of the activity_user_info layout: seven
 * ConstraintLayout rows, an ImageView and five TextViews. inflate builds the tree and passes it to
 * bind. bind searches the ids in field order and constructs the binding only after all thirteen
 * are found; otherwise it throws with the first missing id's name. The binding only holds
 * references and sets no text, images or listeners.
 */
package com.dalrarix.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.user.R;

public final class ActivityUserInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The seven cl fields share one type, so the compiler cannot catch them being swapped in the
   * constructor call. Only their order keeps each field bound to its own id.
   */
  @NonNull
  public final ConstraintLayout clAvatar;

  @NonNull
  public final ConstraintLayout clDelete;

  @NonNull
  public final ConstraintLayout clEmail;

  @NonNull
  public final ConstraintLayout clName;

  @NonNull
  public final ConstraintLayout clPassword;

  @NonNull
  public final ConstraintLayout clPhone;

  @NonNull
  public final ConstraintLayout clUserType;

  /**
   * A separate view from the clAvatar row. This ImageView is found by its own id anywhere under
   * the root, not specifically inside clAvatar.
   */
  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView tvEmailContent;

  @NonNull
  public final TextView tvLogout;

  @NonNull
  public final TextView tvNameContent;

  @NonNull
  public final TextView tvPhoneContent;

  @NonNull
  public final TextView tvUserTypeContent;

  /**
   * Parameter order follows the lookup order in bind, with rootView first. bind is the only
   * caller.
   */
  private ActivityUserInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clAvatar, @NonNull ConstraintLayout clDelete,
      @NonNull ConstraintLayout clEmail, @NonNull ConstraintLayout clName,
      @NonNull ConstraintLayout clPassword, @NonNull ConstraintLayout clPhone,
      @NonNull ConstraintLayout clUserType, @NonNull ImageView ivAvatar,
      @NonNull TextView tvEmailContent, @NonNull TextView tvLogout, @NonNull TextView tvNameContent,
      @NonNull TextView tvPhoneContent, @NonNull TextView tvUserTypeContent) {
    this.rootView = rootView;
    this.clAvatar = clAvatar;
    this.clDelete = clDelete;
    this.clEmail = clEmail;
    this.clName = clName;
    this.clPassword = clPassword;
    this.clPhone = clPhone;
    this.clUserType = clUserType;
    this.ivAvatar = ivAvatar;
    this.tvEmailContent = tvEmailContent;
    this.tvLogout = tvLogout;
    this.tvNameContent = tvNameContent;
    this.tvPhoneContent = tvPhoneContent;
    this.tvUserTypeContent = tvUserTypeContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the layout_ attributes of the XML root are not turned into layout
    // params and the root is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if any, only shapes layout params here. The add happens below, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_user_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserInfoBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id first, so on a break it names the failing lookup. With clPassword absent,
    // the four rows before it are found, id is R.id.clPassword, and the eight lookups after it are
    // skipped.
    missingId: {
      id = R.id.clAvatar;
      ConstraintLayout clAvatar = ViewBindings.findChildViewById(rootView, id);
      if (clAvatar == null) {
        break missingId;
      }

      id = R.id.clDelete;
      ConstraintLayout clDelete = ViewBindings.findChildViewById(rootView, id);
      if (clDelete == null) {
        break missingId;
      }

      id = R.id.clEmail;
      ConstraintLayout clEmail = ViewBindings.findChildViewById(rootView, id);
      if (clEmail == null) {
        break missingId;
      }

      id = R.id.clName;
      ConstraintLayout clName = ViewBindings.findChildViewById(rootView, id);
      if (clName == null) {
        break missingId;
      }

      id = R.id.clPassword;
      ConstraintLayout clPassword = ViewBindings.findChildViewById(rootView, id);
      if (clPassword == null) {
        break missingId;
      }

      id = R.id.clPhone;
      ConstraintLayout clPhone = ViewBindings.findChildViewById(rootView, id);
      if (clPhone == null) {
        break missingId;
      }

      id = R.id.clUserType;
      ConstraintLayout clUserType = ViewBindings.findChildViewById(rootView, id);
      if (clUserType == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.tvEmailContent;
      TextView tvEmailContent = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailContent == null) {
        break missingId;
      }

      id = R.id.tvLogout;
      TextView tvLogout = ViewBindings.findChildViewById(rootView, id);
      if (tvLogout == null) {
        break missingId;
      }

      id = R.id.tvNameContent;
      TextView tvNameContent = ViewBindings.findChildViewById(rootView, id);
      if (tvNameContent == null) {
        break missingId;
      }

      id = R.id.tvPhoneContent;
      TextView tvPhoneContent = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneContent == null) {
        break missingId;
      }

      id = R.id.tvUserTypeContent;
      TextView tvUserTypeContent = ViewBindings.findChildViewById(rootView, id);
      if (tvUserTypeContent == null) {
        break missingId;
      }

      // Arguments must stay in constructor order, since mixing up two ConstraintLayouts or two
      // TextViews still compiles. The root cast throws ClassCastException for a root that is not a
      // ConstraintLayout.
      return new ActivityUserInfoBinding((ConstraintLayout) rootView, clAvatar, clDelete, clEmail,
          clName, clPassword, clPhone, clUserType, ivAvatar, tvEmailContent, tvLogout,
          tvNameContent, tvPhoneContent, tvUserTypeContent);
    }
    // getResourceName turns the failing id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
