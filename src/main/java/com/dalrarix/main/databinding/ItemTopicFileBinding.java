/*
 * Binds the item_topic_file layout: a ConstraintLayout root holding a FrameLayout, two images and
 * two text views, tvName and tvTimeAndSize. inflate builds the tree from that layout, optionally
 * adds it to a parent, and passes it to bind. bind may also be called on its own with a view that
 * was inflated elsewhere. Every field is assigned once in the private constructor, which runs only
 * after all five lookups succeed.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class ItemTopicFileBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, the ViewBinding entry point for the whole item.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flTopic;

  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final ImageView ivTopic;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTimeAndSize;

  private ItemTopicFileBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout flTopic,
      @NonNull ImageView ivRight, @NonNull ImageView ivTopic, @NonNull TextView tvName,
      @NonNull TextView tvTimeAndSize) {
    this.rootView = rootView;
    this.flTopic = flTopic;
    this.ivRight = ivRight;
    this.ivTopic = ivTopic;
    this.tvName = tvName;
    this.tvTimeAndSize = tvTimeAndSize;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTopicFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTopicFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false, so the inflater never attaches and returns the layout's
    // own root rather than parent; attachToParent is honoured by the explicit addView below.
    View root = inflater.inflate(R.layout.item_topic_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTopicFileBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each failed lookup breaks out of the labelled block with id still set to the view just
      // tried, which skips the remaining lookups and the constructor.
      id = R.id.flTopic;
      FrameLayout flTopic = ViewBindings.findChildViewById(rootView, id);
      if (flTopic == null) {
        break missingId;
      }

      id = R.id.ivRight;
      ImageView ivRight = ViewBindings.findChildViewById(rootView, id);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.ivTopic;
      ImageView ivTopic = ViewBindings.findChildViewById(rootView, id);
      if (ivTopic == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvTimeAndSize;
      TextView tvTimeAndSize = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeAndSize == null) {
        break missingId;
      }

      return new ItemTopicFileBinding((ConstraintLayout) rootView, flTopic, ivRight, ivTopic,
          tvName, tvTimeAndSize);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
