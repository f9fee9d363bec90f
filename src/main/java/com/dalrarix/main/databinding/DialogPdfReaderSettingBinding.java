/*
 * Binds the dialog_pdf_reader_setting layout to two RecyclerViews and one TextView held in final
 * fields. Instances are built through inflate and bind, and bind throws naming the first required
 * id that the tree lacks.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class DialogPdfReaderSettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Neither rvColor nor rvSize is given an adapter or layout manager in this class; callers set
   * both.
   */
  @NonNull
  public final RecyclerView rvColor;

  @NonNull
  public final RecyclerView rvSize;

  @NonNull
  public final TextView tvCancel;

  /**
   * rvColor and rvSize share a type, so swapping them here or in bind would compile and mix them
   * up.
   */
  private DialogPdfReaderSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvColor, @NonNull RecyclerView rvSize, @NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.rvColor = rvColor;
    this.rvSize = rvSize;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPdfReaderSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPdfReaderSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the root itself is returned; addView then needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_pdf_reader_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPdfReaderSettingBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out with id still naming it, skipping the constructor; only the first
    // absent view is reported.
    missingId: {
      id = R.id.rvColor;
      RecyclerView rvColor = ViewBindings.findChildViewById(rootView, id);
      if (rvColor == null) {
        break missingId;
      }

      id = R.id.rvSize;
      RecyclerView rvSize = ViewBindings.findChildViewById(rootView, id);
      if (rvSize == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout, else ClassCastException.
      return new DialogPdfReaderSettingBinding((ConstraintLayout) rootView, rvColor, rvSize,
          tvCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
