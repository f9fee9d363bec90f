/*
 * Binds the dialog_delete layout to four TextViews: a confirm-style label named tvApplyReturn, its
 * title, a cancel label and a heading. inflate creates the tree, optionally adds it to a parent,
 * and delegates to bind. bind checks the IDs one by one and throws a NullPointerException naming
 * the first missing one. It builds the immutable binding only when all four are present.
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

public final class DialogDeleteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvApplyReturn;

  @NonNull
  public final TextView tvApplyReturnTitle;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvTitle;

  /**
   * All four parameters are TextViews, so the order used by bind is the only thing that keeps each
   * field paired with its view.
   */
  private DialogDeleteBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvApplyReturn,
      @NonNull TextView tvApplyReturnTitle, @NonNull TextView tvCancel, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.tvApplyReturn = tvApplyReturn;
    this.tvApplyReturnTitle = tvApplyReturnTitle;
    this.tvCancel = tvCancel;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDeleteBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload never attaches, so callers must add getRoot() to a container or window
    // themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so any attaching happens only in the explicit branch below.
    View root = inflater.inflate(R.layout.dialog_delete, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must not be null, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeleteBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first null. If tvApplyReturnTitle is absent, tvApplyReturn has already
    // been found, id equals R.id.tvApplyReturnTitle, and tvCancel and tvTitle are not searched.
    missingId: {
      id = R.id.tvApplyReturn;
      TextView tvApplyReturn = ViewBindings.findChildViewById(rootView, id);
      if (tvApplyReturn == null) {
        break missingId;
      }

      id = R.id.tvApplyReturnTitle;
      TextView tvApplyReturnTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvApplyReturnTitle == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top element is not a
      // ConstraintLayout.
      return new DialogDeleteBinding((ConstraintLayout) rootView, tvApplyReturn, tvApplyReturnTitle,
          tvCancel, tvTitle);
    }
    // The message uses the full resource name of id, so it points to the exact missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
