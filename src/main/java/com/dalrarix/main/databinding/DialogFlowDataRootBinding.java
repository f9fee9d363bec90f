/*
 * Binds dialog_flow_data_root, whose ConstraintLayout root holds a FragmentContainerView and a
 * placeholder view. inflate feeds bind, which throws a NullPointerException if either ID is
 * missing.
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

public final class DialogFlowDataRootBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * bind adds no fragment to this container; any fragment in it comes from the layout or from the
   * caller.
   */
  @NonNull
  public final FragmentContainerView appNavigation;

  /**
   * Typed as plain View, so a widget of any class with this ID satisfies bind.
   */
  @NonNull
  public final View vPlaceholder;

  private DialogFlowDataRootBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView appNavigation, @NonNull View vPlaceholder) {
    this.rootView = rootView;
    this.appNavigation = appNavigation;
    this.vPlaceholder = vPlaceholder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFlowDataRootBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFlowDataRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_flow_data_root, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFlowDataRootBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id tracks the lookup in progress, so the message after the block names whichever of the
      // two views was absent.
      id = R.id.appNavigation;
      FragmentContainerView appNavigation = ViewBindings.findChildViewById(rootView, id);
      if (appNavigation == null) {
        break missingId;
      }

      id = R.id.vPlaceholder;
      View vPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (vPlaceholder == null) {
        break missingId;
      }

      return new DialogFlowDataRootBinding((ConstraintLayout) rootView, appNavigation,
          vPlaceholder);
    }
    // Runs only after a break and resolves the int ID to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
