/*
 * Gives typed handles to the seven child views of the item_ppt_style_v2 layout: two nested
 * ConstraintLayouts, a style ImageView, two TextViews, a border View and a VerticalDashedLine.
 * Callers inflate through one of the inflate overloads or pass an existing view to bind. The
 * holder is created only when every child is found, and getRoot returns the root ConstraintLayout
 * given to bind.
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
import com.dalrarix.view.VerticalDashedLine;

public final class ItemPptStyleV2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * clContent and clHint are searched for among the root's children and their descendants, not the
   * root itself, so each must be a separate view inside it.
   */
  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final ConstraintLayout clHint;

  @NonNull
  public final ImageView ivStyle;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final View vBorder;

  @NonNull
  public final VerticalDashedLine vdlDivider;

  private ItemPptStyleV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clContent, @NonNull ConstraintLayout clHint,
      @NonNull ImageView ivStyle, @NonNull TextView tvHint, @NonNull TextView tvName,
      @NonNull View vBorder, @NonNull VerticalDashedLine vdlDivider) {
    this.rootView = rootView;
    this.clContent = clContent;
    this.clHint = clHint;
    this.ivStyle = ivStyle;
    this.tvHint = tvHint;
    this.tvName = tvName;
    this.vBorder = vBorder;
    this.vdlDivider = vdlDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPptStyleV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPptStyleV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the item layout parameters suited to that
    // parent while still returning the item itself. Attaching afterwards with addView keeps root
    // as the view bind must search.
    View root = inflater.inflate(R.layout.item_ppt_style_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPptStyleV2Binding bind(@NonNull View rootView) {
    int id;
    // Seven lookups in a fixed order share one id variable. A break at any of them skips the
    // constructor and leaves id on the failed view, so a layout missing both tvHint and vBorder
    // reports tvHint.
    missingId: {
      id = R.id.clContent;
      ConstraintLayout clContent = ViewBindings.findChildViewById(rootView, id);
      if (clContent == null) {
        break missingId;
      }

      id = R.id.clHint;
      ConstraintLayout clHint = ViewBindings.findChildViewById(rootView, id);
      if (clHint == null) {
        break missingId;
      }

      id = R.id.ivStyle;
      ImageView ivStyle = ViewBindings.findChildViewById(rootView, id);
      if (ivStyle == null) {
        break missingId;
      }

      id = R.id.tvHint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.vBorder;
      View vBorder = ViewBindings.findChildViewById(rootView, id);
      if (vBorder == null) {
        break missingId;
      }

      id = R.id.vdlDivider;
      VerticalDashedLine vdlDivider = ViewBindings.findChildViewById(rootView, id);
      if (vdlDivider == null) {
        break missingId;
      }

      // This throws ClassCastException if the view given to bind is not a ConstraintLayout.
      return new ItemPptStyleV2Binding((ConstraintLayout) rootView, clContent, clHint, ivStyle,
          tvHint, tvName, vBorder, vdlDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
