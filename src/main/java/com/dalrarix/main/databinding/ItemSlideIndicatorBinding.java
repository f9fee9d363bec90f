/*
 * Binds the item_slide_indicator layout, whose only required child is the indicator view. inflate
 * creates the tree and passes it to bind, which finds that child and stores it with the root, or
 * throws naming the absent ID.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class ItemSlideIndicatorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as a plain View, so any widget class carrying this ID in the layout satisfies the lookup
   * without a cast failure.
   */
  @NonNull
  public final View vIndicator;

  private ItemSlideIndicatorBinding(@NonNull ConstraintLayout rootView, @NonNull View vIndicator) {
    this.rootView = rootView;
    this.vIndicator = vIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSlideIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached inflation: no parent supplies layout params, and nothing is added to
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSlideIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never done by the inflater itself. When attachToParent is true, the parent
    // must be non-null for the addView below.
    View root = inflater.inflate(R.layout.item_slide_indicator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSlideIndicatorBinding bind(@NonNull View rootView) {
    int id;
    // Only one lookup happens, so on failure id is always R.id.vIndicator and the message names
    // that entry.
    missingId: {
      id = R.id.vIndicator;
      View vIndicator = ViewBindings.findChildViewById(rootView, id);
      if (vIndicator == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws before any binding is returned.
      return new ItemSlideIndicatorBinding((ConstraintLayout) rootView, vIndicator);
    }
    // getResourceName turns the integer ID into text such as com.dalrarix.main:id/vIndicator for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
