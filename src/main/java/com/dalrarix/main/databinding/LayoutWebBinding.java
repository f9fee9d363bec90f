/*
 * Binds the web layout, whose two children are included sub-layouts: each is found by id in the
 * root and then wrapped by its own binding class's bind. The resulting IncludeCoverViewBinding and
 * IncludeLinkWebViewBinding are kept as fields, so callers reach views inside the includes through
 * them. As in the other bindings, inflate delegates to bind, which throws a NullPointerException
 * naming the first include id not found.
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

public final class LayoutWebBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested binding for the view found under R.id.layoutCoverView, not a View itself.
   */
  @NonNull
  public final IncludeCoverViewBinding layoutCoverView;

  @NonNull
  public final IncludeLinkWebViewBinding linkWebView;

  private LayoutWebBinding(@NonNull ConstraintLayout rootView,
      @NonNull IncludeCoverViewBinding layoutCoverView,
      @NonNull IncludeLinkWebViewBinding linkWebView) {
    this.rootView = rootView;
    this.layoutCoverView = layoutCoverView;
    this.linkWebView = linkWebView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWebBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layoutCoverView;
      View layoutCoverView = ViewBindings.findChildViewById(rootView, id);
      if (layoutCoverView == null) {
        break missingId;
      }
      // Wrapped right away, so the cover include is bound before linkWebView is even looked up.
      IncludeCoverViewBinding binding_layoutCoverView = IncludeCoverViewBinding.bind(layoutCoverView);

      id = R.id.linkWebView;
      View linkWebView = ViewBindings.findChildViewById(rootView, id);
      if (linkWebView == null) {
        break missingId;
      }
      IncludeLinkWebViewBinding binding_linkWebView = IncludeLinkWebViewBinding.bind(linkWebView);

      return new LayoutWebBinding((ConstraintLayout) rootView, binding_layoutCoverView,
          binding_linkWebView);
    }
    // Reached only from a break, so id is whichever include was missing from the root.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
