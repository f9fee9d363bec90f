/*
 * Binds the recent update item layout, which exposes two text views. inflate builds it from
 * ResourceIdsMain.itemTopicRecentUpdate and passes the root to bind. Both children must be found
 * there before the binding is constructed.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalrarix.main.ResourceIdsMain;
import com.dalrarix.main.ViewIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemTopicRecentUpdateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView tvName;

  @NonNull
  public final AppCompatTextView tvType;

  /**
   * Private, so instances come only from bind, with both references already checked for null.
   */
  private ItemTopicRecentUpdateBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView tvName, @NonNull AppCompatTextView tvType) {
    this.rootView = rootView;
    this.tvName = tvName;
    this.tvType = tvType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTopicRecentUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent with attachToRoot false gives the root layout params from parent without
   * attaching it. The later addView does the attaching when attachToParent asks for it.
   */
  @NonNull
  public static ItemTopicRecentUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(ResourceIdsMain.itemTopicRecentUpdate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTopicRecentUpdateBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // Lookups run tvName, then tvType. If tvName is found and tvType is not, id ends as
    // ViewIds.tvType and that resource name is reported.
    missingId: {
      id = ViewIds.tvName;
      AppCompatTextView tvName = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = ViewIds.tvType;
      AppCompatTextView tvType = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      // Casting rootView to ConstraintLayout throws ClassCastException for any other root type.
      return new ItemTopicRecentUpdateBinding((ConstraintLayout) rootView, tvName, tvType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
