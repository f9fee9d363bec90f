/*
 * Binds the fragment_topic_video_download layout: two image views, a ProgressBar and four text
 * views under a ConstraintLayout root. The inflate overloads create the view tree and pass it to
 * bind. bind resolves the seven ids in a fixed order and throws, naming the first id that is
 * absent; otherwise it returns a binding whose final fields hold the found views.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalrarix.main.ResourceIdsMain;
import com.dalrarix.main.ViewIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentTopicVideoDownloadBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; it is the view bind was given, cast to ConstraintLayout.
   */
  private final ConstraintLayout rootView;

  public final AppCompatImageView ivClose;

  public final AppCompatImageView ivCover;

  /**
   * Held as the plain framework ProgressBar, so any progress set through this field uses that
   * class's range and methods.
   */
  public final ProgressBar pbProgress;

  public final AppCompatTextView tvCancel;

  public final AppCompatTextView tvConfirm;

  public final AppCompatTextView tvHint;

  public final AppCompatTextView tvStatus;

  /**
   * Private, so every instance comes from bind with all seven views already checked as non-null.
   */
  private FragmentTopicVideoDownloadBinding(ConstraintLayout rootView,
      AppCompatImageView ivClose, AppCompatImageView ivCover,
      ProgressBar pbProgress, AppCompatTextView tvCancel,
      AppCompatTextView tvConfirm, AppCompatTextView tvHint,
      AppCompatTextView tvStatus) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivCover = ivCover;
    this.pbProgress = pbProgress;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvHint = tvHint;
    this.tvStatus = tvStatus;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The root is left detached, with no parent-derived layout params.
   */
  public static FragmentTopicVideoDownloadBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentTopicVideoDownloadBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed to the inflater as false and honoured by the addView below; if it
    // is true, parent must be non-null or addView throws.
    View root = inflater.inflate(ResourceIdsMain.fragment_topic_video_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The cast in the constructor call makes a ConstraintLayout root a precondition; a different
   * root class fails with a ClassCastException after all lookups pass.
   */
  public static FragmentTopicVideoDownloadBinding bind(View rootView) {
    // Each lookup breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      // iv_close is checked first, so when several views are missing the message always names the
      // earliest one in this order.
      id = ViewIds.iv_close;
      AppCompatImageView ivClose = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = ViewIds.iv_cover;
      AppCompatImageView ivCover = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = ViewIds.pb_progress;
      ProgressBar pbProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (pbProgress == null) {
        break missingId;
      }

      id = ViewIds.tv_cancel;
      AppCompatTextView tvCancel = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = ViewIds.tv_confirm;
      AppCompatTextView tvConfirm = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = ViewIds.tv_hint;
      AppCompatTextView tvHint = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = ViewIds.tv_status;
      AppCompatTextView tvStatus = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // This is reached only when all seven lookups returned views.
      return new FragmentTopicVideoDownloadBinding((ConstraintLayout) rootView, ivClose, ivCover,
          pbProgress, tvCancel, tvConfirm, tvHint, tvStatus);
    }
    // The numeric id left by the failed lookup is converted to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
