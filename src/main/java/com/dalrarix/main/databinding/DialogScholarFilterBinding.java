/*
 * Holds typed references to the views of the dialog_scholar_filter layout. The inflate methods
 * build the view tree and hand its root to bind. bind looks up the one required child,
 * fcvScholarFilter, and wraps it together with the root. A layout that lacks that id therefore
 * fails in bind, whichever entry point is used.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class DialogScholarFilterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView fcvScholarFilter;

  private DialogScholarFilterBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView fcvScholarFilter) {
    this.rootView = rootView;
    this.fcvScholarFilter = fcvScholarFilter;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogScholarFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogScholarFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater take layout params from parent
    // without adding the view. The explicit addView below adds it only on request, and that needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.dialog_scholar_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogScholarFilterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fcvScholarFilter;
      FragmentContainerView fcvScholarFilter = ViewBindings.findChildViewById(rootView, id);
      if (fcvScholarFilter == null) {
        break missingId;
      }

      return new DialogScholarFilterBinding((ConstraintLayout) rootView, fcvScholarFilter);
    }
    // id still holds the lookup that failed, so the message names that view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
