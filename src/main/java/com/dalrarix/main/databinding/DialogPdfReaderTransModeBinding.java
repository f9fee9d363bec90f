/*
 * Binds the dialog_pdf_reader_trans_mode layout to an ImageView and three TextViews in final
 * fields. inflate builds the tree and bind resolves the ids in order, returning a complete
 * instance or throwing on the first id not found.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class DialogPdfReaderTransModeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvCn;

  @NonNull
  public final TextView tvCnEn;

  @NonNull
  public final TextView tvEnCn;

  /**
   * tvCn, tvCnEn and tvEnCn are all TextView, so reordering those arguments would compile but
   * store each field against another view.
   */
  private DialogPdfReaderTransModeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivClose, @NonNull TextView tvCn, @NonNull TextView tvCnEn,
      @NonNull TextView tvEnCn) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.tvCn = tvCn;
    this.tvCnEn = tvCnEn;
    this.tvEnCn = tvEnCn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPdfReaderTransModeBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPdfReaderTransModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so inflate returns the layout root for bind; with attachToParent true, a
    // null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.dialog_pdf_reader_trans_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPdfReaderTransModeBinding bind(@NonNull View rootView) {
    int id;
    // For example, if tvCnEn is absent, id is left at R.id.tvCnEn, tvEnCn is never searched and
    // the message names tvCnEn.
    missingId: {
      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tvCn;
      TextView tvCn = ViewBindings.findChildViewById(rootView, id);
      if (tvCn == null) {
        break missingId;
      }

      id = R.id.tvCnEn;
      TextView tvCnEn = ViewBindings.findChildViewById(rootView, id);
      if (tvCnEn == null) {
        break missingId;
      }

      id = R.id.tvEnCn;
      TextView tvEnCn = ViewBindings.findChildViewById(rootView, id);
      if (tvEnCn == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new DialogPdfReaderTransModeBinding((ConstraintLayout) rootView, ivClose, tvCn, tvCnEn,
          tvEnCn);
    }
    // getResourceName converts the numeric id into its readable resource name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
