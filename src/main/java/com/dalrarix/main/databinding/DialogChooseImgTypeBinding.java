/*
 * Binds the three text views of the dialog_choose_img_type layout (tvCancel, tvHas and tvNoHas) to
 * final fields. Both inflate overloads create the layout and call bind. bind checks the IDs in
 * that order and builds the holder only when all three exist; otherwise it throws a
 * NullPointerException with the missing ID's resource name.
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

public final class DialogChooseImgTypeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvHas;

  @NonNull
  public final TextView tvNoHas;

  /**
   * Private: bind is the only caller, and it passes views it has already checked.
   */
  private DialogChooseImgTypeBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvCancel,
      @NonNull TextView tvHas, @NonNull TextView tvNoHas) {
    this.rootView = rootView;
    this.tvCancel = tvCancel;
    this.tvHas = tvHas;
    this.tvNoHas = tvNoHas;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChooseImgTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChooseImgTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Kept detached during inflation so that the returned view is the layout root. A requested
    // attach happens on the next lines and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_choose_img_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChooseImgTypeBinding bind(@NonNull View rootView) {
    int id;
    // A missing tvHas stops the scan before tvNoHas, so the error names tvHas.
    missingId: {
      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvHas;
      TextView tvHas = ViewBindings.findChildViewById(rootView, id);
      if (tvHas == null) {
        break missingId;
      }

      id = R.id.tvNoHas;
      TextView tvNoHas = ViewBindings.findChildViewById(rootView, id);
      if (tvNoHas == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new DialogChooseImgTypeBinding((ConstraintLayout) rootView, tvCancel, tvHas, tvNoHas);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
