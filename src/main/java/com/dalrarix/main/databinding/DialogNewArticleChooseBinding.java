/*
 * Binds the dialog_new_article_choose layout, whose five required children are all TextViews, to
 * final fields for callers to use directly. inflate creates the tree and bind resolves the ids in
 * order, throwing on the first one absent.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class DialogNewArticleChooseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvChangeTitle;

  @NonNull
  public final TextView tvCopyTo;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvTop;

  /**
   * All five view arguments are TextView, so any reordering here or in the call from bind compiles
   * and silently swaps views; keep both in field order.
   */
  private DialogNewArticleChooseBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvCancel, @NonNull TextView tvChangeTitle, @NonNull TextView tvCopyTo,
      @NonNull TextView tvDelete, @NonNull TextView tvTop) {
    this.rootView = rootView;
    this.tvCancel = tvCancel;
    this.tvChangeTitle = tvChangeTitle;
    this.tvCopyTo = tvCopyTo;
    this.tvDelete = tvDelete;
    this.tvTop = tvTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNewArticleChooseBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach: the root is returned detached with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNewArticleChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag makes inflate return the layout root itself. Parent, if given, only supplies
    // layout params until addView below, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.dialog_new_article_choose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNewArticleChooseBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup sets id first, so a break leaves the id of the missing view; for instance, a
    // missing tvCopyTo stops the search before tvDelete and tvTop.
    missingId: {
      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvChangeTitle;
      TextView tvChangeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeTitle == null) {
        break missingId;
      }

      id = R.id.tvCopyTo;
      TextView tvCopyTo = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyTo == null) {
        break missingId;
      }

      id = R.id.tvDelete;
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tvTop;
      TextView tvTop = ViewBindings.findChildViewById(rootView, id);
      if (tvTop == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a ConstraintLayout.
      return new DialogNewArticleChooseBinding((ConstraintLayout) rootView, tvCancel, tvChangeTitle,
          tvCopyTo, tvDelete, tvTop);
    }
    // Only the first absent id reaches this message, converted to its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
