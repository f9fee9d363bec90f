/*
 * Binds the two text buttons of the account-update dialog, tvApplyReturn and tvCancel, from
 * dialog_update_account. Callers inflate through either overload or wrap an already-inflated view
 * with bind. In every case the object is built only after both lookups succeed.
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

public final class DialogUpdateAccountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvApplyReturn;

  @NonNull
  public final TextView tvCancel;

  private DialogUpdateAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvApplyReturn, @NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.tvApplyReturn = tvApplyReturn;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same ConstraintLayout that bind received, so this is the view to hand to a
    // dialog or container.
    return rootView;
  }

  @NonNull
  public static DialogUpdateAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpdateAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_update_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpdateAccountBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This view is checked first, so when both views are missing the error names tvApplyReturn.
      id = R.id.tvApplyReturn;
      TextView tvApplyReturn = ViewBindings.findChildViewById(rootView, id);
      if (tvApplyReturn == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      return new DialogUpdateAccountBinding((ConstraintLayout) rootView, tvApplyReturn, tvCancel);
    }
    // Reaching this point means a break fired. The message carries the resource name of the view
    // that was not found, and the exception type is NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
