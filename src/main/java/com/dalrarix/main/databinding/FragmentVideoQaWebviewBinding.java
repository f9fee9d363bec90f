/*
 * Binds the fragment_video_qa_webview layout, whose single required child is a BaseWebView under a
 * ConstraintLayout root. inflate hands the root to bind, which either returns the binding or
 * throws, naming web_view.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalrarix.framework.base.BaseWebView;
import com.dalrarix.main.ResourceIdsMain;
import com.dalrarix.main.ViewIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentVideoQaWebviewBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  /**
   * The only child this binding holds; it is never null after a successful bind.
   */
  public final BaseWebView webView;

  private FragmentVideoQaWebviewBinding(ConstraintLayout rootView,
      BaseWebView webView) {
    this.rootView = rootView;
    this.webView = webView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentVideoQaWebviewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentVideoQaWebviewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater gets attachToParent false and the view is attached below only on request; a
    // true flag with a null parent fails at addView.
    View root = inflater.inflate(ResourceIdsMain.fragment_video_qa_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout, since the constructor call casts it.
   */
  public static FragmentVideoQaWebviewBinding bind(View rootView) {
    // Breaks out with the id of the view when it is missing.
    int id;
    missingId: {
      id = ViewIds.web_view;
      BaseWebView webView = (BaseWebView) ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new FragmentVideoQaWebviewBinding((ConstraintLayout) rootView, webView);
    }
    // Only web_view can be missing here, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
