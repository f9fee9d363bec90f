/*
 * Exposes the eight child views of the item_download_task layout as final fields of one object: a
 * selection check box, action and file icons, a progress bar and four status texts. inflate builds
 * the tree and always finishes by calling bind. bind walks the IDs in declaration order and either
 * constructs the binding with all eight views or throws a NullPointerException naming the first
 * missing one.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class ItemDownloadTaskBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The check box is bound like any other view; its checked state lives in the view itself, not in
   * this class.
   */
  @NonNull
  public final CheckBox cbSelect;

  @NonNull
  public final ImageView ivAction;

  @NonNull
  public final ImageView ivFileIcon;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvDownloadInfo;

  @NonNull
  public final TextView tvFileName;

  @NonNull
  public final TextView tvSpeed;

  @NonNull
  public final TextView tvStatus;

  private ItemDownloadTaskBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox cbSelect,
      @NonNull ImageView ivAction, @NonNull ImageView ivFileIcon, @NonNull ProgressBar progressBar,
      @NonNull TextView tvDownloadInfo, @NonNull TextView tvFileName, @NonNull TextView tvSpeed,
      @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.cbSelect = cbSelect;
    this.ivAction = ivAction;
    this.ivFileIcon = ivFileIcon;
    this.progressBar = progressBar;
    this.tvDownloadInfo = tvDownloadInfo;
    this.tvFileName = tvFileName;
    this.tvSpeed = tvSpeed;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDownloadTaskBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent, so the root gets default layout parameters when it
    // is later added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDownloadTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent here lets the root's layout width and height attributes be applied as parent's
    // LayoutParams type, even though the root is not attached.
    View root = inflater.inflate(R.layout.item_download_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDownloadTaskBinding bind(@NonNull View rootView) {
    int id;
    // IDs are checked in the order cbSelect, ivAction, ivFileIcon, progressBar, tvDownloadInfo,
    // tvFileName, tvSpeed, tvStatus. The reported ID is always the earliest missing one in that
    // list, never a full list of missing views.
    missingId: {
      id = R.id.cbSelect;
      CheckBox cbSelect = ViewBindings.findChildViewById(rootView, id);
      if (cbSelect == null) {
        break missingId;
      }

      id = R.id.ivAction;
      ImageView ivAction = ViewBindings.findChildViewById(rootView, id);
      if (ivAction == null) {
        break missingId;
      }

      id = R.id.ivFileIcon;
      ImageView ivFileIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivFileIcon == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvDownloadInfo;
      TextView tvDownloadInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadInfo == null) {
        break missingId;
      }

      id = R.id.tvFileName;
      TextView tvFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvFileName == null) {
        break missingId;
      }

      id = R.id.tvSpeed;
      TextView tvSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // The root cast is unchecked at compile time. A layout whose top view is not a
      // ConstraintLayout fails here with ClassCastException, after all eight children were found.
      return new ItemDownloadTaskBinding((ConstraintLayout) rootView, cbSelect, ivAction,
          ivFileIcon, progressBar, tvDownloadInfo, tvFileName, tvSpeed, tvStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
