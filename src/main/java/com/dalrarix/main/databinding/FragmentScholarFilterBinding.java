/*
 * Connects the fragment_scholar_filter layout to five typed fields. An inflate overload builds the
 * view tree and hands its root to bind. Alternatively, bind takes a root inflated elsewhere. bind
 * searches the tree for each id in turn, returns a new binding when all five are found, and throws
 * on the first that is not. The object holds only final references after that, so it reflects one
 * fixed tree.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class FragmentScholarFilterBinding implements ViewBinding {
  /**
   * The top ConstraintLayout, kept private and returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flTitle;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RecyclerView rvScholarConfig;

  @NonNull
  public final TextView tvTitle;

  /**
   * Declared as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View vDivider;

  private FragmentScholarFilterBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flTitle, @NonNull ImageView ivBack,
      @NonNull RecyclerView rvScholarConfig, @NonNull TextView tvTitle, @NonNull View vDivider) {
    this.rootView = rootView;
    this.flTitle = flTitle;
    this.ivBack = ivBack;
    this.rvScholarConfig = rvScholarConfig;
    this.tvTitle = tvTitle;
    this.vDivider = vDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScholarFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the full overload with a null parent and attachment off.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScholarFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params only; the explicit addView below is what attaches, keeping
    // the return value the root view.
    View root = inflater.inflate(R.layout.fragment_scholar_filter, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScholarFilterBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go flTitle, ivBack, rvScholarConfig, tvTitle, vDivider. The first null jumps past
    // the return with id still set to that entry.
    missingId: {
      id = R.id.flTitle;
      FrameLayout flTitle = ViewBindings.findChildViewById(rootView, id);
      if (flTitle == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.rvScholarConfig;
      RecyclerView rvScholarConfig = ViewBindings.findChildViewById(rootView, id);
      if (rvScholarConfig == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vDivider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      // Only reached when all five children were found. Casting the root throws ClassCastException
      // if it is not a ConstraintLayout.
      return new FragmentScholarFilterBinding((ConstraintLayout) rootView, flTitle, ivBack,
          rvScholarConfig, tvTitle, vDivider);
    }
    // Resource name of the failing id, for a readable exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
