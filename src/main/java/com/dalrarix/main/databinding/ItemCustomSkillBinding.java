/*
 * Gives typed access to the item_custom_skill layout: two image views and a title text view inside
 * a ConstraintLayout root. A caller either inflates through inflate or binds an existing tree with
 * bind, and both paths end in bind. bind checks each ID in turn and builds the immutable binding
 * only when every view is present.
 */
package com.dalrarix.main.databinding;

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

import com.dalrarix.main.R;

public final class ItemCustomSkillBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivEdit;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvTitle;

  private ItemCustomSkillBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivEdit,
      @NonNull ImageView ivIcon, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivEdit = ivEdit;
    this.ivIcon = ivIcon;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCustomSkillBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the returned root has no parent and no layout
    // parameters taken from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCustomSkillBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_custom_skill, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCustomSkillBinding bind(@NonNull View rootView) {
    int id;
    // Each step overwrites id before searching. If ivEdit is found but ivIcon is not, the break
    // leaves id equal to R.id.ivIcon, and the message reports that name.
    missingId: {
      id = R.id.ivEdit;
      ImageView ivEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivEdit == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ItemCustomSkillBinding((ConstraintLayout) rootView, ivEdit, ivIcon, tvTitle);
    }
    // getResourceName turns the integer ID into its resource name, so the message shows the view's
    // name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
