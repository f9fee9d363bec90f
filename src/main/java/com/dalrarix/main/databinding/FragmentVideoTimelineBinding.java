/*
 * Binds the layout ResourceIdsMain.fragment_video_timeline and holds final references to its root
 * ConstraintLayout and seven descendants: a nested ConstraintLayout, a FrameLayout, a ShineLayout,
 * three RecyclerViews and a ViewPager2. Instances are built only by bind, which is called directly
 * or through either inflate overload. bind checks the seven views in a fixed order and returns a
 * complete binding or throws on the first one that is absent. Every field is assigned once from a
 * non-null lookup, so code holding the binding can use each reference without null checks.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.dalrarix.common.view.ShineLayout;
import com.dalrarix.main.ViewIds;
import com.dalrarix.main.ResourceIdsMain;

public final class FragmentVideoTimelineBinding implements ViewBinding {
  /**
   * Private; callers reach the root only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final ShineLayout ivMask;

  @NonNull
  public final RecyclerView rvIndicator;

  @NonNull
  public final RecyclerView rvKeyframe;

  @NonNull
  public final RecyclerView rvTimeline;

  @NonNull
  public final ViewPager2 vpContent;

  private FragmentVideoTimelineBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final ConstraintLayout clContent, @NonNull final FrameLayout flContainer,
      @NonNull final ShineLayout ivMask, @NonNull final RecyclerView rvIndicator,
      @NonNull final RecyclerView rvKeyframe, @NonNull final RecyclerView rvTimeline,
      @NonNull final ViewPager2 vpContent) {
    this.rootView = rootView;
    this.clContent = clContent;
    this.flContainer = flContainer;
    this.ivMask = ivMask;
    this.rvIndicator = rvIndicator;
    this.rvKeyframe = rvKeyframe;
    this.rvTimeline = rvTimeline;
    this.vpContent = vpContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoTimelineBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the result is detached and its root has no parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoTimelineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes the root's LayoutParams; the inflater itself never
    // attaches.
    View root = inflater.inflate(ResourceIdsMain.fragment_video_timeline, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoTimelineBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first child view that is missing.
      int id;
      // The order of the seven checks decides which ID is reported when several views are absent.
      // If both rv_keyframe and vp_content are missing, only rv_keyframe appears in the message.
      missingId: {
      id = ViewIds.cl_content;
      ConstraintLayout clContent = ViewBindings.findChildViewById(rootView, id);
      if (clContent == null) {
        break missingId;
      }

      id = ViewIds.fl_container;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      id = ViewIds.iv_mask;
      // The lookup's generic type comes from this variable. A view with ID iv_mask that is not a
      // ShineLayout throws ClassCastException instead of breaking out.
      ShineLayout ivMask = ViewBindings.findChildViewById(rootView, id);
      if (ivMask == null) {
        break missingId;
      }

      id = ViewIds.rv_indicator;
      RecyclerView rvIndicator = ViewBindings.findChildViewById(rootView, id);
      if (rvIndicator == null) {
        break missingId;
      }

      id = ViewIds.rv_keyframe;
      RecyclerView rvKeyframe = ViewBindings.findChildViewById(rootView, id);
      if (rvKeyframe == null) {
        break missingId;
      }

      id = ViewIds.rv_timeline;
      RecyclerView rvTimeline = ViewBindings.findChildViewById(rootView, id);
      if (rvTimeline == null) {
        break missingId;
      }

      id = ViewIds.vp_content;
      ViewPager2 vpContent = ViewBindings.findChildViewById(rootView, id);
      if (vpContent == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new FragmentVideoTimelineBinding((ConstraintLayout) rootView, clContent, flContainer,
          ivMask, rvIndicator, rvKeyframe, rvTimeline, vpContent);
    }
    // Reached only through a break, with id still holding the ID of the failed lookup;
    // getResourceName converts it to a name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
