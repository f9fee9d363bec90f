/*
 * Gives typed access to nine views of the layout_pdf_explain layout under a ConstraintLayout root.
 * Among them are a RecyclerView, a ShimmerLayout from the common view package and a MarkdownView
 * held in tvSourceInfo. The inflate methods create the tree and delegate to bind, and bind also
 * wraps a root inflated elsewhere. bind resolves all nine IDs in declaration order and throws on
 * the first one not found, so every field of a returned binding is set.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.ixdavio.markdownview.MarkdownView;
import com.dalrarix.common.view.ShimmerLayout;
import com.dalrarix.main.R;

public final class LayoutPdfExplainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clMarkdown;

  @NonNull
  public final ImageView ivAddTopic;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivChangeTopic;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ShimmerLayout shimmerLayoutInfo;

  @NonNull
  public final TextView tvLinkNum;

  /**
   * Declared as MarkdownView, not TextView. Code that uses it needs MarkdownView's own API.
   */
  @NonNull
  public final MarkdownView tvSourceInfo;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so only bind creates instances, and it does so after checking all nine views.
   */
  private LayoutPdfExplainBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clMarkdown, @NonNull ImageView ivAddTopic,
      @NonNull ImageView ivBack, @NonNull ImageView ivChangeTopic,
      @NonNull RecyclerView recyclerView, @NonNull ShimmerLayout shimmerLayoutInfo,
      @NonNull TextView tvLinkNum, @NonNull MarkdownView tvSourceInfo, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clMarkdown = clMarkdown;
    this.ivAddTopic = ivAddTopic;
    this.ivBack = ivBack;
    this.ivChangeTopic = ivChangeTopic;
    this.recyclerView = recyclerView;
    this.shimmerLayoutInfo = shimmerLayoutInfo;
    this.tvLinkNum = tvLinkNum;
    this.tvSourceInfo = tvSourceInfo;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPdfExplainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPdfExplainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when parent is given. parent then only determines
    // layout params, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.layout_pdf_explain, parent, false);
    // Requires a non-null parent, since addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPdfExplainBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id first, so a break leaves id naming the view that failed. For example,
    // if the first four are found but recyclerView is not, the message names recyclerView and the
    // last four are never searched.
    missingId: {
      id = R.id.clMarkdown;
      ConstraintLayout clMarkdown = ViewBindings.findChildViewById(rootView, id);
      if (clMarkdown == null) {
        break missingId;
      }

      id = R.id.ivAddTopic;
      ImageView ivAddTopic = ViewBindings.findChildViewById(rootView, id);
      if (ivAddTopic == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivChangeTopic;
      ImageView ivChangeTopic = ViewBindings.findChildViewById(rootView, id);
      if (ivChangeTopic == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.shimmerLayoutInfo;
      ShimmerLayout shimmerLayoutInfo = ViewBindings.findChildViewById(rootView, id);
      if (shimmerLayoutInfo == null) {
        break missingId;
      }

      id = R.id.tvLinkNum;
      TextView tvLinkNum = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkNum == null) {
        break missingId;
      }

      id = R.id.tvSourceInfo;
      // findChildViewById is generic, so assigning its result to MarkdownView adds a cast. A view
      // of another class under this ID throws ClassCastException instead of returning null.
      MarkdownView tvSourceInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvSourceInfo == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a ConstraintLayout. The arguments
      // follow the constructor's parameter order.
      return new LayoutPdfExplainBinding((ConstraintLayout) rootView, clMarkdown, ivAddTopic,
          ivBack, ivChangeTopic, recyclerView, shimmerLayoutInfo, tvLinkNum, tvSourceInfo, tvTitle);
    }
    // getResourceName gives the package:type/entry form of the missing ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
