/*
 * Wraps the dialog_book_group_more layout, exposing two ConstraintLayout rows and a cancel text
 * view as final fields. inflate creates the view tree and hands its root to bind. bind finds the
 * three children by ID in order and throws a NullPointerException naming the first one it cannot
 * find, so a returned binding always has all three.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class DialogBookGroupMoreBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The rows are ConstraintLayouts in this layout, and bind's typed assignment fails if the view
   * with this ID is some other kind.
   */
  @NonNull
  public final ConstraintLayout clDelete;

  @NonNull
  public final ConstraintLayout clRename;

  @NonNull
  public final TextView tvCancel;

  private DialogBookGroupMoreBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clDelete, @NonNull ConstraintLayout clRename,
      @NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.clDelete = clDelete;
    this.clRename = clRename;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBookGroupMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBookGroupMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_book_group_more, parent, false);
    // A true attachToParent with a null parent fails here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBookGroupMoreBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is clDelete, clRename, tvCancel. When two are missing, only the earlier one is
    // reported.
    missingId: {
      id = R.id.clDelete;
      ConstraintLayout clDelete = ViewBindings.findChildViewById(rootView, id);
      if (clDelete == null) {
        break missingId;
      }

      id = R.id.clRename;
      ConstraintLayout clRename = ViewBindings.findChildViewById(rootView, id);
      if (clRename == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      // The root passed in must itself be a ConstraintLayout for this cast to succeed.
      return new DialogBookGroupMoreBinding((ConstraintLayout) rootView, clDelete, clRename,
          tvCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
