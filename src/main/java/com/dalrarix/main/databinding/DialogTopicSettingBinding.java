/*
 * Gives typed access to the dialog_topic_setting layout: the ivBack icon, the rvTopic RecyclerView
 * and a SmartRefreshLayout named srlContainer, under a ConstraintLayout root. inflate builds the
 * views and bind looks up the three children by id. The binding therefore only exists when all
 * three are present.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class DialogTopicSettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RecyclerView rvTopic;

  /**
   * Typed as SmartRefreshLayout, so the view under this id must be that class or a subclass,
   * otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final SmartRefreshLayout srlContainer;

  private DialogTopicSettingBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack,
      @NonNull RecyclerView rvTopic, @NonNull SmartRefreshLayout srlContainer) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.rvTopic = rvTopic;
    this.srlContainer = srlContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTopicSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTopicSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is withheld from the inflater so the returned view is this layout's root, not
    // the parent; the flag is honoured afterwards through addView.
    View root = inflater.inflate(R.layout.dialog_topic_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTopicSettingBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first null, so a layout missing both rvTopic and srlContainer reports
    // rvTopic, which is checked second.
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.rvTopic;
      RecyclerView rvTopic = ViewBindings.findChildViewById(rootView, id);
      if (rvTopic == null) {
        break missingId;
      }

      id = R.id.srlContainer;
      SmartRefreshLayout srlContainer = ViewBindings.findChildViewById(rootView, id);
      if (srlContainer == null) {
        break missingId;
      }

      // The cast succeeds only when bind receives this layout's ConstraintLayout root.
      return new DialogTopicSettingBinding((ConstraintLayout) rootView, ivBack, rvTopic,
          srlContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
