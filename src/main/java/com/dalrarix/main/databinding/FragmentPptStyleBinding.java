/*
 * Gives typed access to the views of the fragment_ppt_style layout, including a constraint Group
 * and two RecyclerViews. The inflate methods inflate the layout and hand the root to bind. bind
 * finds six children by id, stopping at the first one absent, and only then builds the instance.
 * Callers use the public final fields, and getRoot returns the top ConstraintLayout.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrarix.main.R;

public final class FragmentPptStyleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout helper resolved by id like any ordinary child view.
   */
  @NonNull
  public final Group groupImageStyle;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llGenerate;

  @NonNull
  public final RecyclerView rvImageStyle;

  @NonNull
  public final RecyclerView rvWebStyle;

  @NonNull
  public final TextView tvPoints;

  /**
   * Private, so instances come only from bind with all seven references already found.
   */
  private FragmentPptStyleBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group groupImageStyle, @NonNull ImageView ivBack, @NonNull LinearLayout llGenerate,
      @NonNull RecyclerView rvImageStyle, @NonNull RecyclerView rvWebStyle,
      @NonNull TextView tvPoints) {
    this.rootView = rootView;
    this.groupImageStyle = groupImageStyle;
    this.ivBack = ivBack;
    this.llGenerate = llGenerate;
    this.rvImageStyle = rvImageStyle;
    this.rvWebStyle = rvWebStyle;
    this.tvPoints = tvPoints;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPptStyleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPptStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but false keeps parent-derived layout params on the root while
    // returning the root itself for bind.
    View root = inflater.inflate(R.layout.fragment_ppt_style, parent, false);
    // A true attachToParent with a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPptStyleBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is groupImageStyle, ivBack, llGenerate, rvImageStyle, rvWebStyle, tvPoints. The
    // first null breaks out with id set to that entry, so later views are never searched.
    missingId: {
      id = R.id.groupImageStyle;
      Group groupImageStyle = ViewBindings.findChildViewById(rootView, id);
      if (groupImageStyle == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.llGenerate;
      LinearLayout llGenerate = ViewBindings.findChildViewById(rootView, id);
      if (llGenerate == null) {
        break missingId;
      }

      id = R.id.rvImageStyle;
      // Both RecyclerView fields are looked up separately by their own ids; finding one says
      // nothing about the other.
      RecyclerView rvImageStyle = ViewBindings.findChildViewById(rootView, id);
      if (rvImageStyle == null) {
        break missingId;
      }

      id = R.id.rvWebStyle;
      RecyclerView rvWebStyle = ViewBindings.findChildViewById(rootView, id);
      if (rvWebStyle == null) {
        break missingId;
      }

      id = R.id.tvPoints;
      TextView tvPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvPoints == null) {
        break missingId;
      }

      // All six lookups succeeded. The cast fails with ClassCastException if the root is not a
      // ConstraintLayout.
      return new FragmentPptStyleBinding((ConstraintLayout) rootView, groupImageStyle, ivBack,
          llGenerate, rvImageStyle, rvWebStyle, tvPoints);
    }
    // Resolves the failing id to its resource name for the thrown message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
