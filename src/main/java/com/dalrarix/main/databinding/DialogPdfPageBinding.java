/*
 * Binds the dialog_pdf_page layout, an EditText and three TextViews, to final fields. inflate
 * passes the new root to bind, which returns only once all four ids are found and otherwise throws
 * naming the missing one.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class DialogPdfPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * etPage is the only editable view; any reading or parsing of its text is done by callers, not
   * in this class.
   */
  @NonNull
  public final EditText etPage;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvPage;

  /**
   * Reached only from bind after every lookup succeeds, so no field is ever null.
   */
  private DialogPdfPageBinding(@NonNull ConstraintLayout rootView, @NonNull EditText etPage,
      @NonNull TextView tvCancel, @NonNull TextView tvConfirm, @NonNull TextView tvPage) {
    this.rootView = rootView;
    this.etPage = etPage;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvPage = tvPage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPdfPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPdfPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView below rather than by inflate, so the return value is the layout
    // root; with attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.dialog_pdf_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPdfPageBinding bind(@NonNull View rootView) {
    int id;
    // A missing view breaks out with id naming it; for example, a missing tvConfirm means tvPage
    // is never looked up.
    missingId: {
      id = R.id.etPage;
      EditText etPage = ViewBindings.findChildViewById(rootView, id);
      if (etPage == null) {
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

      id = R.id.tvPage;
      TextView tvPage = ViewBindings.findChildViewById(rootView, id);
      if (tvPage == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the layout root is a ConstraintLayout.
      return new DialogPdfPageBinding((ConstraintLayout) rootView, etPage, tvCancel, tvConfirm,
          tvPage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
