/*
 * Gives typed access to the views of the dialog_ppt_chapter layout. Either inflate overload
 * inflates that layout and passes the root to bind, or a caller hands bind a view that already
 * holds this layout. bind looks up each required child by id, wraps the three included sub-layouts
 * in their own bindings, and passes everything to the private constructor. Every field is final
 * and set once, and getRoot returns the ConstraintLayout at the top.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class DialogPptChapterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final IncludeChapterCustomBinding clCustom;

  @NonNull
  public final ItemSlideIndicatorBinding clIndicator;

  @NonNull
  public final IncludePptInfoBinding clPptInfo;

  @NonNull
  public final FrameLayout flCustom;

  @NonNull
  public final NestedScrollView nsvContainer;

  @NonNull
  public final RecyclerView rvChapter;

  @NonNull
  public final View sBaseline;

  @NonNull
  public final TextView tvChapter;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvCustom;

  private DialogPptChapterBinding(@NonNull ConstraintLayout rootView,
      @NonNull IncludeChapterCustomBinding clCustom, @NonNull ItemSlideIndicatorBinding clIndicator,
      @NonNull IncludePptInfoBinding clPptInfo, @NonNull FrameLayout flCustom,
      @NonNull NestedScrollView nsvContainer, @NonNull RecyclerView rvChapter,
      @NonNull View sBaseline, @NonNull TextView tvChapter, @NonNull TextView tvConfirm,
      @NonNull TextView tvCustom) {
    this.rootView = rootView;
    this.clCustom = clCustom;
    this.clIndicator = clIndicator;
    this.clPptInfo = clPptInfo;
    this.flCustom = flCustom;
    this.nsvContainer = nsvContainer;
    this.rvChapter = rvChapter;
    this.sBaseline = sBaseline;
    this.tvChapter = tvChapter;
    this.tvConfirm = tvConfirm;
    this.tvCustom = tvCustom;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPptChapterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached; the caller places it itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPptChapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while always using false lets the inflater build layout params for the root
    // from the parent without attaching it; attaching happens separately just below.
    View root = inflater.inflate(R.layout.dialog_ppt_chapter, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null, otherwise addView is called on null and
      // throws NullPointerException before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPptChapterBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that after any break it still holds the id being
    // looked up, which the code after the block turns into the error message.
    int id;
    // Each lookup assigns id first, then breaks out of missingId on null; the block reaches its
    // return only when all ten lookups succeed.
    missingId: {
      id = R.id.clCustom;
      View clCustom = ViewBindings.findChildViewById(rootView, id);
      if (clCustom == null) {
        break missingId;
      }
      // The include is found as a plain View and wrapped right away, so its nested binding is
      // built before the lookups that follow.
      IncludeChapterCustomBinding binding_clCustom = IncludeChapterCustomBinding.bind(clCustom);

      id = R.id.clIndicator;
      View clIndicator = ViewBindings.findChildViewById(rootView, id);
      if (clIndicator == null) {
        break missingId;
      }
      ItemSlideIndicatorBinding binding_clIndicator = ItemSlideIndicatorBinding.bind(clIndicator);

      id = R.id.clPptInfo;
      View clPptInfo = ViewBindings.findChildViewById(rootView, id);
      if (clPptInfo == null) {
        break missingId;
      }
      IncludePptInfoBinding binding_clPptInfo = IncludePptInfoBinding.bind(clPptInfo);

      id = R.id.flCustom;
      // findChildViewById is generic, so this assignment casts the found view to FrameLayout; a
      // view of another type under this id throws ClassCastException rather than breaking.
      FrameLayout flCustom = ViewBindings.findChildViewById(rootView, id);
      if (flCustom == null) {
        break missingId;
      }

      id = R.id.nsvContainer;
      NestedScrollView nsvContainer = ViewBindings.findChildViewById(rootView, id);
      if (nsvContainer == null) {
        break missingId;
      }

      id = R.id.rvChapter;
      RecyclerView rvChapter = ViewBindings.findChildViewById(rootView, id);
      if (rvChapter == null) {
        break missingId;
      }

      id = R.id.sBaseline;
      View sBaseline = ViewBindings.findChildViewById(rootView, id);
      if (sBaseline == null) {
        break missingId;
      }

      id = R.id.tvChapter;
      TextView tvChapter = ViewBindings.findChildViewById(rootView, id);
      if (tvChapter == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tvCustom;
      TextView tvCustom = ViewBindings.findChildViewById(rootView, id);
      if (tvCustom == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a ConstraintLayout; a root of any other type
      // passes every lookup and then throws ClassCastException here.
      return new DialogPptChapterBinding((ConstraintLayout) rootView, binding_clCustom,
          binding_clIndicator, binding_clPptInfo, flCustom, nsvContainer, rvChapter, sBaseline,
          tvChapter, tvConfirm, tvCustom);
    }
    // Reached only through a break. Example: if clCustom through tvChapter are found but tvConfirm
    // is not, id is still R.id.tvConfirm, so its full resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as an unchecked NullPointerException, so callers need no throws
    // clause and a mismatched layout fails at bind time rather than at first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
