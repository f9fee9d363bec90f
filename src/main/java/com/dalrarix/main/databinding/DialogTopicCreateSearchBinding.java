/*
 * Holds the views of the dialog_topic_create_search layout: a ConstraintLayout root with an
 * ImageView ivBack, a LinearLayout llGenerate, a RecyclerView rvDocument, TextViews tvPoints and
 * tvTitle, and a plain View vShadow. inflate produces the tree and bind resolves the six ids in
 * field order. bind returns an instance only when all six are found and otherwise throws for the
 * first missing one. Views are read through the public final fields and the root through getRoot.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class DialogTopicCreateSearchBinding implements ViewBinding {
  /**
   * Private root exposed by getRoot. It is a ConstraintLayout because bind casts to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llGenerate;

  @NonNull
  public final RecyclerView rvDocument;

  @NonNull
  public final TextView tvPoints;

  @NonNull
  public final TextView tvTitle;

  /**
   * vShadow is typed as plain View, so any view class given this id is accepted by bind.
   */
  @NonNull
  public final View vShadow;

  /**
   * Private: only bind creates instances, after each of the six views has been located.
   */
  private DialogTopicCreateSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBack, @NonNull LinearLayout llGenerate, @NonNull RecyclerView rvDocument,
      @NonNull TextView tvPoints, @NonNull TextView tvTitle, @NonNull View vShadow) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.llGenerate = llGenerate;
    this.rvDocument = rvDocument;
    this.tvPoints = tvPoints;
    this.tvTitle = tvTitle;
    this.vShadow = vShadow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTopicCreateSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTopicCreateSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached during inflation. When attachToParent is true it is added below,
    // and parent must not be null then.
    View root = inflater.inflate(R.layout.dialog_topic_create_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTopicCreateSearchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.llGenerate;
      LinearLayout llGenerate = ViewBindings.findChildViewById(rootView, id);
      if (llGenerate == null) {
        break missingId;
      }

      id = R.id.rvDocument;
      RecyclerView rvDocument = ViewBindings.findChildViewById(rootView, id);
      if (rvDocument == null) {
        break missingId;
      }

      id = R.id.tvPoints;
      TextView tvPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvPoints == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vShadow;
      View vShadow = ViewBindings.findChildViewById(rootView, id);
      if (vShadow == null) {
        break missingId;
      }

      // All six children exist at this point. A root that is not a ConstraintLayout makes the cast
      // throw ClassCastException.
      return new DialogTopicCreateSearchBinding((ConstraintLayout) rootView, ivBack, llGenerate,
          rvDocument, tvPoints, tvTitle, vShadow);
    }
    // Converts the missing id to its resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
