/*
 * Binds the ResourceIdsMain.fragmentMind layout, whose root is a LinearLayout, to four required
 * children: ivNoData, the LinearLayout llEmpty, tvNoData and a BaseWebView. inflate creates the
 * layout and delegates to bind. bind resolves each ID in turn and either constructs the binding or
 * throws NullPointerException with the resource name of the first view it could not find.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalrarix.framework.base.BaseWebView;
import com.dalrarix.main.ViewIds;
import com.dalrarix.main.ResourceIdsMain;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentMindBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivNoData;

  @NonNull
  public final LinearLayout llEmpty;

  @NonNull
  public final TextView tvNoData;

  @NonNull
  public final BaseWebView webView;

  private FragmentMindBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivNoData,
      @NonNull LinearLayout llEmpty, @NonNull TextView tvNoData, @NonNull BaseWebView webView) {
    this.rootView = rootView;
    this.ivNoData = ivNoData;
    this.llEmpty = llEmpty;
    this.tvNoData = tvNoData;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout root given to bind; unlike llEmpty, this view is not looked up by
    // ID but is the cast root itself.
    return rootView;
  }

  @NonNull
  public static FragmentMindBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters here. Attaching, if requested, happens
    // afterwards with addView, which needs a non-null parent.
    View root = inflater.inflate(ResourceIdsMain.fragmentMind, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMindBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block exits early on the first null lookup. The cast of rootView to LinearLayout
    // at construction throws ClassCastException if the layout root has another type.
    missingId: {
      id = ViewIds.ivNoData;
      ImageView ivNoData = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivNoData == null) {
        break missingId;
      }

      id = ViewIds.llEmpty;
      LinearLayout llEmpty = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llEmpty == null) {
        break missingId;
      }

      id = ViewIds.tvNoData;
      TextView tvNoData = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNoData == null) {
        break missingId;
      }

      id = ViewIds.webView;
      BaseWebView webView = (BaseWebView) ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new FragmentMindBinding((LinearLayout) rootView, ivNoData, llEmpty, tvNoData, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
