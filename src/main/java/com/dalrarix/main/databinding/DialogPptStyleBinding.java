/*
 * Binds the dialog_ppt_style layout to a list view and a nested binding for its clIndicator child,
 * and both are required. bind looks them up in order, throws naming the first absent id, and
 * otherwise wraps the root in a new instance.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class DialogPptStyleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Unlike the speed dialog's binding, this clIndicator is required, so it is never null.
   */
  @NonNull
  public final ItemSlideIndicatorBinding clIndicator;

  @NonNull
  public final RecyclerView rvStyle;

  private DialogPptStyleBinding(@NonNull ConstraintLayout rootView,
      @NonNull ItemSlideIndicatorBinding clIndicator, @NonNull RecyclerView rvStyle) {
    this.rootView = rootView;
    this.clIndicator = clIndicator;
    this.rvStyle = rvStyle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPptStyleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPptStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_ppt_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPptStyleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.clIndicator;
      View clIndicator = ViewBindings.findChildViewById(rootView, id);
      if (clIndicator == null) {
        break missingId;
      }
      // The nested binding is built right after its view is found and before rvStyle is checked.
      // It is therefore created even when the rvStyle lookup then fails and the whole bind throws.
      ItemSlideIndicatorBinding binding_clIndicator = ItemSlideIndicatorBinding.bind(clIndicator);

      id = R.id.rvStyle;
      RecyclerView rvStyle = ViewBindings.findChildViewById(rootView, id);
      if (rvStyle == null) {
        break missingId;
      }

      return new DialogPptStyleBinding((ConstraintLayout) rootView, binding_clIndicator, rvStyle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
