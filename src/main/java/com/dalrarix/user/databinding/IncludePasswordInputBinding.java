/*
 * Holds typed references to the views of the include_password_input layout, so callers reach them
 * as fields instead of looking each one up. Both inflate overloads inflate the layout unattached,
 * add it to the parent only when asked, and pass the root to bind. bind looks up each child by ID
 * and builds the instance through the private constructor. It is the only place the final fields
 * get their values, and a missing child makes it throw rather than return a partly filled binding.
 */
package com.dalrarix.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.user.R;

public final class IncludePasswordInputBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatEditText etInput;

  @NonNull
  public final Group groupClear;

  @NonNull
  public final EditText inputType;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final AppCompatImageView ivVisibility;

  private IncludePasswordInputBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatEditText etInput, @NonNull Group groupClear, @NonNull EditText inputType,
      @NonNull ImageView ivClear, @NonNull AppCompatImageView ivVisibility) {
    this.rootView = rootView;
    this.etInput = etInput;
    this.groupClear = groupClear;
    this.inputType = inputType;
    this.ivClear = ivClear;
    this.ivVisibility = ivVisibility;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludePasswordInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludePasswordInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching is requested, so the returned view is
    // the layout's own root rather than the parent, and bind gets that root. With attachToParent
    // true the parent must be non-null, or addView below fails.
    View root = inflater.inflate(R.layout.include_password_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludePasswordInputBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets every failed lookup jump to the one shared error path. Lookups run in
    // field order, so if both etInput and groupClear are absent, only etInput is reported.
    missingId: {
      id = R.id.etInput;
      AppCompatEditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.groupClear;
      Group groupClear = ViewBindings.findChildViewById(rootView, id);
      if (groupClear == null) {
        break missingId;
      }

      id = R.id.inputType;
      EditText inputType = ViewBindings.findChildViewById(rootView, id);
      if (inputType == null) {
        break missingId;
      }

      id = R.id.ivClear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.ivVisibility;
      AppCompatImageView ivVisibility = ViewBindings.findChildViewById(rootView, id);
      if (ivVisibility == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a ConstraintLayout. Any other root type throws
      // ClassCastException here instead of the NullPointerException below.
      return new IncludePasswordInputBinding((ConstraintLayout) rootView, etInput, groupClear,
          inputType, ivClear, ivVisibility);
    }
    // getResourceName turns the numeric id of the failed lookup back into its full resource name.
    // An absent ivClear, for example, is reported by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
