/*
 * Binds controller views that are inflated straight into a caller's ViewGroup instead of under a
 * root of their own. inflate adds the layout's views to parent and then binds parent, so getRoot
 * returns that parent. Two buttons use the app's ids, while five views use ids from the media3 UI
 * library's resources, so the layout must declare those library ids. bind throws a
 * NullPointerException naming the first id it cannot find.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.media3.ui.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.ViewIds;
import com.dalrarix.main.ResourceIdsMain;

public final class LayoutFloatVideoControllerBinding implements ViewBinding {
  /**
   * Typed as plain View because the root is whatever view was passed to bind, with no cast
   * applied.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final ImageButton btnMaximize;

  @NonNull
  public final LinearLayout exoCenterControls;

  @NonNull
  public final View exoControlsBackground;

  @NonNull
  public final ImageButton exoFfwd;

  @NonNull
  public final ImageButton exoPlayPause;

  @NonNull
  public final ImageButton exoRew;

  private LayoutFloatVideoControllerBinding(@NonNull View rootView, @NonNull ImageButton btnClose,
      @NonNull ImageButton btnMaximize, @NonNull LinearLayout exoCenterControls,
      @NonNull View exoControlsBackground, @NonNull ImageButton exoFfwd,
      @NonNull ImageButton exoPlayPause, @NonNull ImageButton exoRew) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnMaximize = btnMaximize;
    this.exoCenterControls = exoCenterControls;
    this.exoControlsBackground = exoControlsBackground;
    this.exoFfwd = exoFfwd;
    this.exoPlayPause = exoPlayPause;
    this.exoRew = exoRew;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * This binding has no attachToParent flag and no parent-less overload, since the inflated views
   * always become children of parent.
   */
  @NonNull
  public static LayoutFloatVideoControllerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checks parent explicitly despite the annotation, so a null from a caller that ignores it
    // fails with the message "parent" before any inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the views to parent, so they are already in place when
    // bind searches it. The search covers everything under parent, not only the views just added.
    inflater.inflate(ResourceIdsMain.layoutFloatVideoController, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutFloatVideoControllerBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = ViewIds.btnClose;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = ViewIds.btnMaximize;
      ImageButton btnMaximize = ViewBindings.findChildViewById(rootView, id);
      if (btnMaximize == null) {
        break missingId;
      }

      // This id comes from the media3 UI library's R class rather than ViewIds. The lookup and the
      // missing-view handling are otherwise the same.
      id = R.id.exo_center_controls;
      LinearLayout exoCenterControls = ViewBindings.findChildViewById(rootView, id);
      if (exoCenterControls == null) {
        break missingId;
      }

      id = R.id.exo_controls_background;
      View exoControlsBackground = ViewBindings.findChildViewById(rootView, id);
      if (exoControlsBackground == null) {
        break missingId;
      }

      id = R.id.exo_ffwd;
      ImageButton exoFfwd = ViewBindings.findChildViewById(rootView, id);
      if (exoFfwd == null) {
        break missingId;
      }

      id = R.id.exo_play_pause;
      ImageButton exoPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (exoPlayPause == null) {
        break missingId;
      }

      id = R.id.exo_rew;
      ImageButton exoRew = ViewBindings.findChildViewById(rootView, id);
      if (exoRew == null) {
        break missingId;
      }

      // rootView is passed uncast, so binding works for a parent of any ViewGroup class.
      return new LayoutFloatVideoControllerBinding(rootView, btnClose, btnMaximize,
          exoCenterControls, exoControlsBackground, exoFfwd, exoPlayPause, exoRew);
    }
    // The id may belong to the app or to the media3 library, and getResourceName reports whichever
    // package it comes from.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
