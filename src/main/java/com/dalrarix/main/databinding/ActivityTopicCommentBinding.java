/*
 * Binds the topic-comment screen's layout to typed view references. Either inflate overload
 * inflates the layout resource named by ResourceIdsMain.resourceIdH and hands its root to bind.
 * bind looks up thirteen child views by their ViewIds constants and passes them to the private
 * constructor, together with the root cast to ConstraintLayout. The resulting object keeps every
 * reference in a final field, so callers read views through it instead of searching the hierarchy
 * again, and getRoot gives back the root to place on screen.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrarix.main.ResourceIdsMain;
import com.dalrarix.main.ViewIds;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityTopicCommentBinding implements ViewBinding {
  /**
   * Root of the inflated layout and the value getRoot returns; it is the same object bind
   * received, only cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clBottom;

  @NonNull
  public final ConstraintLayout clClickToComment;

  @NonNull
  public final ConstraintLayout clComment;

  @NonNull
  public final ConstraintLayout clCommentContainer;

  @NonNull
  public final ConstraintLayout clTitle;

  @NonNull
  public final AppCompatEditText etInput;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final RecyclerView rvComment;

  @NonNull
  public final SmartRefreshLayout srlContainer;

  @NonNull
  public final AppCompatTextView tvComment;

  @NonNull
  public final AppCompatTextView tvCommentCount;

  @NonNull
  public final AppCompatTextView tvCommentHolder;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * Private, so instances come only from bind, which has already rejected every null view; the
   * constructor itself just stores its arguments and checks nothing.
   */
  private ActivityTopicCommentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clBottom, @NonNull ConstraintLayout clClickToComment,
      @NonNull ConstraintLayout clComment, @NonNull ConstraintLayout clCommentContainer,
      @NonNull ConstraintLayout clTitle, @NonNull AppCompatEditText etInput,
      @NonNull AppCompatImageView ivBack, @NonNull RecyclerView rvComment,
      @NonNull SmartRefreshLayout srlContainer, @NonNull AppCompatTextView tvComment,
      @NonNull AppCompatTextView tvCommentCount, @NonNull AppCompatTextView tvCommentHolder,
      @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.clBottom = clBottom;
    this.clClickToComment = clClickToComment;
    this.clComment = clComment;
    this.clCommentContainer = clCommentContainer;
    this.clTitle = clTitle;
    this.etInput = etInput;
    this.ivBack = ivBack;
    this.rvComment = rvComment;
    this.srlContainer = srlContainer;
    this.tvComment = tvComment;
    this.tvCommentCount = tvCommentCount;
    this.tvCommentHolder = tvCommentHolder;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTopicCommentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root gets no layout params from a parent and stays
    // detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTopicCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than the parent,
    // which is what bind must receive; a non-null parent only supplies layout params here, and
    // attaching is done separately below.
    View root = inflater.inflate(ResourceIdsMain.resourceIdH, parent, false);
    // Precondition: parent must be non-null whenever attachToParent is true, because addView is
    // called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTopicCommentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the constructor call and
    // reaching the shared error path with id still set to the failing lookup's id. For example, if
    // clComment is absent, id stays ViewIds.clComment, the two views found before it are dropped,
    // and no later lookup runs.
    missingId: {
      id = ViewIds.finishedLive;
      ConstraintLayout clBottom = ViewBindings.findChildViewById(rootView, id);
      if (clBottom == null) {
        break missingId;
      }

      id = ViewIds.clClickToComment;
      ConstraintLayout clClickToComment = ViewBindings.findChildViewById(rootView, id);
      if (clClickToComment == null) {
        break missingId;
      }

      id = ViewIds.clComment;
      ConstraintLayout clComment = ViewBindings.findChildViewById(rootView, id);
      if (clComment == null) {
        break missingId;
      }

      id = ViewIds.clCommentContainer;
      ConstraintLayout clCommentContainer = ViewBindings.findChildViewById(rootView, id);
      if (clCommentContainer == null) {
        break missingId;
      }

      id = ViewIds.clTitle;
      ConstraintLayout clTitle = ViewBindings.findChildViewById(rootView, id);
      if (clTitle == null) {
        break missingId;
      }

      id = ViewIds.etInput;
      AppCompatEditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = ViewIds.ivBack;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = ViewIds.rvComment;
      RecyclerView rvComment = ViewBindings.findChildViewById(rootView, id);
      if (rvComment == null) {
        break missingId;
      }

      id = ViewIds.srlContainer;
      SmartRefreshLayout srlContainer = ViewBindings.findChildViewById(rootView, id);
      if (srlContainer == null) {
        break missingId;
      }

      id = ViewIds.tvComment;
      AppCompatTextView tvComment = ViewBindings.findChildViewById(rootView, id);
      if (tvComment == null) {
        break missingId;
      }

      id = ViewIds.tvCommentCount;
      AppCompatTextView tvCommentCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentCount == null) {
        break missingId;
      }

      id = ViewIds.tvCommentHolder;
      AppCompatTextView tvCommentHolder = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentHolder == null) {
        break missingId;
      }

      id = ViewIds.tvTitle;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeed; the cast throws ClassCastException if the
      // root passed in is not a ConstraintLayout.
      return new ActivityTopicCommentBinding((ConstraintLayout) rootView, clBottom,
          clClickToComment, clComment, clCommentContainer, clTitle, etInput, ivBack, rvComment,
          srlContainer, tvComment, tvCommentCount, tvCommentHolder, tvTitle);
    }
    // getResourceName turns the numeric id into its resource name, so the message names the first
    // view, in lookup order, that the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
