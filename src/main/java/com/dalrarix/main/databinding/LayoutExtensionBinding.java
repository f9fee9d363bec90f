/*
 * Binds a layout whose LinearLayout root is also published as cvExtension, plus a RecyclerView and
 * two text views found beneath it. inflate loads the layout and calls bind. bind checks three
 * children in order and throws a NullPointerException with the resource name of the first one it
 * cannot find.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.ViewIds;
import com.dalrarix.main.ResourceIdsMain;

public final class LayoutExtensionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same object as the private rootView.
   */
  @NonNull
  public final LinearLayout cvExtension;

  @NonNull
  public final RecyclerView rvExtension;

  @NonNull
  public final TextView tvExtension;

  @NonNull
  public final AppCompatTextView tvExtensionExpand;

  private LayoutExtensionBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout cvExtension,
      @NonNull RecyclerView rvExtension, @NonNull TextView tvExtension,
      @NonNull AppCompatTextView tvExtensionExpand) {
    this.rootView = rootView;
    this.cvExtension = cvExtension;
    this.rvExtension = rvExtension;
    this.tvExtension = tvExtension;
    this.tvExtensionExpand = tvExtensionExpand;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutExtensionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutExtensionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred to addView, so the root gets layout params from parent but joins it
    // only when attachToParent is true. parent must be non-null in that case.
    View root = inflater.inflate(ResourceIdsMain.layoutExtension, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutExtensionBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first view that is missing.
    int id;
    missingId: {
      // cvExtension is the root, so it is cast instead of searched for. A root that is not a
      // LinearLayout throws ClassCastException here.
      LinearLayout cvExtension = (LinearLayout) rootView;

      id = ViewIds.rvExtension;
      RecyclerView rvExtension = ViewBindings.findChildViewById(rootView, id);
      if (rvExtension == null) {
        break missingId;
      }

      id = ViewIds.tvExtension;
      TextView tvExtension = ViewBindings.findChildViewById(rootView, id);
      if (tvExtension == null) {
        break missingId;
      }

      id = ViewIds.tvExtensionExpand;
      // Declared as AppCompatTextView while tvExtension is a plain TextView. The declared type
      // decides the cast applied to the found view.
      AppCompatTextView tvExtensionExpand = ViewBindings.findChildViewById(rootView, id);
      if (tvExtensionExpand == null) {
        break missingId;
      }

      return new LayoutExtensionBinding((LinearLayout) rootView, cvExtension, rvExtension,
          tvExtension, tvExtensionExpand);
    }
    // Reached only through a break, with id set to the first child that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
