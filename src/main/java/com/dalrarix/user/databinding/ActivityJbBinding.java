/*
 * Gives a typed, non-null reference to the single ImageView of the activity_jb layout. The binding
 * comes either from inflating that layout through inflate, which hands the tree to bind, or from
 * binding an existing tree whose root is a ConstraintLayout.
 */
package com.dalrarix.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.user.R;

public final class ActivityJbBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivMyWechat;

  private ActivityJbBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivMyWechat) {
    this.rootView = rootView;
    this.ivMyWechat = ivMyWechat;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityJbBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityJbBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_jb, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityJbBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivMyWechat;
      // findChildViewById searches only the views below rootView, so an ivMyWechat id placed on
      // the root itself is not found and bind throws.
      ImageView ivMyWechat = ViewBindings.findChildViewById(rootView, id);
      if (ivMyWechat == null) {
        break missingId;
      }

      return new ActivityJbBinding((ConstraintLayout) rootView, ivMyWechat);
    }
    // Reached only by the break above, with id still R.id.ivMyWechat. getResourceName turns it
    // into the full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
