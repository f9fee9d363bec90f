/*
 * Wraps the root ConstraintLayout of the subscribe footer layout and references no child views, so
 * binding only checks and casts the root. inflate builds the view from
 * ResourceIdsMain.itemTopicPostSubscribeFooter and passes it to bind.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalrarix.main.ResourceIdsMain;

import androidx.viewbinding.ViewBinding;

public final class ItemTopicPostSubscribeFooterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ItemTopicPostSubscribeFooterBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTopicPostSubscribeFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTopicPostSubscribeFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(ResourceIdsMain.itemTopicPostSubscribeFooter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTopicPostSubscribeFooterBinding bind(@NonNull View rootView) {
    // An explicit null check is needed because there are no child lookups that would otherwise
    // fail on a null root; the message is just the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a ConstraintLayout.
    return new ItemTopicPostSubscribeFooterBinding((ConstraintLayout) rootView);
  }
}
