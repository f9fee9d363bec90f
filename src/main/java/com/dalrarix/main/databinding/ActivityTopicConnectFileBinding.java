/*
 * Binds the topic connect-file screen's layout to typed view references. inflate loads the layout
 * named by ResourceIdsMain.resourceIdI and passes the root to bind, which finds six child views by
 * id, stopping at the first absent one, and stores them with the root. The root is kept twice,
 * privately as rootView_ for getRoot and publicly as rootView, and both fields hold the same
 * object.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.tabs.TabLayout;
import com.dalrarix.main.ResourceIdsMain;
import com.dalrarix.main.ViewIds;
import com.dalrarix.view.NoScrollViewPager;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityTopicConnectFileBinding implements ViewBinding {
  /**
   * Backs getRoot; the trailing underscore is needed because the public field below already uses
   * the name rootView.
   */
  @NonNull
  private final ConstraintLayout rootView_;

  @NonNull
  public final AppCompatImageView ivBack;

  /**
   * Public alias of the root, the same ConstraintLayout getRoot returns, so callers can also reach
   * it as a field.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ConstraintLayout titleBar;

  @NonNull
  public final TextView tvSure;

  @NonNull
  public final TextView tvUpload;

  @NonNull
  public final NoScrollViewPager vpCategories;

  private ActivityTopicConnectFileBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivBack, @NonNull ConstraintLayout rootView2,
      @NonNull TabLayout tabLayout, @NonNull ConstraintLayout titleBar, @NonNull TextView tvSure,
      @NonNull TextView tvUpload, @NonNull NoScrollViewPager vpCategories) {
    this.rootView_ = rootView;
    this.ivBack = ivBack;
    this.rootView = rootView2;
    this.tabLayout = tabLayout;
    this.titleBar = titleBar;
    this.tvSure = tvSure;
    this.tvUpload = tvUpload;
    this.vpCategories = vpCategories;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static ActivityTopicConnectFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTopicConnectFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root itself comes back for bind; a non-null parent
    // still supplies layout params.
    View root = inflater.inflate(ResourceIdsMain.resourceIdI, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTopicConnectFileBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = ViewIds.ivBack;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      // The root is taken from the argument by a cast instead of a lookup; a root that is not a
      // ConstraintLayout throws ClassCastException here, after ivBack has already been found.
      ConstraintLayout rootView2 = (ConstraintLayout) rootView;

      id = ViewIds.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = ViewIds.titleBar;
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = ViewIds.tvSure;
      TextView tvSure = ViewBindings.findChildViewById(rootView, id);
      if (tvSure == null) {
        break missingId;
      }

      id = ViewIds.tvUpload;
      TextView tvUpload = ViewBindings.findChildViewById(rootView, id);
      if (tvUpload == null) {
        break missingId;
      }

      id = ViewIds.vpCategories;
      NoScrollViewPager vpCategories = ViewBindings.findChildViewById(rootView, id);
      if (vpCategories == null) {
        break missingId;
      }

      return new ActivityTopicConnectFileBinding((ConstraintLayout) rootView, ivBack, rootView2,
          tabLayout, titleBar, tvSure, tvUpload, vpCategories);
    }
    // Converts the id left by the failed lookup into its resource name, so the message identifies
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
