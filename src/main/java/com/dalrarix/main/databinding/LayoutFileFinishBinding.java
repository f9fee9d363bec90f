/*
 * Wraps a layout with a ConstraintLayout root and one required TextView child, tvFileFinish. bind
 * throws a NullPointerException carrying that view's resource name if it is absent. Otherwise both
 * inflate overloads return the finished binding.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.ViewIds;
import com.dalrarix.main.ResourceIdsMain;

public final class LayoutFileFinishBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvFileFinish;

  private LayoutFileFinishBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvFileFinish) {
    this.rootView = rootView;
    this.tvFileFinish = tvFileFinish;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFileFinishBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFileFinishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. It gets the root through addView, and only when
    // attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(ResourceIdsMain.layoutFileFinish, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFileFinishBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first view that is missing.
    int id;
    // With a single lookup, the labeled block can only break with id equal to
    // ViewIds.tvFileFinish.
    missingId: {
      id = ViewIds.tvFileFinish;
      TextView tvFileFinish = ViewBindings.findChildViewById(rootView, id);
      if (tvFileFinish == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new LayoutFileFinishBinding((ConstraintLayout) rootView, tvFileFinish);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The resource name in the message comes from getResourceName on the id that failed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
