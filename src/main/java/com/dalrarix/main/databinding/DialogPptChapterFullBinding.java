/*
 * Maps the dialog_ppt_chapter_full layout onto eight final view fields, two of which are nested
 * bindings for included layouts. inflate inflates the layout and delegates to bind. bind resolves
 * each child id in a fixed order and builds the instance through the private constructor, or
 * throws if any id is absent. getRoot hands back the top ConstraintLayout.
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

import com.dalrarix.main.R;

public final class DialogPptChapterFullBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final IncludeChapterCustomBinding clCustom;

  @NonNull
  public final IncludePptInfoBinding clPptInfo;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RecyclerView rvChapter;

  @NonNull
  public final TextView tvChapter;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvCustom;

  @NonNull
  public final View vShadow;

  private DialogPptChapterFullBinding(@NonNull ConstraintLayout rootView,
      @NonNull IncludeChapterCustomBinding clCustom, @NonNull IncludePptInfoBinding clPptInfo,
      @NonNull ImageView ivClose, @NonNull RecyclerView rvChapter, @NonNull TextView tvChapter,
      @NonNull TextView tvConfirm, @NonNull TextView tvCustom, @NonNull View vShadow) {
    this.rootView = rootView;
    this.clCustom = clCustom;
    this.clPptInfo = clPptInfo;
    this.ivClose = ivClose;
    this.rvChapter = rvChapter;
    this.tvChapter = tvChapter;
    this.tvConfirm = tvConfirm;
    this.tvCustom = tvCustom;
    this.vShadow = vShadow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPptChapterFullBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPptChapterFullBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached even when attachToParent is true; parent here only supplies
    // layout params, and the addView below does the attaching.
    View root = inflater.inflate(R.layout.dialog_ppt_chapter_full, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPptChapterFullBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup so the failure path after the block can name it.
    int id;
    missingId: {
      id = R.id.clCustom;
      View clCustom = ViewBindings.findChildViewById(rootView, id);
      if (clCustom == null) {
        break missingId;
      }
      // Built from the found include before ivClose and the later ids are looked up.
      IncludeChapterCustomBinding binding_clCustom = IncludeChapterCustomBinding.bind(clCustom);

      id = R.id.clPptInfo;
      View clPptInfo = ViewBindings.findChildViewById(rootView, id);
      if (clPptInfo == null) {
        break missingId;
      }
      IncludePptInfoBinding binding_clPptInfo = IncludePptInfoBinding.bind(clPptInfo);

      id = R.id.ivClose;
      // The generic return of findChildViewById is cast to ImageView on assignment; a view of the
      // wrong type under ivClose throws ClassCastException, not the missing-view error.
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.rvChapter;
      RecyclerView rvChapter = ViewBindings.findChildViewById(rootView, id);
      if (rvChapter == null) {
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

      id = R.id.vShadow;
      View vShadow = ViewBindings.findChildViewById(rootView, id);
      if (vShadow == null) {
        break missingId;
      }

      // Reached only with all eight views found; the root must be a ConstraintLayout or this cast
      // throws.
      return new DialogPptChapterFullBinding((ConstraintLayout) rootView, binding_clCustom,
          binding_clPptInfo, ivClose, rvChapter, tvChapter, tvConfirm, tvCustom, vShadow);
    }
    // Example: with ivClose absent, the break happens after clCustom and clPptInfo are already
    // bound, id equals R.id.ivClose, and the message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
