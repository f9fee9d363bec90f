/*
 * Binds a layout with a LinearLayout root to two required children: an AppCompatTextView and a
 * plain View. Both inflate overloads load the layout and call bind. bind requires both children
 * and names the first missing one in a NullPointerException.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.ViewIds;
import com.dalrarix.main.ResourceIdsMain;

public final class LayoutFileTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView tvFileTitle;

  /**
   * Typed as plain View, so bind accepts any view class found under this id.
   */
  @NonNull
  public final View viewEmptyTitle;

  private LayoutFileTitleBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView tvFileTitle, @NonNull View viewEmptyTitle) {
    this.rootView = rootView;
    this.tvFileTitle = tvFileTitle;
    this.viewEmptyTitle = viewEmptyTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFileTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFileTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent contributes only layout params. The root is added to parent by addView below, and
    // only when attachToParent is true.
    View root = inflater.inflate(ResourceIdsMain.layoutFileTitle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFileTitleBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first view that is missing.
    int id;
    // tvFileTitle is checked before viewEmptyTitle, so when both are missing only tvFileTitle is
    // reported.
    missingId: {
      id = ViewIds.tvFileTitle;
      AppCompatTextView tvFileTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFileTitle == null) {
        break missingId;
      }

      id = ViewIds.viewEmptyTitle;
      View viewEmptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewEmptyTitle == null) {
        break missingId;
      }

      // Requires a LinearLayout root, or the cast throws ClassCastException.
      return new LayoutFileTitleBinding((LinearLayout) rootView, tvFileTitle, viewEmptyTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
