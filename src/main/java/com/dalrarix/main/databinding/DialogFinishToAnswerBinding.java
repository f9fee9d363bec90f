/*
 * Binds the dialog_finish_to_answer layout: three TextViews with bt names, two ImageViews and four
 * more TextViews under a ConstraintLayout root. inflate turns the layout into views, and bind
 * resolves all nine by ID in declaration order, failing on the first one absent. The resulting
 * object only carries references, so setting text, images and click handlers is left to the code
 * holding it.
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

public final class DialogFinishToAnswerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btAnswer;

  @NonNull
  public final TextView btNext;

  @NonNull
  public final TextView btShare;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivThumb;

  @NonNull
  public final TextView tvCardContent;

  @NonNull
  public final TextView tvCardTitle;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitleView;

  /**
   * Private, so bind is the only way to build an instance; that is what keeps every field
   * non-null.
   */
  private DialogFinishToAnswerBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btAnswer, @NonNull TextView btNext, @NonNull TextView btShare,
      @NonNull ImageView ivClose, @NonNull ImageView ivThumb, @NonNull TextView tvCardContent,
      @NonNull TextView tvCardTitle, @NonNull TextView tvContent, @NonNull TextView tvTitleView) {
    this.rootView = rootView;
    this.btAnswer = btAnswer;
    this.btNext = btNext;
    this.btShare = btShare;
    this.ivClose = ivClose;
    this.ivThumb = ivThumb;
    this.tvCardContent = tvCardContent;
    this.tvCardTitle = tvCardTitle;
    this.tvContent = tvContent;
    this.tvTitleView = tvTitleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFinishToAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is created detached and without any parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFinishToAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_finish_to_answer, parent, false);
    // Adding by hand keeps root as the inflated layout itself. Passing true to the inflater would
    // return the parent instead, and bind could not cast that to ConstraintLayout.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFinishToAnswerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Nine lookups run in field order, and id is overwritten before each one so a break leaves
      // it pointing at the failed view. For example, if ivThumb is missing, the first four lookups
      // succeed and the error names ivThumb.
      id = R.id.btAnswer;
      TextView btAnswer = ViewBindings.findChildViewById(rootView, id);
      if (btAnswer == null) {
        break missingId;
      }

      id = R.id.btNext;
      TextView btNext = ViewBindings.findChildViewById(rootView, id);
      if (btNext == null) {
        break missingId;
      }

      id = R.id.btShare;
      TextView btShare = ViewBindings.findChildViewById(rootView, id);
      if (btShare == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivThumb;
      ImageView ivThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivThumb == null) {
        break missingId;
      }

      id = R.id.tvCardContent;
      TextView tvCardContent = ViewBindings.findChildViewById(rootView, id);
      if (tvCardContent == null) {
        break missingId;
      }

      id = R.id.tvCardTitle;
      TextView tvCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCardTitle == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvTitleView;
      TextView tvTitleView = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleView == null) {
        break missingId;
      }

      // Only reached when all nine lookups found a view. The root cast requires the layout's top
      // element to be a ConstraintLayout.
      return new DialogFinishToAnswerBinding((ConstraintLayout) rootView, btAnswer, btNext, btShare,
          ivClose, ivThumb, tvCardContent, tvCardTitle, tvContent, tvTitleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so callers need no try block, and a missing view fails here at
    // bind time instead of when a field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
