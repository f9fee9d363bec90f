/*
 * Binds the dialog_ppt_outline_edit tree, holding an EditText, a LinearLayout and three TextViews
 * under a ConstraintLayout root. Each inflate overload inflates the layout and hands the result to
 * bind. bind resolves the children one by one by id and either returns a binding with every
 * reference non-null or throws a NullPointerException naming the first absent id. The fields are
 * final and set only by the private constructor.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class DialogPptOutlineEditBinding implements ViewBinding {
  /**
   * getRoot returns this. It comes from an unchecked cast in bind, so the layout's root must be a
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etContent;

  @NonNull
  public final LinearLayout llApply;

  @NonNull
  public final TextView tvApply;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvIndex;

  private DialogPptOutlineEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etContent, @NonNull LinearLayout llApply, @NonNull TextView tvApply,
      @NonNull TextView tvCancel, @NonNull TextView tvIndex) {
    this.rootView = rootView;
    this.etContent = etContent;
    this.llApply = llApply;
    this.tvApply = tvApply;
    this.tvCancel = tvCancel;
    this.tvIndex = tvIndex;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPptOutlineEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPptOutlineEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed to the inflater even when attaching, so the view is attached with addView
    // instead; a null parent combined with true throws there.
    View root = inflater.inflate(R.layout.dialog_ppt_outline_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPptOutlineEditBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in written order and the labeled block is left at the first null. id then still
    // names that child, e.g. a missing tvCancel reports tvCancel even if tvIndex is also missing.
    missingId: {
      id = R.id.etContent;
      // findChildViewById's result is cast to the declared type, so a view with this id that is
      // not an EditText fails with ClassCastException rather than null.
      EditText etContent = ViewBindings.findChildViewById(rootView, id);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.llApply;
      LinearLayout llApply = ViewBindings.findChildViewById(rootView, id);
      if (llApply == null) {
        break missingId;
      }

      id = R.id.tvApply;
      TextView tvApply = ViewBindings.findChildViewById(rootView, id);
      if (tvApply == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvIndex;
      TextView tvIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvIndex == null) {
        break missingId;
      }

      // tvApply, tvCancel and tvIndex share a type, so swapping their argument order would still
      // compile yet bind the wrong views; keep it matched to the constructor.
      return new DialogPptOutlineEditBinding((ConstraintLayout) rootView, etContent, llApply,
          tvApply, tvCancel, tvIndex);
    }
    // Turns the numeric id into its resource name using the root's own resources, so the message
    // shows a readable name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
