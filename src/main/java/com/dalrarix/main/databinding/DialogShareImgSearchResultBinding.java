/*
 * Binds the dialog_share_img_search_result layout. It pairs a zoomable PhotoView preview with a
 * loading panel, a constraint Group, a close icon and four text views: tvCancel, tvPyq, tvSaveImg
 * and tvWx. bind looks up all eight by id under the root and builds an instance only when every
 * one is found. Both inflate overloads end in bind.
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
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class DialogShareImgSearchResultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested ConstraintLayout separate from rootView; getRoot returns rootView, not this.
   */
  @NonNull
  public final ConstraintLayout clLoading;

  /**
   * A ConstraintLayout Group is a helper that draws nothing itself; setting its visibility applies
   * to the views it references in the layout.
   */
  @NonNull
  public final Group groupImage;

  @NonNull
  public final ImageView ivClose;

  /**
   * Typed as PhotoView from the chrisbanes photoview library, which adds pinch-zoom to an
   * ImageView.
   */
  @NonNull
  public final com.github.chrisbanes.photoview.PhotoView ivPreview;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvPyq;

  @NonNull
  public final TextView tvSaveImg;

  @NonNull
  public final TextView tvWx;

  private DialogShareImgSearchResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clLoading, @NonNull Group groupImage, @NonNull ImageView ivClose,
      @NonNull com.github.chrisbanes.photoview.PhotoView ivPreview, @NonNull TextView tvCancel, @NonNull TextView tvPyq,
      @NonNull TextView tvSaveImg, @NonNull TextView tvWx) {
    this.rootView = rootView;
    this.clLoading = clLoading;
    this.groupImage = groupImage;
    this.ivClose = ivClose;
    this.ivPreview = ivPreview;
    this.tvCancel = tvCancel;
    this.tvPyq = tvPyq;
    this.tvSaveImg = tvSaveImg;
    this.tvWx = tvWx;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShareImgSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShareImgSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_share_img_search_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShareImgSearchResultBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block acts as a short-circuit. Each break skips the constructor and lands on the
    // error path with id set to the view just looked up, so the first missing id in this order is
    // the one reported.
    missingId: {
      id = R.id.clLoading;
      ConstraintLayout clLoading = ViewBindings.findChildViewById(rootView, id);
      if (clLoading == null) {
        break missingId;
      }

      id = R.id.groupImage;
      Group groupImage = ViewBindings.findChildViewById(rootView, id);
      if (groupImage == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivPreview;
      // findChildViewById is generic, so the result is cast to PhotoView at this assignment. A
      // view of another class under this id throws ClassCastException here.
      com.github.chrisbanes.photoview.PhotoView ivPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvPyq;
      TextView tvPyq = ViewBindings.findChildViewById(rootView, id);
      if (tvPyq == null) {
        break missingId;
      }

      id = R.id.tvSaveImg;
      TextView tvSaveImg = ViewBindings.findChildViewById(rootView, id);
      if (tvSaveImg == null) {
        break missingId;
      }

      id = R.id.tvWx;
      TextView tvWx = ViewBindings.findChildViewById(rootView, id);
      if (tvWx == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so bind also throws ClassCastException if the
      // layout's top element is of another type.
      return new DialogShareImgSearchResultBinding((ConstraintLayout) rootView, clLoading,
          groupImage, ivClose, ivPreview, tvCancel, tvPyq, tvSaveImg, tvWx);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
