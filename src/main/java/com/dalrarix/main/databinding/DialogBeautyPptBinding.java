/*
 * Binds the views of the dialog_beauty_ppt layout to typed fields, so callers reach them without
 * repeated lookups. A caller gets an instance from either inflate overload, both of which end in
 * bind, or calls bind directly on a view already inflated from that layout. bind finds fifteen
 * child views by ID in a fixed order and builds the object only when every one is found. The first
 * missing ID stops it with an exception that names that ID. All view fields are final and set once
 * in the private constructor, so an instance always reflects the one view tree it was bound to.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class DialogBeautyPptBinding implements ViewBinding {
  /**
   * Top view of the layout, kept private and exposed only through getRoot. bind casts it to
   * ConstraintLayout, so it must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field below holds a child found in bind. None can be null, because bind throws
   * before construction if any lookup fails.
   */
  @NonNull
  public final ConstraintLayout clFileInfo;

  @NonNull
  public final ConstraintLayout clVipPage;

  @NonNull
  public final View fileLine;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivMask;

  @NonNull
  public final ImageView ivType;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvFileInfo;

  @NonNull
  public final TextView tvFileName;

  @NonNull
  public final TextView tvNormalPage;

  @NonNull
  public final TextView tvPro;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvVipPage;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null.
   */
  private DialogBeautyPptBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clFileInfo, @NonNull ConstraintLayout clVipPage,
      @NonNull View fileLine, @NonNull ImageView ivBack, @NonNull ImageView ivDelete,
      @NonNull ImageView ivMask, @NonNull ImageView ivType, @NonNull ProgressBar progressBar,
      @NonNull TextView tvConfirm, @NonNull TextView tvFileInfo, @NonNull TextView tvFileName,
      @NonNull TextView tvNormalPage, @NonNull TextView tvPro, @NonNull TextView tvProgress,
      @NonNull TextView tvVipPage) {
    this.rootView = rootView;
    this.clFileInfo = clFileInfo;
    this.clVipPage = clVipPage;
    this.fileLine = fileLine;
    this.ivBack = ivBack;
    this.ivDelete = ivDelete;
    this.ivMask = ivMask;
    this.ivType = ivType;
    this.progressBar = progressBar;
    this.tvConfirm = tvConfirm;
    this.tvFileInfo = tvFileInfo;
    this.tvFileName = tvFileName;
    this.tvNormalPage = tvNormalPage;
    this.tvPro = tvPro;
    this.tvProgress = tvProgress;
    this.tvVipPage = tvVipPage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating without a parent: the layout root is created detached, with no
   * container to resolve its layout attributes against.
   */
  @NonNull
  public static DialogBeautyPptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because it is used directly to add the
   * view.
   */
  @NonNull
  public static DialogBeautyPptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, because LayoutInflater would otherwise
    // return the parent instead of the layout's own root, and bind needs that root. Passing parent
    // still gives the root layout params suited to that container.
    View root = inflater.inflate(R.layout.dialog_beauty_ppt, parent, false);
    if (attachToParent) {
      // Attaching happens here, after inflation, so the returned binding still wraps the layout
      // root.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBeautyPptBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so after a break it names exactly the view that was missing.
    int id;
    // Labeled block: each failed lookup breaks out to the error path below and skips every later
    // lookup. Only the return at the end leaves the method normally.
    missingId: {
      id = R.id.clFileInfo;
      ConstraintLayout clFileInfo = ViewBindings.findChildViewById(rootView, id);
      if (clFileInfo == null) {
        break missingId;
      }

      id = R.id.clVipPage;
      ConstraintLayout clVipPage = ViewBindings.findChildViewById(rootView, id);
      if (clVipPage == null) {
        break missingId;
      }

      id = R.id.fileLine;
      View fileLine = ViewBindings.findChildViewById(rootView, id);
      if (fileLine == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivDelete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      // Example: if ivMask is missing, clFileInfo through ivDelete are found, the break leaves id
      // equal to R.id.ivMask, and the exception names that resource.
      id = R.id.ivMask;
      ImageView ivMask = ViewBindings.findChildViewById(rootView, id);
      if (ivMask == null) {
        break missingId;
      }

      id = R.id.ivType;
      ImageView ivType = ViewBindings.findChildViewById(rootView, id);
      if (ivType == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tvFileInfo;
      TextView tvFileInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvFileInfo == null) {
        break missingId;
      }

      id = R.id.tvFileName;
      TextView tvFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvFileName == null) {
        break missingId;
      }

      id = R.id.tvNormalPage;
      TextView tvNormalPage = ViewBindings.findChildViewById(rootView, id);
      if (tvNormalPage == null) {
        break missingId;
      }

      id = R.id.tvPro;
      TextView tvPro = ViewBindings.findChildViewById(rootView, id);
      if (tvPro == null) {
        break missingId;
      }

      id = R.id.tvProgress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tvVipPage;
      TextView tvVipPage = ViewBindings.findChildViewById(rootView, id);
      if (tvVipPage == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded. The cast throws ClassCastException if the
      // given root is not a ConstraintLayout.
      return new DialogBeautyPptBinding((ConstraintLayout) rootView, clFileInfo, clVipPage,
          fileLine, ivBack, ivDelete, ivMask, ivType, progressBar, tvConfirm, tvFileInfo,
          tvFileName, tvNormalPage, tvPro, tvProgress, tvVipPage);
    }
    // Turns the numeric ID into its resource name for the message. getResourceName throws if the
    // ID is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException marks a layout that lacks a required view, so callers never get a
    // partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
