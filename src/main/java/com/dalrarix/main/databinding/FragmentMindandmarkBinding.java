/*
 * Binds the ResourceIdsMain.fragmentMindandmark layout to five required children: a FrameLayout
 * container, a LinearLayout, a TabLayout, a background View and a NoScrollViewPager. bind finds
 * these children by ID in a fixed order and throws NullPointerException naming the first one
 * absent. The header field is not looked up at all but is the cast root, so getRoot() and
 * rlHeaderStyle return the same object. The inflate overloads only inflate the layout and forward
 * its root to bind.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.tabs.TabLayout;
import com.dalrarix.main.ViewIds;
import com.dalrarix.main.ResourceIdsMain;
import com.dalrarix.view.NoScrollViewPager;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentMindandmarkBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final LinearLayout llTab;

  @NonNull
  public final ConstraintLayout rlHeaderStyle;

  @NonNull
  public final TabLayout tlCategories;

  @NonNull
  public final View viewBg;

  @NonNull
  public final NoScrollViewPager vpCategories;

  private FragmentMindandmarkBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout fragmentContainer, @NonNull LinearLayout llTab,
      @NonNull ConstraintLayout rlHeaderStyle, @NonNull TabLayout tlCategories,
      @NonNull View viewBg, @NonNull NoScrollViewPager vpCategories) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.llTab = llTab;
    this.rlHeaderStyle = rlHeaderStyle;
    this.tlCategories = tlCategories;
    this.viewBg = viewBg;
    this.vpCategories = vpCategories;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMindandmarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMindandmarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for the root's layout parameters here. When attachToParent is true,
    // addView below attaches the root and requires parent to be non-null.
    View root = inflater.inflate(ResourceIdsMain.fragmentMindandmark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMindandmarkBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.fragmentContainer;
      FrameLayout fragmentContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = ViewIds.llTab;
      LinearLayout llTab = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llTab == null) {
        break missingId;
      }

      // The header layout is the root view itself.
      ConstraintLayout rlHeaderStyle = (ConstraintLayout) rootView;

      // Lookups resume after the header. findChildViewById searches only below rootView and never
      // matches rootView itself, so the header could not have been found this way.
      id = ViewIds.tlCategories;
      TabLayout tlCategories = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tlCategories == null) {
        break missingId;
      }

      id = ViewIds.viewBg;
      // viewBg is typed as plain View, so its lookup has no cast that could fail.
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      id = ViewIds.vpCategories;
      NoScrollViewPager vpCategories = (NoScrollViewPager) ViewBindings.findChildViewById(rootView, id);
      if (vpCategories == null) {
        break missingId;
      }

      // rlHeaderStyle fills both the root slot and the header slot. It was cast partway through
      // bind, so a root that is not a ConstraintLayout throws ClassCastException before
      // tlCategories, viewBg and vpCategories are checked.
      return new FragmentMindandmarkBinding(rlHeaderStyle, fragmentContainer, llTab,
          rlHeaderStyle, tlCategories, viewBg, vpCategories);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
