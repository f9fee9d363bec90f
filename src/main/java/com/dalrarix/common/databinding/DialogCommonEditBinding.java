/*
 * Binds the dialog_common_edit layout to typed fields: the EditText etDialogMessageMessage, the
 * ImageView ivClear and three TextViews. inflate creates the tree and bind fills the fields,
 * checking the five views in declared order and throwing on the first one missing, so a binding
 * never holds a null view.
 */
package com.dalrarix.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.common.R;

public final class DialogCommonEditBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etDialogMessageMessage;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final TextView tvDialogMessageCancel;

  @NonNull
  public final TextView tvDialogMessageConfirm;

  @NonNull
  public final TextView tvDialogMessageTitle;

  /**
   * Reached only from bind, which has already checked all five views for null.
   */
  private DialogCommonEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etDialogMessageMessage, @NonNull ImageView ivClear,
      @NonNull TextView tvDialogMessageCancel, @NonNull TextView tvDialogMessageConfirm,
      @NonNull TextView tvDialogMessageTitle) {
    this.rootView = rootView;
    this.etDialogMessageMessage = etDialogMessageMessage;
    this.ivClear = ivClear;
    this.tvDialogMessageCancel = tvDialogMessageCancel;
    this.tvDialogMessageConfirm = tvDialogMessageConfirm;
    this.tvDialogMessageTitle = tvDialogMessageTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCommonEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root keeps no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommonEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached; when attachToParent is true, the view is added to parent
    // afterwards, which throws if parent is null.
    View root = inflater.inflate(R.layout.dialog_common_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommonEditBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block to the throw; a full run ends in the return and
    // never reaches it.
    missingId: {
      id = R.id.etDialogMessageMessage;
      EditText etDialogMessageMessage = ViewBindings.findChildViewById(rootView, id);
      if (etDialogMessageMessage == null) {
        break missingId;
      }

      id = R.id.ivClear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.tvDialogMessageCancel;
      TextView tvDialogMessageCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogMessageCancel == null) {
        break missingId;
      }

      id = R.id.tvDialogMessageConfirm;
      TextView tvDialogMessageConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogMessageConfirm == null) {
        break missingId;
      }

      id = R.id.tvDialogMessageTitle;
      TextView tvDialogMessageTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogMessageTitle == null) {
        break missingId;
      }

      // The cast means the layout's root must be a ConstraintLayout, or bind fails with a
      // ClassCastException.
      return new DialogCommonEditBinding((ConstraintLayout) rootView, etDialogMessageMessage,
          ivClear, tvDialogMessageCancel, tvDialogMessageConfirm, tvDialogMessageTitle);
    }
    // When only tvDialogMessageTitle is absent, the four earlier lookups pass, id holds
    // R.id.tvDialogMessageTitle, and getResourceName turns it into a package:id/name string for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
