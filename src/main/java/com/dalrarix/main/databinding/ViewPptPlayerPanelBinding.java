package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class ViewPptPlayerPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flPlaylist;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final ProgressBar pbPlay;

  private ViewPptPlayerPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flPlaylist, @NonNull ImageView ivPlay, @NonNull ProgressBar pbPlay) {
    this.rootView = rootView;
    this.flPlaylist = flPlaylist;
    this.ivPlay = ivPlay;
    this.pbPlay = pbPlay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPptPlayerPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPptPlayerPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_ppt_player_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPptPlayerPanelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.flPlaylist;
      FrameLayout flPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (flPlaylist == null) {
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

      return new ViewPptPlayerPanelBinding((ConstraintLayout) rootView, flPlaylist, ivPlay, pbPlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
