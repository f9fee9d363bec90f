/*
 * Gives typed access to the views of the layout_ppt_qa layout, which mixes platform views with a
 * MarkdownView and a ShimmerLayout from other packages. inflate creates the view tree from the
 * layout, and bind resolves six required children, in declaration order, into final fields beside
 * the ConstraintLayout root. A layout missing any of the six ids fails in bind with an exception
 * naming that id.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.ixdavio.markdownview.MarkdownView;
import com.dalrarix.common.view.ShimmerLayout;
import com.dalrarix.main.R;

public final class LayoutPptQaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * emptyView is typed as a plain View, so no subclass is assumed for it.
   */
  @NonNull
  public final View emptyView;

  @NonNull
  public final LinearLayout llAnswer;

  @NonNull
  public final LinearLayout llQuestion;

  @NonNull
  public final MarkdownView markdownView;

  @NonNull
  public final ShimmerLayout shimmerLayout;

  @NonNull
  public final TextView tvTitle;

  private LayoutPptQaBinding(@NonNull ConstraintLayout rootView, @NonNull View emptyView,
      @NonNull LinearLayout llAnswer, @NonNull LinearLayout llQuestion,
      @NonNull MarkdownView markdownView, @NonNull ShimmerLayout shimmerLayout,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.llAnswer = llAnswer;
    this.llQuestion = llQuestion;
    this.markdownView = markdownView;
    this.shimmerLayout = shimmerLayout;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPptQaBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attaching, leaving the caller to place the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPptQaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_ppt_qa, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPptQaBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets every failed lookup jump to one shared error path below, while a
    // complete set of views returns from inside it.
    missingId: {
      id = R.id.emptyView;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.llAnswer;
      LinearLayout llAnswer = ViewBindings.findChildViewById(rootView, id);
      if (llAnswer == null) {
        break missingId;
      }

      id = R.id.llQuestion;
      LinearLayout llQuestion = ViewBindings.findChildViewById(rootView, id);
      if (llQuestion == null) {
        break missingId;
      }

      id = R.id.markdownView;
      // findChildViewById is generic, so the result is cast to MarkdownView at this assignment; a
      // view of another class under this id throws ClassCastException here instead of yielding
      // null.
      MarkdownView markdownView = ViewBindings.findChildViewById(rootView, id);
      if (markdownView == null) {
        break missingId;
      }

      id = R.id.shimmerLayout;
      ShimmerLayout shimmerLayout = ViewBindings.findChildViewById(rootView, id);
      if (shimmerLayout == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new LayoutPptQaBinding((ConstraintLayout) rootView, emptyView, llAnswer, llQuestion,
          markdownView, shimmerLayout, tvTitle);
    }
    // id still holds the id of the lookup that broke out, e.g. R.id.shimmerLayout when the first
    // four views were found but that one was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
