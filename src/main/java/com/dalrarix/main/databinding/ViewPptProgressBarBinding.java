/*
 * Holds the views of the lecture progress bar layout: two LinearLayouts, a progress text and two
 * track views. inflate creates the layout and hands its root to bind. bind finds the five children
 * by ID in a fixed order and throws a NullPointerException naming the first one that is missing.
 * Callers read the public fields after one successful bind, and getRoot returns the
 * ConstraintLayout the layout starts with.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class ViewPptProgressBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llBackward;

  @NonNull
  public final LinearLayout llForward;

  @NonNull
  public final TextView tvProgress;

  /**
   * Typed as plain View, so any view class declared under this ID binds here, and the same holds
   * for vTrackActive.
   */
  @NonNull
  public final View vTrack;

  @NonNull
  public final View vTrackActive;

  /**
   * Private: instances come only from bind, once every lookup has returned a non-null view.
   */
  private ViewPptProgressBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout llBackward, @NonNull LinearLayout llForward,
      @NonNull TextView tvProgress, @NonNull View vTrack, @NonNull View vTrackActive) {
    this.rootView = rootView;
    this.llBackward = llBackward;
    this.llForward = llForward;
    this.tvProgress = tvProgress;
    this.vTrack = vTrack;
    this.vTrackActive = vTrackActive;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPptProgressBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPptProgressBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout's own root, which bind then
    // casts; a parent, if given, only supplies layout params.
    View root = inflater.inflate(R.layout.view_ppt_progress_bar, parent, false);
    // When attachToParent is true, a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPptProgressBarBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id set to the lookup that failed. For example, a layout without tvProgress
    // passes the llBackward and llForward lookups, stops at tvProgress, and the exception names
    // tvProgress.
    missingId: {
      id = R.id.llBackward;
      LinearLayout llBackward = ViewBindings.findChildViewById(rootView, id);
      if (llBackward == null) {
        break missingId;
      }

      id = R.id.llForward;
      LinearLayout llForward = ViewBindings.findChildViewById(rootView, id);
      if (llForward == null) {
        break missingId;
      }

      id = R.id.tvProgress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.vTrack;
      View vTrack = ViewBindings.findChildViewById(rootView, id);
      if (vTrack == null) {
        break missingId;
      }

      id = R.id.vTrackActive;
      View vTrackActive = ViewBindings.findChildViewById(rootView, id);
      if (vTrackActive == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to hold.
      return new ViewPptProgressBarBinding((ConstraintLayout) rootView, llBackward, llForward,
          tvProgress, vTrack, vTrackActive);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
