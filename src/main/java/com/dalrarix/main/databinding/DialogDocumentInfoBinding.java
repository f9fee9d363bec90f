/*
 * Binds the dialog_document_info layout and exposes thirteen child views: a nested
 * ConstraintLayout, two ImageViews, two LinearLayouts, a NestedScrollView, six TextViews and a
 * plain View. inflate builds the hierarchy, attaches it only when attachToParent is true, and
 * delegates to bind. bind looks up each ID in a fixed order and leaves the labeled block at the
 * first miss. It then throws a NullPointerException with that view's resource name. Only a fully
 * resolved set reaches the private constructor, so the public final fields are never null.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class DialogDocumentInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is a ConstraintLayout nested inside the root, and it is distinct from rootView, which
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout clPptInfo;

  @NonNull
  public final ImageView ivBookshelf;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final LinearLayout llBookshelf;

  @NonNull
  public final LinearLayout llTellMe;

  @NonNull
  public final NestedScrollView nsvIntro;

  @NonNull
  public final TextView tvBookshelf;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvIntro;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  /**
   * This is typed as a plain View, so its lookup accepts any view class and fails only when the ID
   * is absent.
   */
  @NonNull
  public final View vBorder;

  /**
   * Parameters follow the lookup order in bind. The six TextViews, two ImageViews and two
   * LinearLayouts share types, so argument order alone keeps them matched.
   */
  private DialogDocumentInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clPptInfo, @NonNull ImageView ivBookshelf,
      @NonNull ImageView ivCover, @NonNull LinearLayout llBookshelf, @NonNull LinearLayout llTellMe,
      @NonNull NestedScrollView nsvIntro, @NonNull TextView tvBookshelf, @NonNull TextView tvCancel,
      @NonNull TextView tvInfo, @NonNull TextView tvIntro, @NonNull TextView tvTime,
      @NonNull TextView tvTitle, @NonNull View vBorder) {
    this.rootView = rootView;
    this.clPptInfo = clPptInfo;
    this.ivBookshelf = ivBookshelf;
    this.ivCover = ivCover;
    this.llBookshelf = llBookshelf;
    this.llTellMe = llTellMe;
    this.nsvIntro = nsvIntro;
    this.tvBookshelf = tvBookshelf;
    this.tvCancel = tvCancel;
    this.tvInfo = tvInfo;
    this.tvIntro = tvIntro;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
    this.vBorder = vBorder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the outer ConstraintLayout passed to bind, not clPptInfo.
    return rootView;
  }

  @NonNull
  public static DialogDocumentInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDocumentInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToRoot is false, the inflater returns the layout's own root rather than the
    // parent.
    View root = inflater.inflate(R.layout.dialog_document_info, parent, false);
    if (attachToParent) {
      // Passing attachToParent true with a null parent makes this call throw.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDocumentInfoBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its ID into id first, so a break always leaves the failing ID. For
    // example, if tvTime is missing, the ten lookups before it succeed, id becomes R.id.tvTime,
    // and tvTitle and vBorder are never searched.
    missingId: {
      id = R.id.clPptInfo;
      // The assignment casts the result to ConstraintLayout. A view of another class with this ID
      // throws ClassCastException instead of causing a break.
      ConstraintLayout clPptInfo = ViewBindings.findChildViewById(rootView, id);
      if (clPptInfo == null) {
        break missingId;
      }

      id = R.id.ivBookshelf;
      ImageView ivBookshelf = ViewBindings.findChildViewById(rootView, id);
      if (ivBookshelf == null) {
        break missingId;
      }

      id = R.id.ivCover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.llBookshelf;
      LinearLayout llBookshelf = ViewBindings.findChildViewById(rootView, id);
      if (llBookshelf == null) {
        break missingId;
      }

      id = R.id.llTellMe;
      LinearLayout llTellMe = ViewBindings.findChildViewById(rootView, id);
      if (llTellMe == null) {
        break missingId;
      }

      id = R.id.nsvIntro;
      NestedScrollView nsvIntro = ViewBindings.findChildViewById(rootView, id);
      if (nsvIntro == null) {
        break missingId;
      }

      id = R.id.tvBookshelf;
      TextView tvBookshelf = ViewBindings.findChildViewById(rootView, id);
      if (tvBookshelf == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvInfo;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tvIntro;
      TextView tvIntro = ViewBindings.findChildViewById(rootView, id);
      if (tvIntro == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vBorder;
      View vBorder = ViewBindings.findChildViewById(rootView, id);
      if (vBorder == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top element is not a
      // ConstraintLayout, even when all thirteen children were found.
      return new DialogDocumentInfoBinding((ConstraintLayout) rootView, clPptInfo, ivBookshelf,
          ivCover, llBookshelf, llTellMe, nsvIntro, tvBookshelf, tvCancel, tvInfo, tvIntro, tvTime,
          tvTitle, vBorder);
    }
    // This is reached only through a break, so the message always names a view that was searched
    // for and not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
