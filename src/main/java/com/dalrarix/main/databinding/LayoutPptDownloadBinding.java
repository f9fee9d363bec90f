/*
 * Gives typed access to the views of the layout_ppt_download layout: two ImageViews and two
 * LinearLayouts under a ConstraintLayout root. inflate reads the layout and hands its root to
 * bind, which resolves the four children in a fixed order and returns them together with the root.
 * If any child is absent, no binding is made and an exception names the first absent id.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class LayoutPptDownloadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivPdfVip;

  @NonNull
  public final LinearLayout llPdf;

  @NonNull
  public final LinearLayout llPpt;

  private LayoutPptDownloadBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivClose,
      @NonNull ImageView ivPdfVip, @NonNull LinearLayout llPdf, @NonNull LinearLayout llPpt) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivPdfVip = ivPdfVip;
    this.llPdf = llPdf;
    this.llPpt = llPpt;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPptDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPptDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false even when a parent is given keeps inflate returning the layout's own root,
    // which bind requires; the parent only supplies layout params.
    View root = inflater.inflate(R.layout.layout_ppt_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPptDownloadBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves the block with id still set to the lookup that failed, skipping the
    // constructor.
    missingId: {
      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivPdfVip;
      ImageView ivPdfVip = ViewBindings.findChildViewById(rootView, id);
      if (ivPdfVip == null) {
        break missingId;
      }

      id = R.id.llPdf;
      LinearLayout llPdf = ViewBindings.findChildViewById(rootView, id);
      if (llPdf == null) {
        break missingId;
      }

      id = R.id.llPpt;
      LinearLayout llPpt = ViewBindings.findChildViewById(rootView, id);
      if (llPpt == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new LayoutPptDownloadBinding((ConstraintLayout) rootView, ivClose, ivPdfVip, llPdf,
          llPpt);
    }
    // For example, if llPdf is absent the message carries the resource name of R.id.llPdf, and
    // llPpt is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
