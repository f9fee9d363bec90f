/*
 * Gives typed access to the layout_share_dialog layout: a root ConstraintLayout, seven TextViews
 * and three plain Views. Either inflate overload builds the tree and hands it to bind, which
 * resolves all ten children by id. The holder is created only when every lookup succeeds;
 * otherwise a NullPointerException names the first missing id.
 */
package com.dalrarix.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.common.R;

public final class LayoutShareDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View contentView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvCopy;

  @NonNull
  public final TextView tvCreateLongImg;

  @NonNull
  public final TextView tvExport;

  @NonNull
  public final TextView tvPyq;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvWx;

  @NonNull
  public final View viewLine;

  @NonNull
  public final View viewLineTop;

  private LayoutShareDialogBinding(@NonNull ConstraintLayout rootView, @NonNull View contentView,
      @NonNull TextView tvCancel, @NonNull TextView tvCopy, @NonNull TextView tvCreateLongImg,
      @NonNull TextView tvExport, @NonNull TextView tvPyq, @NonNull TextView tvTitle,
      @NonNull TextView tvWx, @NonNull View viewLine, @NonNull View viewLineTop) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.tvCancel = tvCancel;
    this.tvCopy = tvCopy;
    this.tvCreateLongImg = tvCreateLongImg;
    this.tvExport = tvExport;
    this.tvPyq = tvPyq;
    this.tvTitle = tvTitle;
    this.tvWx = tvWx;
    this.viewLine = viewLine;
    this.viewLineTop = viewLineTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShareDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShareDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies the root's layout params. Attaching happens below through
    // addView, and only when attachToParent is true, so that case needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_share_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShareDialogBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run contentView, tvCancel, tvCopy, tvCreateLongImg, tvExport, tvPyq, tvTitle, tvWx,
    // viewLine, viewLineTop. Each sets id first, so a break leaves id on the view that failed.
    missingId: {
      id = R.id.contentView;
      // contentView, viewLine and viewLineTop are typed as View, so any view class with these ids
      // is accepted. The seven TextView lookups fail with ClassCastException on a view that is not
      // a TextView.
      View contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvCopy;
      TextView tvCopy = ViewBindings.findChildViewById(rootView, id);
      if (tvCopy == null) {
        break missingId;
      }

      id = R.id.tvCreateLongImg;
      TextView tvCreateLongImg = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateLongImg == null) {
        break missingId;
      }

      id = R.id.tvExport;
      TextView tvExport = ViewBindings.findChildViewById(rootView, id);
      if (tvExport == null) {
        break missingId;
      }

      id = R.id.tvPyq;
      TextView tvPyq = ViewBindings.findChildViewById(rootView, id);
      if (tvPyq == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvWx;
      TextView tvWx = ViewBindings.findChildViewById(rootView, id);
      if (tvWx == null) {
        break missingId;
      }

      id = R.id.viewLine;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      id = R.id.viewLineTop;
      View viewLineTop = ViewBindings.findChildViewById(rootView, id);
      if (viewLineTop == null) {
        break missingId;
      }

      // All ten children are passed in lookup order. The root cast throws ClassCastException if
      // bind was given a view that is not a ConstraintLayout.
      return new LayoutShareDialogBinding((ConstraintLayout) rootView, contentView, tvCancel,
          tvCopy, tvCreateLongImg, tvExport, tvPyq, tvTitle, tvWx, viewLine, viewLineTop);
    }
    // Example: with tvExport absent, the break fires after tvCreateLongImg succeeded, and the
    // message ends with the resource name of R.id.tvExport. Views after it are not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
