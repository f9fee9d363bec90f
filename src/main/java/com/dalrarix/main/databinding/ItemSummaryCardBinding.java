/*
 * Binds the item_summary_card layout to eight required children, among them a CardView, the
 * module's DotLoadingView and a MarkdownView from an imported markdown library. Inflation always
 * ends in bind, which resolves the children one by one in declaration order. bind then either
 * returns a binding whose fields are fixed for its lifetime or throws naming the first child that
 * is absent.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.ixdavio.markdownview.MarkdownView;
import com.dalrarix.common.view.DotLoadingView;
import com.dalrarix.main.R;

public final class ItemSummaryCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardContent;

  /**
   * Typed as the common module's DotLoadingView, so the view under this ID in the layout must be
   * of that class or a subclass, or binding fails with ClassCastException.
   */
  @NonNull
  public final DotLoadingView dotLoadingView;

  @NonNull
  public final FrameLayout flDeleteMask;

  @NonNull
  public final ImageView ivCardArrow;

  /**
   * The generic lookup is assigned straight to MarkdownView, so the layout element with this ID
   * must be that library widget.
   */
  @NonNull
  public final MarkdownView markdownView;

  @NonNull
  public final TextView tvCardTitle;

  /**
   * vDeleteBg and vMoreMask are plain Views, so any widget class under those IDs is accepted.
   */
  @NonNull
  public final View vDeleteBg;

  @NonNull
  public final View vMoreMask;

  private ItemSummaryCardBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cardContent,
      @NonNull DotLoadingView dotLoadingView, @NonNull FrameLayout flDeleteMask,
      @NonNull ImageView ivCardArrow, @NonNull MarkdownView markdownView,
      @NonNull TextView tvCardTitle, @NonNull View vDeleteBg, @NonNull View vMoreMask) {
    this.rootView = rootView;
    this.cardContent = cardContent;
    this.dotLoadingView = dotLoadingView;
    this.flDeleteMask = flDeleteMask;
    this.ivCardArrow = ivCardArrow;
    this.markdownView = markdownView;
    this.tvCardTitle = tvCardTitle;
    this.vDeleteBg = vDeleteBg;
    this.vMoreMask = vMoreMask;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSummaryCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSummaryCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach. The view is added below only when attachToParent is
    // true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.item_summary_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSummaryCardBinding bind(@NonNull View rootView) {
    int id;
    // Eight lookups share one exit. Each sets id before searching, so after a break the error
    // names the first child found missing in this order: cardContent, dotLoadingView,
    // flDeleteMask, ivCardArrow, markdownView, tvCardTitle, vDeleteBg, vMoreMask.
    missingId: {
      id = R.id.cardContent;
      CardView cardContent = ViewBindings.findChildViewById(rootView, id);
      if (cardContent == null) {
        break missingId;
      }

      id = R.id.dotLoadingView;
      // The lookup is generic, so the result is cast to DotLoadingView as part of this assignment.
      // A view of another class under this ID throws ClassCastException here rather than reaching
      // the missing-ID path.
      DotLoadingView dotLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (dotLoadingView == null) {
        break missingId;
      }

      id = R.id.flDeleteMask;
      FrameLayout flDeleteMask = ViewBindings.findChildViewById(rootView, id);
      if (flDeleteMask == null) {
        break missingId;
      }

      id = R.id.ivCardArrow;
      ImageView ivCardArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivCardArrow == null) {
        break missingId;
      }

      id = R.id.markdownView;
      // A null here, meaning no view with this ID among the root's children, breaks out with id
      // set to R.id.markdownView.
      MarkdownView markdownView = ViewBindings.findChildViewById(rootView, id);
      if (markdownView == null) {
        break missingId;
      }

      id = R.id.tvCardTitle;
      TextView tvCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCardTitle == null) {
        break missingId;
      }

      id = R.id.vDeleteBg;
      View vDeleteBg = ViewBindings.findChildViewById(rootView, id);
      if (vDeleteBg == null) {
        break missingId;
      }

      id = R.id.vMoreMask;
      View vMoreMask = ViewBindings.findChildViewById(rootView, id);
      if (vMoreMask == null) {
        break missingId;
      }

      // Built only after all eight children are found. The root must also be a ConstraintLayout
      // for the cast to hold.
      return new ItemSummaryCardBinding((ConstraintLayout) rootView, cardContent, dotLoadingView,
          flDeleteMask, ivCardArrow, markdownView, tvCardTitle, vDeleteBg, vMoreMask);
    }
    // Turns the stored ID into its resource name, for example com.dalrarix.main:id/flDeleteMask,
    // for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
