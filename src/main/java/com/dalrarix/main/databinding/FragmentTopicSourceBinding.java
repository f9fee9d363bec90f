/*
 * Finds and holds the nine child views of the fragment_topic_source layout, whose root must be a
 * ConstraintLayout. Both inflate overloads end in bind, which looks the views up by id in a fixed
 * order. It then either returns a binding whose public final fields point at the found views, or
 * throws an exception naming the first id it could not find. Callers read those fields and hand
 * getRoot to whatever hosts the layout.
 */
package com.dalrarix.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.ixdavio.markdownview.LightMarkDownView;

import com.dalrarix.main.ResourceIdsMain;
import com.dalrarix.main.ViewIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentTopicSourceBinding implements ViewBinding {
  /**
   * Root of the inflated layout, reached only through getRoot; bind fills it by casting the view
   * it was given.
   */
  private final ConstraintLayout rootView;

  public final AppCompatImageView ivCover;

  public final AppCompatImageView ivIcon;

  /**
   * Held as a plain View rather than an image view, so only View methods are available on it
   * without a cast.
   */
  public final View ivMask;

  public final LightMarkDownView lmvAbstract;

  public final AppCompatTextView tvDate;

  public final AppCompatTextView tvSource;

  public final AppCompatTextView tvTitle;

  public final AppCompatTextView tvTopicInfo;

  public final AppCompatTextView tvTopicName;

  /**
   * Private, so instances come only from bind, which passes every view after checking it is
   * non-null.
   */
  private FragmentTopicSourceBinding(ConstraintLayout rootView,
      AppCompatImageView ivCover, AppCompatImageView ivIcon,
      View ivMask, LightMarkDownView lmvAbstract,
      AppCompatTextView tvDate, AppCompatTextView tvSource,
      AppCompatTextView tvTitle, AppCompatTextView tvTopicInfo,
      AppCompatTextView tvTopicName) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.ivIcon = ivIcon;
    this.ivMask = ivMask;
    this.lmvAbstract = lmvAbstract;
    this.tvDate = tvDate;
    this.tvSource = tvSource;
    this.tvTitle = tvTitle;
    this.tvTopicInfo = tvTopicInfo;
    this.tvTopicName = tvTopicName;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the root gets no parent-derived layout params and is not attached anywhere.
   */
  public static FragmentTopicSourceBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentTopicSourceBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only to build layout params; attaching is done separately below.
    // When attachToParent is true and parent is null, addView throws a NullPointerException.
    View root = inflater.inflate(ResourceIdsMain.fragment_topic_source, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout, because the constructor call casts it; any other root
   * fails with a ClassCastException, but only after every lookup has succeeded.
   */
  public static FragmentTopicSourceBinding bind(View rootView) {
    // Each lookup breaks out with the id of the first view that is missing.
    int id;
    // On success the return inside this labeled block exits the method, so control reaches the
    // code after the block only through a break.
    missingId: {
      id = ViewIds.iv_cover;
      // id is set before each lookup, so a break leaves the failing id behind. For example, if
      // iv_icon is absent, id still holds ViewIds.iv_icon when the block is left, and the message
      // names iv_icon.
      AppCompatImageView ivCover = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = ViewIds.iv_icon;
      AppCompatImageView ivIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = ViewIds.iv_mask;
      // No cast is needed here because the field type is View, so any view class under iv_mask is
      // accepted.
      View ivMask = ViewBindings.findChildViewById(rootView, id);
      if (ivMask == null) {
        break missingId;
      }

      id = ViewIds.lmv_abstract;
      LightMarkDownView lmvAbstract = (LightMarkDownView) ViewBindings.findChildViewById(rootView, id);
      if (lmvAbstract == null) {
        break missingId;
      }

      id = ViewIds.tv_date;
      AppCompatTextView tvDate = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = ViewIds.tv_source;
      AppCompatTextView tvSource = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSource == null) {
        break missingId;
      }

      id = ViewIds.tv_title;
      AppCompatTextView tvTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = ViewIds.tv_topic_info;
      AppCompatTextView tvTopicInfo = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTopicInfo == null) {
        break missingId;
      }

      id = ViewIds.tv_topic_name;
      AppCompatTextView tvTopicName = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTopicName == null) {
        break missingId;
      }

      // All nine views are known to be non-null at this point, so every public field of the result
      // is set.
      return new FragmentTopicSourceBinding((ConstraintLayout) rootView, ivCover, ivIcon, ivMask,
          lmvAbstract, tvDate, tvSource, tvTitle, tvTopicInfo, tvTopicName);
    }
    // getResourceName turns the numeric id into its readable package:type/name form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown here, so a layout without a required view fails when it is
    // bound rather than later on first use of a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
