/*
 * Binds the dialog_ppt_playlist_more tree: five FrameLayouts, a close ImageView and a cancel
 * TextView under a ConstraintLayout root. Either inflate overload inflates the layout and passes
 * its root to bind. bind looks up all seven children in written order and returns a binding only
 * when each is present. Otherwise it throws a NullPointerException naming the first missing id, so
 * callers never handle null fields. Click handling is not set up here; callers attach it through
 * the public fields.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class DialogPptPlaylistMoreBinding implements ViewBinding {
  /**
   * getRoot returns this. It is cast from the view given to bind, so the layout's root must be a
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This and the next four fields are all FrameLayouts, each found by its own id; the lack of any
   * one aborts bind.
   */
  @NonNull
  public final FrameLayout flDetail;

  @NonNull
  public final FrameLayout flDownload;

  @NonNull
  public final FrameLayout flMoveOut;

  @NonNull
  public final FrameLayout flOriginal;

  @NonNull
  public final FrameLayout flShare;

  /**
   * ivClose and tvCancel are separate views with separate ids, and both must exist for bind to
   * succeed.
   */
  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvCancel;

  private DialogPptPlaylistMoreBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flDetail, @NonNull FrameLayout flDownload,
      @NonNull FrameLayout flMoveOut, @NonNull FrameLayout flOriginal, @NonNull FrameLayout flShare,
      @NonNull ImageView ivClose, @NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.flDetail = flDetail;
    this.flDownload = flDownload;
    this.flMoveOut = flMoveOut;
    this.flOriginal = flOriginal;
    this.flShare = flShare;
    this.ivClose = ivClose;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPptPlaylistMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPptPlaylistMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false only sizes the root's layout params; the real attach below
    // runs only on request and requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_ppt_playlist_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPptPlaylistMoreBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so on a break it identifies the first absent child. With
    // flMoveOut and tvCancel both missing, only flMoveOut is reported, because lookups stop at the
    // first failure.
    missingId: {
      id = R.id.flDetail;
      // The generic result is cast to FrameLayout at assignment, so a wrongly typed view with this
      // id throws ClassCastException instead of counting as missing.
      FrameLayout flDetail = ViewBindings.findChildViewById(rootView, id);
      if (flDetail == null) {
        break missingId;
      }

      id = R.id.flDownload;
      FrameLayout flDownload = ViewBindings.findChildViewById(rootView, id);
      if (flDownload == null) {
        break missingId;
      }

      id = R.id.flMoveOut;
      FrameLayout flMoveOut = ViewBindings.findChildViewById(rootView, id);
      if (flMoveOut == null) {
        break missingId;
      }

      id = R.id.flOriginal;
      FrameLayout flOriginal = ViewBindings.findChildViewById(rootView, id);
      if (flOriginal == null) {
        break missingId;
      }

      id = R.id.flShare;
      FrameLayout flShare = ViewBindings.findChildViewById(rootView, id);
      if (flShare == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      // The five FrameLayout arguments share a type, so reordering them compiles but assigns views
      // to the wrong fields; match the constructor's order.
      return new DialogPptPlaylistMoreBinding((ConstraintLayout) rootView, flDetail, flDownload,
          flMoveOut, flOriginal, flShare, ivClose, tvCancel);
    }
    // Builds a readable name from the failed id using the root's resources, for the exception
    // thrown next.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
