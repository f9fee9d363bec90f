/*
 * Inflates or wraps the layout ResourceIdsMain.fragment_video_source and holds typed references to
 * its root ConstraintLayout and five descendants: an image view, a LightMarkDownView and three
 * text views. Both inflate overloads end in bind, which looks up each view by its ViewIds constant
 * and then either builds the binding or throws. No instance with a null field can be created, and
 * each reference is set once in the private constructor.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public final class FragmentVideoSourceBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivCover;

  @NonNull
  public final LightMarkDownView lmvAbstract;

  @NonNull
  public final AppCompatTextView tvDate;

  @NonNull
  public final AppCompatTextView tvInfo;

  @NonNull
  public final AppCompatTextView tvTitle;

  private FragmentVideoSourceBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final AppCompatImageView ivCover, @NonNull final LightMarkDownView lmvAbstract,
      @NonNull final AppCompatTextView tvDate, @NonNull final AppCompatTextView tvInfo,
      @NonNull final AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.lmvAbstract = lmvAbstract;
    this.tvDate = tvDate;
    this.tvInfo = tvInfo;
    this.tvTitle = tvTitle;
  }

  /**
   * Narrows ViewBinding.getRoot's View return type to ConstraintLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoSourceBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the root stays detached and gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoSourceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. The parent is passed only so LayoutInflater can
    // build the root's LayoutParams from it, and attaching is done separately below.
    View root = inflater.inflate(ResourceIdsMain.fragment_video_source, parent, false);
    // If attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoSourceBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first child view that is missing.
      int id;
      // Each lookup stores its ID in id before searching, so after a break id names the view that
      // was not found. For example, if tv_date is absent, id is ViewIds.tv_date and the tv_info
      // and tv_title lookups never run.
      missingId: {
      id = ViewIds.iv_cover;
      // findChildViewById searches only below rootView and takes its return type from this
      // variable. A view with this ID but a different class therefore throws ClassCastException
      // here instead of giving null.
      AppCompatImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = ViewIds.lmv_abstract;
      LightMarkDownView lmvAbstract = ViewBindings.findChildViewById(rootView, id);
      if (lmvAbstract == null) {
        break missingId;
      }

      id = ViewIds.tv_date;
      AppCompatTextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = ViewIds.tv_info;
      AppCompatTextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = ViewIds.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the inflated root is not a ConstraintLayout.
      return new FragmentVideoSourceBinding((ConstraintLayout) rootView, ivCover, lmvAbstract,
          tvDate, tvInfo, tvTitle);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
