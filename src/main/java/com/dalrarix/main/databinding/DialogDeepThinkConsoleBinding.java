/*
 * Binds the dialog_deep_think_console layout, exposing a close ImageView and a WebView. inflate
 * builds the tree, attaches it only on request, and hands the root to bind. bind requires both
 * views to be present before it constructs the binding, and throws a NullPointerException naming
 * the first one it cannot find.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class DialogDeepThinkConsoleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final WebView wvContent;

  private DialogDeepThinkConsoleBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivClose, @NonNull WebView wvContent) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.wvContent = wvContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDeepThinkConsoleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeepThinkConsoleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false means the root is not yet in the parent, so bind can run
    // before the explicit addView would matter.
    View root = inflater.inflate(R.layout.dialog_deep_think_console, parent, false);
    if (attachToParent) {
      // This addView requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeepThinkConsoleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is assigned before each lookup, so after a break it identifies the missing view.
      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.wvContent;
      // The lookup result is cast to WebView on assignment. A view with this ID but a different
      // class would throw ClassCastException here rather than return null.
      WebView wvContent = ViewBindings.findChildViewById(rootView, id);
      if (wvContent == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException if the layout's top element is not a
      // ConstraintLayout.
      return new DialogDeepThinkConsoleBinding((ConstraintLayout) rootView, ivClose, wvContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
