/*
 * Binds the activity_options layout, whose root is a LinearLayout, to a RecyclerView and a
 * TitleBar, and checks that both exist before construction. Its R is com.dalrarix.R, so the layout
 * constant and both ids resolve through that class.
 */
package com.dalrarix.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.R;
import com.dalrarix.common.view.TitleBar;

/**
 * A settings option's choices: the title bar and the list.
 */
public final class ActivityOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvOptions;

  @NonNull
  public final TitleBar titleBar;

  private ActivityOptionsBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvOptions,
      @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.rvOptions = rvOptions;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, supplies layout params for the LinearLayout root. The root is attached
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOptionsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // rvOptions is checked before titleBar, so a layout missing both reports R.id.rvOptions.
      id = R.id.rvOptions;
      RecyclerView rvOptions = ViewBindings.findChildViewById(rootView, id);
      if (rvOptions == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; a ConstraintLayout or any other root throws
      // ClassCastException.
      return new ActivityOptionsBinding((LinearLayout) rootView, rvOptions, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
