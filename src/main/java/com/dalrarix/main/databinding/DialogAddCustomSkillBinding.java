/*
 * Binds the dialog_add_custom_skill layout: two EditTexts for a title and description, a back
 * ImageView, and two TextViews under a ConstraintLayout root. The inflate overloads create the
 * tree and pass it to bind, which resolves each child by ID in order and throws at the first one
 * not found. The EditText fields give direct access to the text entered in the dialog.
 */
package com.dalrarix.main.databinding;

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

import com.dalrarix.main.R;

public final class DialogAddCustomSkillBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Read entered text through getText(); the binding holds the view itself, not a copy of its
   * text.
   */
  @NonNull
  public final EditText etDescription;

  @NonNull
  public final EditText etTitle;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvEdit;

  private DialogAddCustomSkillBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etDescription, @NonNull EditText etTitle, @NonNull ImageView ivBack,
      @NonNull TextView tvConfirm, @NonNull TextView tvEdit) {
    this.rootView = rootView;
    this.etDescription = etDescription;
    this.etTitle = etTitle;
    this.ivBack = ivBack;
    this.tvConfirm = tvConfirm;
    this.tvEdit = tvEdit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddCustomSkillBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddCustomSkillBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and returns the dialog's root; passing true for attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_add_custom_skill, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddCustomSkillBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each search so the error path can name the first absent view. For
    // example, if etTitle is absent, ivBack, tvConfirm and tvEdit are never searched.
    missingId: {
      id = R.id.etDescription;
      EditText etDescription = ViewBindings.findChildViewById(rootView, id);
      if (etDescription == null) {
        break missingId;
      }

      id = R.id.etTitle;
      EditText etTitle = ViewBindings.findChildViewById(rootView, id);
      if (etTitle == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tvEdit;
      TextView tvEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvEdit == null) {
        break missingId;
      }

      // Requires the layout root to be a ConstraintLayout; the cast throws ClassCastException
      // otherwise.
      return new DialogAddCustomSkillBinding((ConstraintLayout) rootView, etDescription, etTitle,
          ivBack, tvConfirm, tvEdit);
    }
    // getResourceName converts the stored numeric ID into readable package:type/name text for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
