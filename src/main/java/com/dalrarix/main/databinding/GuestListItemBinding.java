/*
 * Binds the layout ResourceIdsMain.guest_list_item, a LinearLayout root with an AppCompatImageView
 * and a TextView below it. inflate hands the inflated root to bind, which looks up img_before and
 * then tv and builds the binding only when both exist.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.ViewIds;
import com.dalrarix.main.ResourceIdsMain;

public final class GuestListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView imgBefore;

  @NonNull
  public final TextView tv;

  private GuestListItemBinding(@NonNull final LinearLayout rootView,
      @NonNull final AppCompatImageView imgBefore, @NonNull final TextView tv) {
    this.rootView = rootView;
    this.imgBefore = imgBefore;
    this.tv = tv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuestListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false leave the root detached, with no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuestListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; addView below attaches it and needs a non-null
    // parent.
    View root = inflater.inflate(ResourceIdsMain.guest_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuestListItemBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first child view that is missing.
      int id;
      // img_before is looked up first, so when both views are absent the error names img_before.
      // If only tv is absent, id is ViewIds.tv when the break happens.
      missingId: {
      id = ViewIds.img_before;
      AppCompatImageView imgBefore = ViewBindings.findChildViewById(rootView, id);
      if (imgBefore == null) {
        break missingId;
      }

      id = ViewIds.tv;
      TextView tv = ViewBindings.findChildViewById(rootView, id);
      if (tv == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout root is not a LinearLayout.
      return new GuestListItemBinding((LinearLayout) rootView, imgBefore, tv);
    }
    // Reached only after a break; the stored ID is resolved to its resource name for the
    // exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
