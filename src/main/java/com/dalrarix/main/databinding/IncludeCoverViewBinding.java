/*
 * Binds the include_cover_view layout, exposing an ImageView and a second child held as a plain
 * View. bind looks up both ids in order and throws a NullPointerException naming the first one
 * absent. Otherwise it wraps the root, which must be a ConstraintLayout.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class IncludeCoverViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivImage;

  /**
   * Typed as View, so any view class may carry this id. Callers that need a specific type must
   * cast it themselves.
   */
  @NonNull
  public final View layoutNoData;

  private IncludeCoverViewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivImage,
      @NonNull View layoutNoData) {
    this.rootView = rootView;
    this.ivImage = ivImage;
    this.layoutNoData = layoutNoData;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeCoverViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeCoverViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout's root rather than parent because attachToRoot is false. parent may be
    // null only when attachToParent is false.
    View root = inflater.inflate(R.layout.include_cover_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeCoverViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.layoutNoData;
      // A miss here leaves id at R.id.layoutNoData, so the message names this view even though
      // ivImage was found.
      View layoutNoData = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoData == null) {
        break missingId;
      }

      return new IncludeCoverViewBinding((ConstraintLayout) rootView, ivImage, layoutNoData);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
