/*
 * Binds the layout ResourceIdsMain.fragment_video_timeline_card, a FrameLayout root with eight
 * required descendants, among them a LightMarkDownView, two AppCompatTextViews and two plain
 * Views. Either inflate overload inflates the layout and hands its root to bind. bind finds each
 * descendant by its ViewIds constant in field order and builds the binding only when all eight are
 * found. A missing view stops it with a NullPointerException that names the view, so no partly
 * bound instance can exist.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.ixdavio.markdownview.LightMarkDownView;

import com.dalrarix.main.ViewIds;
import com.dalrarix.main.ResourceIdsMain;

public final class FragmentVideoTimelineCardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout clContainer;

  @NonNull
  public final AppCompatImageView ivDuration;

  @NonNull
  public final LinearLayout llDuration;

  @NonNull
  public final LightMarkDownView lmvSummary;

  @NonNull
  public final AppCompatTextView tvDuration;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * Typed only as View, so any view class with this ID satisfies the lookup.
   */
  @NonNull
  public final View vBorder;

  @NonNull
  public final View vTopBg;

  private FragmentVideoTimelineCardBinding(@NonNull final FrameLayout rootView,
      @NonNull final ConstraintLayout clContainer, @NonNull final AppCompatImageView ivDuration,
      @NonNull final LinearLayout llDuration, @NonNull final LightMarkDownView lmvSummary,
      @NonNull final AppCompatTextView tvDuration, @NonNull final AppCompatTextView tvTitle,
      @NonNull final View vBorder, @NonNull final View vTopBg) {
    this.rootView = rootView;
    this.clContainer = clContainer;
    this.ivDuration = ivDuration;
    this.llDuration = llDuration;
    this.lmvSummary = lmvSummary;
    this.tvDuration = tvDuration;
    this.tvTitle = tvTitle;
    this.vBorder = vBorder;
    this.vTopBg = vTopBg;
  }

  /**
   * Covariant override that returns the root as a FrameLayout.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoTimelineCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoTimelineCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed to the inflater with attach set to false, so it can shape the root's
    // layout params while attaching stays under the flag below. A true flag with a null parent
    // throws at addView.
    View root = inflater.inflate(ResourceIdsMain.fragment_video_timeline_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoTimelineCardBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first child view that is missing.
      int id;
      // id always holds the ID of the current lookup. For example, if only v_border is missing,
      // six checks pass, id becomes ViewIds.v_border, the break skips v_top_bg, and the message
      // names v_border.
      missingId: {
      id = ViewIds.cl_container;
      ConstraintLayout clContainer = ViewBindings.findChildViewById(rootView, id);
      if (clContainer == null) {
        break missingId;
      }

      id = ViewIds.iv_duration;
      AppCompatImageView ivDuration = ViewBindings.findChildViewById(rootView, id);
      if (ivDuration == null) {
        break missingId;
      }

      id = ViewIds.ll_duration;
      LinearLayout llDuration = ViewBindings.findChildViewById(rootView, id);
      if (llDuration == null) {
        break missingId;
      }

      id = ViewIds.lmv_summary;
      LightMarkDownView lmvSummary = ViewBindings.findChildViewById(rootView, id);
      if (lmvSummary == null) {
        break missingId;
      }

      id = ViewIds.tv_duration;
      AppCompatTextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = ViewIds.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = ViewIds.v_border;
      // This variable and vTopBg are plain Views, so these two lookups can fail only when the view
      // is absent, never because of its class.
      View vBorder = ViewBindings.findChildViewById(rootView, id);
      if (vBorder == null) {
        break missingId;
      }

      id = ViewIds.v_top_bg;
      View vTopBg = ViewBindings.findChildViewById(rootView, id);
      if (vTopBg == null) {
        break missingId;
      }

      // rootView is cast to FrameLayout here, which throws ClassCastException if the layout root
      // is another type.
      return new FragmentVideoTimelineCardBinding((FrameLayout) rootView, clContainer, ivDuration,
          llDuration, lmvSummary, tvDuration, tvTitle, vBorder, vTopBg);
    }
    // getResourceName resolves the ID stored before the break into its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
