/*
 * Binds the layout named by ResourceIdsMain.layoutVideoFloatingWindow, whose CardView root
 * contains a FrameLayout, an ImageView and a media3 PlayerView, to typed final fields. Control
 * goes from inflate to bind to the constructor, with bind stopping at the first absent child and
 * throwing with its resource name.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.ResourceIdsMain;
import com.dalrarix.main.ViewIds;

public final class LayoutVideoFloatingWindowBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final FrameLayout flWebContainer;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final PlayerView pvFloatVideo;

  private LayoutVideoFloatingWindowBinding(@NonNull CardView rootView,
      @NonNull FrameLayout flWebContainer, @NonNull ImageView ivCover,
      @NonNull PlayerView pvFloatVideo) {
    this.rootView = rootView;
    this.flWebContainer = flWebContainer;
    this.ivCover = ivCover;
    this.pvFloatVideo = pvFloatVideo;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVideoFloatingWindowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached; the caller attaches the CardView root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVideoFloatingWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(ResourceIdsMain.layoutVideoFloatingWindow, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Finds the three children in field order and returns a binding only if all exist; a root that
   * is not a CardView fails at the cast with ClassCastException after the lookups.
   */
  @NonNull
  public static LayoutVideoFloatingWindowBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required child view that is missing.
    int id;
    missingId: {
      id = ViewIds.flWebContainer;
      FrameLayout flWebContainer = ViewBindings.findChildViewById(rootView, id);
      if (flWebContainer == null) {
        break missingId;
      }

      id = ViewIds.ivCover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = ViewIds.pvFloatVideo;
      PlayerView pvFloatVideo = ViewBindings.findChildViewById(rootView, id);
      if (pvFloatVideo == null) {
        break missingId;
      }

      return new LayoutVideoFloatingWindowBinding((CardView) rootView, flWebContainer, ivCover,
          pvFloatVideo);
    }
    // If only pvFloatVideo were absent, id would still hold ViewIds.pvFloatVideo here, and
    // getResourceName would give its full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
