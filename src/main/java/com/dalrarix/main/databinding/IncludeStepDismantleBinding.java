/*
 * Wraps the include_step_dismantle layout root, with no child views to look up. inflate builds the
 * tree and bind only checks and casts the root, so the binding is just the ConstraintLayout.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dalrarix.main.R;

public final class IncludeStepDismantleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private IncludeStepDismantleBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeStepDismantleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeStepDismantleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives the inflated root, not the parent; attaching, when
    // asked, is done by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.include_step_dismantle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeStepDismantleBinding bind(@NonNull View rootView) {
    // Casting null would succeed and yield a binding with a null root, so this check makes a null
    // argument fail at once.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Throws ClassCastException if the view passed in is not a ConstraintLayout.
    return new IncludeStepDismantleBinding((ConstraintLayout) rootView);
  }
}
