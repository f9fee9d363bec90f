/*
 * Binds the dialog_common_confirm layout, exposing seven TextViews through public final fields.
 * inflate creates the tree, optionally adds it to a parent, and calls bind. bind checks every view
 * in a fixed order: cancel, confirm, content, credit count, credit name, subtitle, title. Only a
 * complete set reaches the private constructor, so no field of a returned binding is ever null. A
 * missing view ends binding with a NullPointerException that names it.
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

public final class DialogCommonConfirmBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvCreditCount;

  @NonNull
  public final TextView tvCreditName;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  private DialogCommonConfirmBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvCancel,
      @NonNull TextView tvConfirm, @NonNull TextView tvContent, @NonNull TextView tvCreditCount,
      @NonNull TextView tvCreditName, @NonNull TextView tvSubTitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvContent = tvContent;
    this.tvCreditCount = tvCreditCount;
    this.tvCreditName = tvCreditName;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout passed to bind, which is the top of the inflated tree.
    return rootView;
  }

  @NonNull
  public static DialogCommonConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommonConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, while a non-null parent still shapes the
    // root's layout params.
    View root = inflater.inflate(R.layout.dialog_common_confirm, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommonConfirmBinding bind(@NonNull View rootView) {
    int id;
    // The lookups short-circuit. For example, if the layout lacks tvCreditCount, the first three
    // views are found, the fourth lookup returns null, and id is left at R.id.tvCreditCount. The
    // three later lookups never run, and the message ends with the resource name of tvCreditCount.
    missingId: {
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

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvCreditCount;
      TextView tvCreditCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCreditCount == null) {
        break missingId;
      }

      id = R.id.tvCreditName;
      TextView tvCreditName = ViewBindings.findChildViewById(rootView, id);
      if (tvCreditName == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter order, because all of them are
      // TextViews and a swap would still compile.
      return new DialogCommonConfirmBinding((ConstraintLayout) rootView, tvCancel, tvConfirm,
          tvContent, tvCreditCount, tvCreditName, tvSubTitle, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // This is thrown only after the labeled block has been left through a break.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
