/*
 * Binds the item_message layout, which holds a cover image, content, time and title texts, and a
 * red-dot view. The two inflate overloads build the tree and then call bind. bind checks the five
 * views in turn and either returns a binding with all of them set or throws a NullPointerException
 * naming the first id it could not find.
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

public final class ItemMessageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  /**
   * Typed as plain View, so only the base View API, such as visibility, is reachable through this
   * field.
   */
  @NonNull
  public final View vMessageRedDot;

  /**
   * Private; bind passes in the five views only after each lookup has come back non-null.
   */
  private ItemMessageBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivCover,
      @NonNull TextView tvContent, @NonNull TextView tvTime, @NonNull TextView tvTitle,
      @NonNull View vMessageRedDot) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.tvContent = tvContent;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
    this.vMessageRedDot = vMessageRedDot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params, since the inflater is told not to attach; with
    // attachToParent true the root is added after inflation, so parent must then be non-null.
    View root = inflater.inflate(R.layout.item_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes id first, so a break leaves the missing view's id; if both tvTime and
    // tvTitle were absent, tvTime is reported because it is checked first.
    missingId: {
      id = R.id.ivCover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // findChildViewById searches below the root, so the dot must be a descendant of the root
      // view, not the root itself.
      id = R.id.vMessageRedDot;
      View vMessageRedDot = ViewBindings.findChildViewById(rootView, id);
      if (vMessageRedDot == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, which throws ClassCastException if the layout's root
      // is of another type.
      return new ItemMessageBinding((ConstraintLayout) rootView, ivCover, tvContent, tvTime,
          tvTitle, vMessageRedDot);
    }
    // Turns the stored id into its resource name so the thrown message names the view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
