/*
 * Binds the dialog_ppt_speed_seek layout, in which four views are required and two are optional.
 * bind throws on the first missing required id, but it records a missing optional view as null. A
 * found clIndicator is wrapped in its own nested binding, so callers reach that view's children
 * through the nested object. Code that uses clIndicator or clSpeedContainer must check for null,
 * because bind stores null whenever the view is absent.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.common.view.SpeedSeekBar;
import com.dalrarix.main.R;

public final class DialogPptSpeedSeekBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * SpeedSeekBar comes from com.dalrarix.common.view. Its type is enforced only by the implicit
   * cast at the assignment in bind.
   */
  @NonNull
  public final SpeedSeekBar speedSeekbar;

  @NonNull
  public final View viewTop;

  @NonNull
  public final TextView tvSure;

  @NonNull
  public final View viewLine;

  /**
   * Null when no clIndicator view exists under the root; otherwise a nested binding over that
   * view.
   */
  @Nullable
  public final ItemSlideIndicatorBinding clIndicator;

  @Nullable
  public final ConstraintLayout clSpeedContainer;

  private DialogPptSpeedSeekBinding(@NonNull ConstraintLayout rootView,
      @NonNull SpeedSeekBar speedSeekbar, @NonNull View viewTop, @NonNull TextView tvSure,
      @NonNull View viewLine, @Nullable ItemSlideIndicatorBinding clIndicator,
      @Nullable ConstraintLayout clSpeedContainer) {
    this.rootView = rootView;
    this.speedSeekbar = speedSeekbar;
    this.viewTop = viewTop;
    this.tvSure = tvSure;
    this.viewLine = viewLine;
    this.clIndicator = clIndicator;
    this.clSpeedContainer = clSpeedContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPptSpeedSeekBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPptSpeedSeekBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_ppt_speed_seek, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPptSpeedSeekBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.speedSeekbar;
      SpeedSeekBar speedSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (speedSeekbar == null) {
        break missingId;
      }

      id = R.id.viewTop;
      View viewTop = ViewBindings.findChildViewById(rootView, id);
      if (viewTop == null) {
        break missingId;
      }

      id = R.id.tvSure;
      TextView tvSure = ViewBindings.findChildViewById(rootView, id);
      if (tvSure == null) {
        break missingId;
      }

      id = R.id.viewLine;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // Optional lookups leave id unchanged, so a missing clIndicator or clSpeedContainer is never
      // the id named in the error message.
      View clIndicator = ViewBindings.findChildViewById(rootView, R.id.clIndicator);
      // The nested bind runs only on a view that was found, so it is never called with null.
      ItemSlideIndicatorBinding binding_clIndicator =
          clIndicator == null ? null : ItemSlideIndicatorBinding.bind(clIndicator);

      // A missing clSpeedContainer gives null here and does not stop the binding from being built.
      ConstraintLayout clSpeedContainer = ViewBindings.findChildViewById(rootView, R.id.clSpeedContainer);

      return new DialogPptSpeedSeekBinding((ConstraintLayout) rootView, speedSeekbar, viewTop,
          tvSure, viewLine, binding_clIndicator, clSpeedContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
