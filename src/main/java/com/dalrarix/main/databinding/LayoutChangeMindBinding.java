/*
 * Binds the layout_change_mind layout: a ConstraintLayout root holding two nested
 * ConstraintLayouts, a FrameLayout, a ProgressBar and a text view, the last three named flError,
 * pbError and tvError. bind finds those five in order and constructs the binding only if all
 * exist; otherwise it throws NullPointerException naming the missing ID. Either inflate overload
 * produces the root view and then goes through bind.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class LayoutChangeMindBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field is final and non-null after construction; the binding holds the views but
   * sets no visibility or content on them.
   */
  @NonNull
  public final ConstraintLayout clChangeMind;

  @NonNull
  public final ConstraintLayout clContainer;

  @NonNull
  public final FrameLayout flError;

  @NonNull
  public final ProgressBar pbError;

  @NonNull
  public final TextView tvError;

  private LayoutChangeMindBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clChangeMind, @NonNull ConstraintLayout clContainer,
      @NonNull FrameLayout flError, @NonNull ProgressBar pbError, @NonNull TextView tvError) {
    this.rootView = rootView;
    this.clChangeMind = clChangeMind;
    this.clContainer = clContainer;
    this.flError = flError;
    this.pbError = pbError;
    this.tvError = tvError;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChangeMindBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutChangeMindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout resource fixed here decides which views exist, and bind below assumes this
    // layout's IDs, so adding or renaming a view there needs matching changes to the lookups and
    // fields.
    View root = inflater.inflate(R.layout.layout_change_mind, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChangeMindBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.clChangeMind;
      ConstraintLayout clChangeMind = ViewBindings.findChildViewById(rootView, id);
      if (clChangeMind == null) {
        break missingId;
      }

      id = R.id.clContainer;
      ConstraintLayout clContainer = ViewBindings.findChildViewById(rootView, id);
      if (clContainer == null) {
        break missingId;
      }

      id = R.id.flError;
      FrameLayout flError = ViewBindings.findChildViewById(rootView, id);
      if (flError == null) {
        break missingId;
      }

      // If the view under this ID is not a ProgressBar, the cast on assignment throws
      // ClassCastException here instead of the NullPointerException below.
      id = R.id.pbError;
      ProgressBar pbError = ViewBindings.findChildViewById(rootView, id);
      if (pbError == null) {
        break missingId;
      }

      id = R.id.tvError;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      return new LayoutChangeMindBinding((ConstraintLayout) rootView, clChangeMind, clContainer,
          flError, pbError, tvError);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
