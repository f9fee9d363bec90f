/*
 * Gives typed access to ten views of the layout_pan_view layout: a card container, an icon, three
 * LinearLayouts and five TextViews under a ConstraintLayout root. The inflate methods produce the
 * tree and pass it to bind, which is also usable on a root inflated elsewhere. bind checks the ten
 * IDs in declaration order and builds the binding only when all are present. Otherwise it throws a
 * NullPointerException that names the first missing ID. Callers can then reach each view through
 * its public final field, and reach the root through getRoot.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class LayoutPanViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clCardInteractive;

  @NonNull
  public final ImageView ivPanIcon;

  @NonNull
  public final LinearLayout llPanLink;

  @NonNull
  public final LinearLayout llPanLinkContent;

  @NonNull
  public final LinearLayout llPanLinkLoading;

  @NonNull
  public final TextView tvCreatePosterPan;

  @NonNull
  public final TextView tvCreateWebPan;

  @NonNull
  public final TextView tvPanLink;

  @NonNull
  public final TextView tvPanTitle;

  @NonNull
  public final TextView tvTellMePan;

  /**
   * Private, so instances come only from bind, which passes ten views it has already checked for
   * null.
   */
  private LayoutPanViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clCardInteractive, @NonNull ImageView ivPanIcon,
      @NonNull LinearLayout llPanLink, @NonNull LinearLayout llPanLinkContent,
      @NonNull LinearLayout llPanLinkLoading, @NonNull TextView tvCreatePosterPan,
      @NonNull TextView tvCreateWebPan, @NonNull TextView tvPanLink, @NonNull TextView tvPanTitle,
      @NonNull TextView tvTellMePan) {
    this.rootView = rootView;
    this.clCardInteractive = clCardInteractive;
    this.ivPanIcon = ivPanIcon;
    this.llPanLink = llPanLink;
    this.llPanLinkContent = llPanLinkContent;
    this.llPanLinkLoading = llPanLinkLoading;
    this.tvCreatePosterPan = tvCreatePosterPan;
    this.tvCreateWebPan = tvCreateWebPan;
    this.tvPanLink = tvPanLink;
    this.tvPanTitle = tvPanTitle;
    this.tvTellMePan = tvTellMePan;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPanViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent. The root is created detached and gets no layout
    // params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPanViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when parent is given. parent then only shapes the root's layout
    // params, and attaching is done by the explicit addView below.
    View root = inflater.inflate(R.layout.layout_pan_view, parent, false);
    // Taking this branch with a null parent throws a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPanViewBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup first writes its ID into id, so breaking out of this labeled block leaves id on
    // the view that failed. For example, if the first five are found but tvCreatePosterPan is not,
    // the message names tvCreatePosterPan and the last four are never searched.
    missingId: {
      id = R.id.clCardInteractive;
      ConstraintLayout clCardInteractive = ViewBindings.findChildViewById(rootView, id);
      if (clCardInteractive == null) {
        break missingId;
      }

      id = R.id.ivPanIcon;
      ImageView ivPanIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPanIcon == null) {
        break missingId;
      }

      id = R.id.llPanLink;
      LinearLayout llPanLink = ViewBindings.findChildViewById(rootView, id);
      if (llPanLink == null) {
        break missingId;
      }

      id = R.id.llPanLinkContent;
      LinearLayout llPanLinkContent = ViewBindings.findChildViewById(rootView, id);
      if (llPanLinkContent == null) {
        break missingId;
      }

      id = R.id.llPanLinkLoading;
      LinearLayout llPanLinkLoading = ViewBindings.findChildViewById(rootView, id);
      if (llPanLinkLoading == null) {
        break missingId;
      }

      id = R.id.tvCreatePosterPan;
      TextView tvCreatePosterPan = ViewBindings.findChildViewById(rootView, id);
      if (tvCreatePosterPan == null) {
        break missingId;
      }

      id = R.id.tvCreateWebPan;
      TextView tvCreateWebPan = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateWebPan == null) {
        break missingId;
      }

      id = R.id.tvPanLink;
      TextView tvPanLink = ViewBindings.findChildViewById(rootView, id);
      if (tvPanLink == null) {
        break missingId;
      }

      id = R.id.tvPanTitle;
      TextView tvPanTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPanTitle == null) {
        break missingId;
      }

      id = R.id.tvTellMePan;
      TextView tvTellMePan = ViewBindings.findChildViewById(rootView, id);
      if (tvTellMePan == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      // The arguments follow the constructor's parameter order.
      return new LayoutPanViewBinding((ConstraintLayout) rootView, clCardInteractive, ivPanIcon,
          llPanLink, llPanLinkContent, llPanLinkLoading, tvCreatePosterPan, tvCreateWebPan,
          tvPanLink, tvPanTitle, tvTellMePan);
    }
    // getResourceName maps the numeric ID back to its package:type/entry name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
