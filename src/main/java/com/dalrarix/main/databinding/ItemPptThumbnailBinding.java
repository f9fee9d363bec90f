/*
 * Binds the item_ppt_thumbnail layout, exposing two ImageViews, an index TextView and a border
 * View beneath a ConstraintLayout root. Every instance is built by bind, which the inflate
 * overloads call after inflating. A missing child aborts construction with an exception naming it.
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

public final class ItemPptThumbnailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivMask;

  @NonNull
  public final ImageView ivThumbnail;

  @NonNull
  public final TextView tvIndex;

  @NonNull
  public final View vBorder;

  private ItemPptThumbnailBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivMask,
      @NonNull ImageView ivThumbnail, @NonNull TextView tvIndex, @NonNull View vBorder) {
    this.rootView = rootView;
    this.ivMask = ivMask;
    this.ivThumbnail = ivThumbnail;
    this.tvIndex = tvIndex;
    this.vBorder = vBorder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPptThumbnailBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment; the caller adds getRoot to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPptThumbnailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_ppt_thumbnail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPptThumbnailBinding bind(@NonNull View rootView) {
    int id;
    // Checks ivMask, ivThumbnail, tvIndex and vBorder in that order. If both ivThumbnail and
    // vBorder were absent, id would still be ivThumbnail at the break, and only it would be named.
    missingId: {
      id = R.id.ivMask;
      ImageView ivMask = ViewBindings.findChildViewById(rootView, id);
      if (ivMask == null) {
        break missingId;
      }

      id = R.id.ivThumbnail;
      ImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnail == null) {
        break missingId;
      }

      id = R.id.tvIndex;
      TextView tvIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvIndex == null) {
        break missingId;
      }

      id = R.id.vBorder;
      View vBorder = ViewBindings.findChildViewById(rootView, id);
      if (vBorder == null) {
        break missingId;
      }

      return new ItemPptThumbnailBinding((ConstraintLayout) rootView, ivMask, ivThumbnail, tvIndex,
          vBorder);
    }
    // Turns the numeric id into its resource name so the exception message identifies the view by
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
