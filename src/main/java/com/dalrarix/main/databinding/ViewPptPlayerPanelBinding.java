/*
 * Holds the views of the lecture player panel layout and builds itself from that layout. The
 * static inflate methods create the layout and pass its root to bind. bind looks up each of the
 * nine child views by ID and throws one NullPointerException naming the first ID it cannot find. A
 * caller inflates or binds once, then reads the public fields, and getRoot returns the
 * ConstraintLayout at the top of the layout.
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

public final class ViewPptPlayerPanelBinding implements ViewBinding {
  /**
   * The layout's top view, returned by getRoot; bind casts the view it is given to
   * ConstraintLayout, so a layout with any other root type fails there.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final FrameLayout flClose;

  @NonNull
  public final FrameLayout flPlay;

  @NonNull
  public final FrameLayout flPlaylist;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final ProgressBar pbPlay;

  @NonNull
  public final TextView tvAuthor;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so instances come only from bind, after every lookup has returned a non-null view;
   * that is what lets each field be marked NonNull.
   */
  private ViewPptPlayerPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clContent, @NonNull FrameLayout flClose,
      @NonNull FrameLayout flPlay, @NonNull FrameLayout flPlaylist, @NonNull ImageView ivCover,
      @NonNull ImageView ivPlay, @NonNull ProgressBar pbPlay, @NonNull TextView tvAuthor,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clContent = clContent;
    this.flClose = flClose;
    this.flPlay = flPlay;
    this.flPlaylist = flPlaylist;
    this.ivCover = ivCover;
    this.ivPlay = ivPlay;
    this.pbPlay = pbPlay;
    this.tvAuthor = tvAuthor;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPptPlayerPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent until the caller
    // adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPptPlayerPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater can build layout params for it
    // while still returning the layout's own root, which is the view bind needs to cast.
    View root = inflater.inflate(R.layout.view_ppt_player_panel, parent, false);
    // When attachToParent is true, parent must not be null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPptPlayerPanelBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump straight past the constructor call to the
    // throw below. id always holds the ID of the last lookup tried, so after a break it names the
    // missing view. For example, if the layout lacked flPlay, the block stops at that lookup,
    // ivCover and the later views are never looked for, and the message names flPlay's resource.
    missingId: {
      id = R.id.clContent;
      // Each lookup searches the views under rootView; a view of another type under this ID fails
      // at the assignment with a ClassCastException rather than through the missing-ID path.
      ConstraintLayout clContent = ViewBindings.findChildViewById(rootView, id);
      if (clContent == null) {
        break missingId;
      }

      id = R.id.flClose;
      FrameLayout flClose = ViewBindings.findChildViewById(rootView, id);
      if (flClose == null) {
        break missingId;
      }

      id = R.id.flPlay;
      FrameLayout flPlay = ViewBindings.findChildViewById(rootView, id);
      if (flPlay == null) {
        break missingId;
      }

      id = R.id.flPlaylist;
      FrameLayout flPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (flPlaylist == null) {
        break missingId;
      }

      id = R.id.ivCover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.ivPlay;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.pbPlay;
      ProgressBar pbPlay = ViewBindings.findChildViewById(rootView, id);
      if (pbPlay == null) {
        break missingId;
      }

      id = R.id.tvAuthor;
      TextView tvAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthor == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast holds only when the layout's root is a ConstraintLayout; otherwise a
      // ClassCastException is thrown here.
      return new ViewPptPlayerPanelBinding((ConstraintLayout) rootView, clContent, flClose, flPlay,
          flPlaylist, ivCover, ivPlay, pbPlay, tvAuthor, tvTitle);
    }
    // getResourceName turns the numeric ID into its full resource name for the message, and it
    // throws if the resources do not know that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
