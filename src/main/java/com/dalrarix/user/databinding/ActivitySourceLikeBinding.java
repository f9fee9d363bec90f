/*
 * Binds the activity_source_like layout, a LinearLayout root holding two RecyclerViews and a
 * TitleBar, to final fields. The layout and ids are resolved through com.dalrarix.R. inflate
 * builds the tree and defers to bind, which verifies all three children before constructing.
 */
package com.dalrarix.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.R;
import com.dalrarix.common.view.TitleBar;

/**
 * 来源偏好: the title bar, the liked sites and the blocked ones.
 */
public final class ActivitySourceLikeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvLiked;

  /**
   * A separate RecyclerView from rvLiked. The binding sets no adapter or layout manager on either
   * list.
   */
  @NonNull
  public final RecyclerView rvDisliked;

  @NonNull
  public final TitleBar titleBar;

  private ActivitySourceLikeBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvLiked,
      @NonNull RecyclerView rvDisliked, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.rvLiked = rvLiked;
    this.rvDisliked = rvDisliked;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySourceLikeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySourceLikeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_source_like, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySourceLikeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run rvLiked, then rvDisliked, then titleBar. If rvDisliked is absent, id is
      // R.id.rvDisliked at the break and titleBar is never searched.
      id = R.id.rvLiked;
      RecyclerView rvLiked = ViewBindings.findChildViewById(rootView, id);
      if (rvLiked == null) {
        break missingId;
      }

      id = R.id.rvDisliked;
      RecyclerView rvDisliked = ViewBindings.findChildViewById(rootView, id);
      if (rvDisliked == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new ActivitySourceLikeBinding((LinearLayout) rootView, rvLiked, rvDisliked, titleBar);
    }
    // Only the break reaches here. id names the missing view, and getResourceName expands it to
    // its full resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
