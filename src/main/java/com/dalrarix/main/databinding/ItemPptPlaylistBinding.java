/*
 * Connects the item_ppt_playlist layout to a binding holding its root and ten children. The
 * children include a nested ConstraintLayout, a FrameLayout, four images, two progress bars, a
 * title text and a plain View. inflate creates the layout and passes its root to bind. bind
 * searches for each child by id in field order and returns a binding only when all are present.
 * The first one missing stops the search and is named in the thrown exception.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

/**
 * Every public field is assigned once, in the private constructor, so a binding's views never
 * change after bind returns.
 */
public final class ItemPptPlaylistBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clNormal;

  @NonNull
  public final FrameLayout flPlay;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final ProgressBar pbPlay;

  @NonNull
  public final ProgressBar pbPlayLoading;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vPlayMask;

  /**
   * Only bind reaches this constructor, and only after all ten lookups have returned non-null
   * views.
   */
  private ItemPptPlaylistBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clNormal, @NonNull FrameLayout flPlay, @NonNull ImageView ivCheck,
      @NonNull ImageView ivCover, @NonNull ImageView ivMore, @NonNull ImageView ivPlay,
      @NonNull ProgressBar pbPlay, @NonNull ProgressBar pbPlayLoading, @NonNull TextView tvTitle,
      @NonNull View vPlayMask) {
    this.rootView = rootView;
    this.clNormal = clNormal;
    this.flPlay = flPlay;
    this.ivCheck = ivCheck;
    this.ivCover = ivCover;
    this.ivMore = ivMore;
    this.ivPlay = ivPlay;
    this.pbPlay = pbPlay;
    this.pbPlayLoading = pbPlayLoading;
    this.tvTitle = tvTitle;
    this.vPlayMask = vPlayMask;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPptPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPptPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params without taking the view. The view is added only when
    // attachToParent is true, and that requires a non-null parent.
    View root = inflater.inflate(R.layout.item_ppt_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPptPlaylistBinding bind(@NonNull View rootView) {
    int id;
    // Each id is set before its search. For example, if clNormal and flPlay exist but ivCheck does
    // not, the break leaves id at R.id.ivCheck, and the remaining seven views are never searched.
    missingId: {
      id = R.id.clNormal;
      ConstraintLayout clNormal = ViewBindings.findChildViewById(rootView, id);
      if (clNormal == null) {
        break missingId;
      }

      id = R.id.flPlay;
      // The lookup is typed by the variable, so a view with this id that is not a FrameLayout
      // throws ClassCastException instead of being reported as missing.
      FrameLayout flPlay = ViewBindings.findChildViewById(rootView, id);
      if (flPlay == null) {
        break missingId;
      }

      id = R.id.ivCheck;
      ImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.ivCover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.ivMore;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.ivPlay;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.pbPlay;
      // pbPlay and pbPlayLoading are two separate ids. Each must exist and be a ProgressBar for
      // bind to succeed.
      ProgressBar pbPlay = ViewBindings.findChildViewById(rootView, id);
      if (pbPlay == null) {
        break missingId;
      }

      id = R.id.pbPlayLoading;
      ProgressBar pbPlayLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbPlayLoading == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vPlayMask;
      // vPlayMask is declared as a plain View, so any view class with this id is accepted. This
      // step fails only when the id is absent.
      View vPlayMask = ViewBindings.findChildViewById(rootView, id);
      if (vPlayMask == null) {
        break missingId;
      }

      // All ten children are found at this point. The root must still be a ConstraintLayout, or
      // the cast throws ClassCastException.
      return new ItemPptPlaylistBinding((ConstraintLayout) rootView, clNormal, flPlay, ivCheck,
          ivCover, ivMore, ivPlay, pbPlay, pbPlayLoading, tvTitle, vPlayMask);
    }
    // Only the first missing view is reported, in the form of the prefix followed by a name such
    // as package:id/ivCheck. Other absent views surface one at a time on later runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
