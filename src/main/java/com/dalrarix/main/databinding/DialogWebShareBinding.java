/*
 * Binds the web share dialog's views from dialog_web_share: four ConstraintLayout rows (clCopy,
 * clOpen, clShare, clTopic), a topic icon, a cancel label and two topic labels. bind checks all
 * eight ids in declaration order and constructs the object only when each one is found. getRoot
 * then returns the ConstraintLayout that bind received.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class DialogWebShareBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * These are ConstraintLayouts nested inside the root, looked up by id like any leaf view. The
   * root itself is held separately in rootView.
   */
  @NonNull
  public final ConstraintLayout clCopy;

  @NonNull
  public final ConstraintLayout clOpen;

  @NonNull
  public final ConstraintLayout clShare;

  @NonNull
  public final ConstraintLayout clTopic;

  @NonNull
  public final ImageView ivTopic;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvTopic;

  @NonNull
  public final TextView tvTopicName;

  private DialogWebShareBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clCopy, @NonNull ConstraintLayout clOpen,
      @NonNull ConstraintLayout clShare, @NonNull ConstraintLayout clTopic,
      @NonNull ImageView ivTopic, @NonNull TextView tvCancel, @NonNull TextView tvTopic,
      @NonNull TextView tvTopicName) {
    this.rootView = rootView;
    this.clCopy = clCopy;
    this.clOpen = clOpen;
    this.clShare = clShare;
    this.clTopic = clTopic;
    this.ivTopic = ivTopic;
    this.tvCancel = tvCancel;
    this.tvTopic = tvTopic;
    this.tvTopicName = tvTopicName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWebShareBinding inflate(@NonNull LayoutInflater inflater) {
    // A shortcut for an unattached root that has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWebShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the returned view is the layout root rather than the parent, which
    // is the view bind needs. The parent is still used for layout params.
    View root = inflater.inflate(R.layout.dialog_web_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWebShareBinding bind(@NonNull View rootView) {
    int id;
    // If clTopic is missing, the first three rows are found and id holds R.id.clTopic. ivTopic and
    // the views after it are never searched.
    missingId: {
      id = R.id.clCopy;
      ConstraintLayout clCopy = ViewBindings.findChildViewById(rootView, id);
      if (clCopy == null) {
        break missingId;
      }

      id = R.id.clOpen;
      ConstraintLayout clOpen = ViewBindings.findChildViewById(rootView, id);
      if (clOpen == null) {
        break missingId;
      }

      id = R.id.clShare;
      ConstraintLayout clShare = ViewBindings.findChildViewById(rootView, id);
      if (clShare == null) {
        break missingId;
      }

      id = R.id.clTopic;
      ConstraintLayout clTopic = ViewBindings.findChildViewById(rootView, id);
      if (clTopic == null) {
        break missingId;
      }

      id = R.id.ivTopic;
      ImageView ivTopic = ViewBindings.findChildViewById(rootView, id);
      if (ivTopic == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvTopic;
      TextView tvTopic = ViewBindings.findChildViewById(rootView, id);
      if (tvTopic == null) {
        break missingId;
      }

      id = R.id.tvTopicName;
      TextView tvTopicName = ViewBindings.findChildViewById(rootView, id);
      if (tvTopicName == null) {
        break missingId;
      }

      // Eight children are passed along with the cast root. The cast fails with ClassCastException
      // when rootView is not a ConstraintLayout.
      return new DialogWebShareBinding((ConstraintLayout) rootView, clCopy, clOpen, clShare,
          clTopic, ivTopic, tvCancel, tvTopic, tvTopicName);
    }
    // The message names the first view that was missing, by its full resource name. Views after it
    // in the order were never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
