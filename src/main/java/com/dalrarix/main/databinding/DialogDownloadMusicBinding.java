/*
 * Binds the dialog_download_music layout to two ImageViews, two TextViews and a ProgressBar.
 * inflate builds the view tree, optionally adds it to a parent, and calls bind. bind resolves the
 * views in the order close icon, type icon, info text, progress bar, title. It stores them in
 * final fields only when all five exist; otherwise it throws a NullPointerException naming the
 * first absent ID.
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

public final class DialogDownloadMusicBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivType;

  @NonNull
  public final TextView tvInfo;

  /**
   * This field is declared between tvInfo and tvTitle, and the constructor and bind follow that
   * same order.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvTitle;

  /**
   * The two ImageView arguments and the two TextView arguments share types, so bind must pass them
   * in exactly this order.
   */
  private DialogDownloadMusicBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivClose,
      @NonNull ImageView ivType, @NonNull TextView tvInfo, @NonNull ProgressBar progressBar,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivType = ivType;
    this.tvInfo = tvInfo;
    this.progressBar = progressBar;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDownloadMusicBinding inflate(@NonNull LayoutInflater inflater) {
    // The no-parent overload always leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDownloadMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the root returned is the layout's own top view, ready for bind.
    View root = inflater.inflate(R.layout.dialog_download_music, parent, false);
    if (attachToParent) {
      // With attachToParent true, a null parent makes this call throw.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDownloadMusicBinding bind(@NonNull View rootView) {
    int id;
    // The lookups short-circuit. If progressBar is the first missing view, the close icon, type
    // icon and info text are found, id is left at R.id.progressBar, and tvTitle is not searched.
    missingId: {
      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivType;
      ImageView ivType = ViewBindings.findChildViewById(rootView, id);
      if (ivType == null) {
        break missingId;
      }

      id = R.id.tvInfo;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // The assignment casts the result to ProgressBar. A view of another class with this ID
      // throws ClassCastException rather than breaking out.
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // All five lookups succeeded to reach this line. The cast requires the root to be a
      // ConstraintLayout.
      return new DialogDownloadMusicBinding((ConstraintLayout) rootView, ivClose, ivType, tvInfo,
          progressBar, tvTitle);
    }
    // The integer ID is converted to its full resource name so the exception identifies the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
