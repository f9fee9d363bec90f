/*
 * Binds the dialog_delete_download layout, holding a CheckBox and five TextViews in final fields.
 * The inflate overloads build the tree, attach it only when asked, and pass the root to bind. bind
 * resolves the IDs in declaration order, starting with the CheckBox. The first lookup that returns
 * null ends binding with a NullPointerException naming that ID. A binding is constructed only
 * after all six views are found.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class DialogDeleteDownloadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the only non-TextView child bound here. Its checked state is not read or changed by
   * this class.
   */
  @NonNull
  public final CheckBox cbDeleteFile;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTitle;

  /**
   * This TextView is bound separately from cbDeleteFile. Nothing in this class links its clicks to
   * the CheckBox's state.
   */
  @NonNull
  public final TextView tvToggleCheckbox;

  /**
   * Each parameter is stored unchanged in the field of the same name. The five TextView parameters
   * rely on bind passing them in this order.
   */
  private DialogDeleteDownloadBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox cbDeleteFile, @NonNull TextView tvCancel, @NonNull TextView tvConfirm,
      @NonNull TextView tvMessage, @NonNull TextView tvTitle, @NonNull TextView tvToggleCheckbox) {
    this.rootView = rootView;
    this.cbDeleteFile = cbDeleteFile;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
    this.tvToggleCheckbox = tvToggleCheckbox;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDeleteDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    // The no-parent overload leaves the root detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeleteDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent lets the inflater build the root's layout params from its attributes, even
    // though it is not attached here.
    View root = inflater.inflate(R.layout.dialog_delete_download, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true; a null parent throws at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeleteDownloadBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup. For example, if the layout has all views except
    // tvMessage, the lookups for cbDeleteFile, tvCancel and tvConfirm succeed, the fourth breaks
    // with id at R.id.tvMessage, and tvTitle and tvToggleCheckbox are skipped.
    missingId: {
      id = R.id.cbDeleteFile;
      // The result is cast to CheckBox on assignment. A view of another class carrying this ID
      // throws ClassCastException rather than causing a break.
      CheckBox cbDeleteFile = ViewBindings.findChildViewById(rootView, id);
      if (cbDeleteFile == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvToggleCheckbox;
      TextView tvToggleCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (tvToggleCheckbox == null) {
        break missingId;
      }

      // This is reached only when all six lookups returned views.
      return new DialogDeleteDownloadBinding((ConstraintLayout) rootView, cbDeleteFile, tvCancel,
          tvConfirm, tvMessage, tvTitle, tvToggleCheckbox);
    }
    // After a break, the resource name of id is resolved and included in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
