/*
 * Binds the fragment_flow_dialog layout: two ImageViews, a TabLayout and a ViewPager under a
 * ConstraintLayout root. inflate builds the tree and passes it to bind, which resolves all four
 * views by ID and throws naming the first one missing; this class does not link the TabLayout to
 * the ViewPager.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.dalrarix.main.R;
import com.google.android.material.tabs.TabLayout;

public final class FragmentFlowDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * This is the androidx.viewpager ViewPager, not ViewPager2, so code that sets its adapter must
   * use the PagerAdapter API.
   */
  @NonNull
  public final ViewPager viewPager;

  private FragmentFlowDialogBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack,
      @NonNull ImageView ivClose, @NonNull TabLayout tabLayout, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivClose = ivClose;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFlowDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFlowDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only gives layout params and the explicit addView below
    // is the sole attach step, requiring a non-null parent.
    View root = inflater.inflate(R.layout.fragment_flow_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFlowDialogBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives all four lookups one failure path; id tracks the current lookup so
    // the thrown message names it.
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root cast requires a ConstraintLayout root.
      return new FragmentFlowDialogBinding((ConstraintLayout) rootView, ivBack, ivClose, tabLayout,
          viewPager);
    }
    // Only the first missing ID is reported, even if later ones are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
