/*
 * Gives typed access to the four FrameLayout children of the layout_more_share layout, whose root
 * must be a ConstraintLayout. Both inflate methods build the view tree and pass its root to bind,
 * and bind can also be called on a tree inflated elsewhere. bind finds every child before it calls
 * the private constructor, so an instance exists only once all four views are found.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class LayoutMoreShareBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flTakePhoto;

  @NonNull
  public final FrameLayout flListen;

  @NonNull
  public final FrameLayout flMiniPpt;

  @NonNull
  public final FrameLayout flCollect;

  private LayoutMoreShareBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flTakePhoto, @NonNull FrameLayout flListen, @NonNull FrameLayout flMiniPpt,
      @NonNull FrameLayout flCollect) {
    this.rootView = rootView;
    this.flTakePhoto = flTakePhoto;
    this.flListen = flListen;
    this.flMiniPpt = flMiniPpt;
    this.flCollect = flCollect;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMoreShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMoreShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. When parent is given it only supplies layout params, and
    // attaching is left to the addView call below.
    View root = inflater.inflate(R.layout.layout_more_share, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMoreShareBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the ID before its lookup, so breaking out of this labeled block leaves id
    // naming the first view not found. If flTakePhoto is found but flListen is not, the error
    // names flListen and the later views are never searched.
    missingId: {
      id = R.id.flTakePhoto;
      FrameLayout flTakePhoto = ViewBindings.findChildViewById(rootView, id);
      if (flTakePhoto == null) {
        break missingId;
      }

      id = R.id.flListen;
      FrameLayout flListen = ViewBindings.findChildViewById(rootView, id);
      if (flListen == null) {
        break missingId;
      }

      id = R.id.flMiniPpt;
      FrameLayout flMiniPpt = ViewBindings.findChildViewById(rootView, id);
      if (flMiniPpt == null) {
        break missingId;
      }

      id = R.id.flCollect;
      FrameLayout flCollect = ViewBindings.findChildViewById(rootView, id);
      if (flCollect == null) {
        break missingId;
      }

      // The cast assumes a ConstraintLayout root; any other root type throws ClassCastException.
      return new LayoutMoreShareBinding((ConstraintLayout) rootView, flTakePhoto, flListen, flMiniPpt,
          flCollect);
    }
    // getResourceName turns the numeric ID into its package:type/entry name so the message can be
    // read.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
